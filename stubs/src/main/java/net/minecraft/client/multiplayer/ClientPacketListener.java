// Stand-in for Minecraft's client side of a connection; it holds the server side of the same player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public record ClientPacketListener(ServerPlayer player) {}
