/*
 * Draws the cosmetic held in a player's render state, attached to the player model's head. The
 * models are baked once when the class initializes. Each submit reads the cosmetic from the state,
 * looks up its model and submits it with the shared cosmetic atlas texture.
 */
package de.drarivo.holidaycosmetics.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import de.drarivo.holidaycosmetics.core.Cosmetic;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

public final class HolidayCosmeticLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("holidaycosmetics", "textures/entity/cosmetics.png");
    /**
     * Built once at class initialization, so invalid geometry fails here, through the exceptions
     * thrown by HolidayCosmeticModels.
     */
    private static final Map<Cosmetic, ModelPart> MODELS = HolidayCosmeticModels.create();

    public HolidayCosmeticLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poses, SubmitNodeCollector collector, int light, AvatarRenderState state, float yRot, float xRot) {
        // Requires every render state passed in to implement HolidayRenderState.
        Cosmetic cosmetic = ((HolidayRenderState) state).holidaycosmetics$getCosmetic();
        ModelPart model = MODELS.get(cosmetic);
        // A cosmetic with no baked model draws nothing.
        if (model == null) {
            return;
        }

        // Pushing and popping keeps the head transform from leaking into later rendering.
        poses.pushPose();
        // Moves into the head's position and rotation, so cube coordinates are relative to the
        // head and follow its movement.
        this.getParentModel().head.translateAndRotate(poses);
        collector.submitModelPart(model, poses, RenderPlatform.cosmetic(TEXTURE), light, OverlayTexture.NO_OVERLAY, null);
        poses.popPose();
    }
}
