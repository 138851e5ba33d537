// Stand-in for Minecraft's AvatarRenderer.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer implements RenderLayerParent<AvatarRenderState, PlayerModel> {
    private final PlayerModel model = new PlayerModel();
    private final List<RenderLayer<AvatarRenderState, PlayerModel>> layers = new ArrayList<>();

    @Override
    public PlayerModel getModel() {
        return model;
    }

    protected boolean addLayer(RenderLayer<AvatarRenderState, PlayerModel> layer) {
        return layers.add(layer);
    }

    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    public void extractRenderState(Avatar avatar, AvatarRenderState state, float partialTick) {
        // Absolute head yaw is used; Minecraft stores it relative to the body's yaw.
        state.yRot = avatar.yHeadRot;
    }

    public void submit(AvatarRenderState state, PoseStack poses, SubmitNodeCollector collector, int light) {
        poses.pushPose();
        model.setupAnim(state);
        for (RenderLayer<AvatarRenderState, PlayerModel> layer : layers) layer.submit(poses, collector, light, state, state.yRot, 0.0F);
        poses.popPose();
    }
}
