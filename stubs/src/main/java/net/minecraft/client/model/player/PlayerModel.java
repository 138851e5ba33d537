// Stand-in for Minecraft's PlayerModel.
package net.minecraft.client.model.player;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel {
    public final ModelPart head = new ModelPart(List.of(), Map.of());

    /**
     * Only head yaw is set; Minecraft also poses pitch and limbs.
     */
    public void setupAnim(AvatarRenderState state) { head.pose = new PartPose(0, 0, 0, 0, (float) Math.toRadians(state.yRot), 0); }
}
