// Stand-in for Minecraft's ModelPart.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;

import org.joml.Quaternionf;

public class ModelPart {
    public PartPose pose = PartPose.ZERO;
    public final List<Cube> cubes;
    public final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void translateAndRotate(PoseStack poses) {
        poses.translate(pose.x() / 16.0F, pose.y() / 16.0F, pose.z() / 16.0F);
        poses.mulPose(new Quaternionf().rotationZYX(pose.zRot(), pose.yRot(), pose.xRot()));
    }

    public record Cube(int u, int v, float x, float y, float z, float width, float height, float depth) {}
}
