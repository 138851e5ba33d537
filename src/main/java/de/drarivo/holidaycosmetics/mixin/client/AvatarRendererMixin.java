package de.drarivo.holidaycosmetics.mixin.client;

import de.drarivo.holidaycosmetics.client.WardrobeClient;
import de.drarivo.holidaycosmetics.client.render.HolidayCosmeticLayer;
import de.drarivo.holidaycosmetics.client.render.HolidayRenderState;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Every player renderer gets the cosmetic layer, and each render state the cosmetic its player wears.
 */
@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {
    @Shadow
    protected abstract boolean addLayer(RenderLayer<AvatarRenderState, PlayerModel> layer);

    /**
     * At the end of every constructor, so each AvatarRenderer gets the layer once, after the
     * layers it adds itself.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    @SuppressWarnings("unchecked")
    private void holidaycosmetics$addLayer(CallbackInfo info) {
        // The cast through Object compiles although this class is no AvatarRenderer; at run time
        // this is one.
        this.addLayer(new HolidayCosmeticLayer((RenderLayerParent<AvatarRenderState, PlayerModel>) (Object) this));
    }

    /**
     * At the end of extractRenderState; the cast needs every AvatarRenderState to implement
     * HolidayRenderState, or it throws ClassCastException.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void holidaycosmetics$extractCosmetic(Avatar avatar, AvatarRenderState state, float partialTick, CallbackInfo info) {
        // A state is reused between frames, so it is set every time, to null when nothing is worn.
        ((HolidayRenderState) state).holidaycosmetics$setCosmetic(WardrobeClient.equipped(avatar.getUUID()).orElse(null));
    }
}
