// Stand-in for Minecraft's client.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Avatar;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Gui gui = new Gui();
    public Avatar player;
    private ClientPacketListener connection;

    public static Minecraft getInstance() { return INSTANCE; }
    /**
     * The task runs at once on any thread; Minecraft queues a task from another thread for its
     * own.
     */
    public void execute(Runnable task) { task.run(); }
    public ClientPacketListener getConnection() { return connection; }

    public ServerPlayer connect(MinecraftServer server, String name) {
        connection = new ClientPacketListener(new ServerPlayer(server, name, this));
        ClientPlayConnectionEvents.INIT.invoker().onPlayInit(connection, this);
        player = new Avatar(connection.player().getUUID());
        server.getPlayerList().placeNewPlayer(connection.player());
        return connection.player();
    }

    public void disconnect() {
        connection.player().server.getPlayerList().remove(connection.player());
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        connection = null;
        player = null;
        gui.setScreen(null);
    }

    public void tick() {
        if (gui.screen() != null) gui.screen().tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
