/*
 * Registers each payload type with its codec for the play phase, putting Equip in the
 * client-to-server direction and Wardrobe and Appearance in the server-to-client direction.
 */
package de.drarivo.holidaycosmetics.net;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class NetworkPlatform {
    private NetworkPlatform() {}

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(CosmeticPackets.Equip.TYPE, CosmeticPackets.Equip.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CosmeticPackets.Wardrobe.TYPE, CosmeticPackets.Wardrobe.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CosmeticPackets.Appearance.TYPE, CosmeticPackets.Appearance.CODEC);
    }
}
