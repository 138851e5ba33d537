// Stand-in for Minecraft's ServerPlayer: an offline-mode player who keeps every message the server sent.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ServerPlayer {
    public final MinecraftServer server;
    /** The client at the other end when it has the mod, else null. */
    public final Minecraft client;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final List<Component> messages = new CopyOnWriteArrayList<>();
    private final UUID uuid;

    public ServerPlayer(MinecraftServer server, String name, Minecraft client) {
        this.server = server;
        this.client = client;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    public UUID getUUID() { return uuid; }
    /**
     * The message is only stored here, unlike Minecraft, which sends it to the client.
     */
    public void sendSystemMessage(Component message) { messages.add(message); }
}
