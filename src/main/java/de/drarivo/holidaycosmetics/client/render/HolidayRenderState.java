package de.drarivo.holidaycosmetics.client.render;

import de.drarivo.holidaycosmetics.core.Cosmetic;

/** Holds the cosmetic attached to a player's render state. */
public interface HolidayRenderState {
    /**
     * Prefixed names keep these methods apart from others added to the same render state.
     */
    Cosmetic holidaycosmetics$getCosmetic();

    void holidaycosmetics$setCosmetic(Cosmetic cosmetic);
}
