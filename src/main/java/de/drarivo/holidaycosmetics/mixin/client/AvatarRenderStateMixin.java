/*
 * Adds a cosmetic slot to every avatar render state; the mixin makes the state a
 * HolidayRenderState, so render code can cast to it to store or read the cosmetic.
 */
package de.drarivo.holidaycosmetics.mixin.client;

import de.drarivo.holidaycosmetics.client.render.HolidayRenderState;
import de.drarivo.holidaycosmetics.core.Cosmetic;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(AvatarRenderState.class)
public abstract class AvatarRenderStateMixin implements HolidayRenderState {
    /**
     * Null until the setter stores a cosmetic.
     */
    @Unique
    private Cosmetic holidaycosmetics$cosmetic;

    @Override
    public Cosmetic holidaycosmetics$getCosmetic() {
        return holidaycosmetics$cosmetic;
    }

    @Override
    public void holidaycosmetics$setCosmetic(Cosmetic cosmetic) {
        this.holidaycosmetics$cosmetic = cosmetic;
    }
}
