// Stand-in for Minecraft's SubmitNodeCollector: records each model part submitted, with the pose at that moment.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    public final List<Submission> submissions = new ArrayList<>();

    public void submitModelPart(ModelPart part, PoseStack poses, RenderType type, int light, int overlay, Object sprite) {
        submissions.add(new Submission(part, poses.last(), type, light, overlay));
    }

    public record Submission(ModelPart part, Matrix4f pose, RenderType type, int light, int overlay) {
    }
}
