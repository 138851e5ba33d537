/*
 * Picks the render type for cosmetics: an entity cutout type for the given texture, used when the
 * layer submits its model.
 */
package de.drarivo.holidaycosmetics.client.render;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

final class RenderPlatform {
    private RenderPlatform() {
    }

    static RenderType cosmetic(Identifier texture) {
        return RenderTypes.entityCutout(texture);
    }
}
