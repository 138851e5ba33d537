// Stand-in for Minecraft's server: a world folder, its players and its commands, all on the caller's thread.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path world;
    private final PlayerList players = new PlayerList(this);
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public MinecraftServer(Path world) { this.world = world; }
    public Path getWorldPath(LevelResource resource) { return world.resolve(resource.path()).normalize(); }
    public PlayerList getPlayerList() { return players; }
    public void execute(Runnable task) { task.run(); }
    /**
     * Only END_SERVER_TICK fires, with no START_SERVER_TICK and no world update, unlike a real
     * tick.
     */
    public void tick() { ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this); }

    public void start() {
        // Null is passed for registry access and environment, so a callback reading either gets
        // null, unlike in the game.
        CommandRegistrationCallback.EVENT.invoker().register(commands, null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void stop() {
        // SERVER_STOPPING never fires here, unlike Fabric on a real server.
        players.getPlayers().forEach(players::remove);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /** A typed command line, slash optional; an error is answered in chat. */
    public void runCommand(ServerPlayer player, String line) {
        try {
            commands.execute(line.replaceFirst("^/", ""), new CommandSourceStack(this, player));
        } catch (CommandSyntaxException exception) {
            player.sendSystemMessage(Component.literal(exception.getMessage()));
        }
    }

    public List<String> suggest(ServerPlayer player, String line) throws CommandSyntaxException {
        return commands.getCompletionSuggestions(line.replaceFirst("^/", ""), new CommandSourceStack(this, player)).join();
    }
}
