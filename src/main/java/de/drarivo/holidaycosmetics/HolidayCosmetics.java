/*
 * Runs the server side of the holiday cosmetics: when a server starts it opens a wardrobe store
 * under the world's data folder, and every later hook (join, disconnect, tick, equip packet,
 * /cosmetics command) reaches that store through SERVERS. When the store is missing, a hook either
 * does nothing or reports a storage error. Unlocks are checked against today's date in the Berlin
 * zone when a player joins and then once per 1200 server ticks. Each accepted change is saved
 * first, then the owner's wardrobe list is resent and the equipped id, with an empty id meaning
 * nothing worn, is broadcast to every player whose client accepts both packet types.
 */
package de.drarivo.holidaycosmetics;

import com.mojang.brigadier.arguments.StringArgumentType;

import de.drarivo.holidaycosmetics.core.Cosmetic;
import de.drarivo.holidaycosmetics.core.PlayerWardrobeStore;
import de.drarivo.holidaycosmetics.net.CosmeticPackets;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HolidayCosmetics implements ModInitializer {
	public static final Logger LOGGER = LoggerFactory.getLogger("holidaycosmetics");
	public static final ZoneId HOLIDAY_ZONE = ZoneId.of("Europe/Berlin");
	/**
	 * Holds one State per running server, compared by identity; no entry means the store failed to
	 * load or the server has stopped.
	 */
	private static final Map<MinecraftServer, State> SERVERS = new IdentityHashMap<>();

	@Override
	public void onInitialize() {
		CosmeticPackets.register();

		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			try {
				// If the store constructor throws, no State is added, so cosmetics stay off for
				// this world until the next start.
				SERVERS.put(server, new State(new PlayerWardrobeStore(server.getWorldPath(LevelResource.ROOT).resolve("data/holidaycosmetics"))));
			} catch (IOException exception) {
				LOGGER.error("Wardrobe could not be loaded; preserving the existing file and disabling cosmetics on this world.", exception);
			}
		});
		// Dropping the State discards the store, the request timestamps and the tick counter
		// together.
		ServerLifecycleEvents.SERVER_STOPPED.register(SERVERS::remove);
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> join(server, handler.getPlayer()));
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			var state = SERVERS.get(server);
			// Forgets the player's last request time, then sends an empty id so the other clients
			// stop drawing the cosmetic of the player who left.
			if (state != null) state.lastRequest.remove(handler.getPlayer().getUUID());
			broadcast(server, handler.getPlayer().getUUID(), "");
		});
		// The receiver only queues equip on the server thread, so the store and SERVERS are
		// touched from the same thread as the tick and connection hooks.
		ServerPlayNetworking.registerGlobalReceiver(CosmeticPackets.Equip.TYPE, (payload, context) -> context.server().execute(() ->
				equip(context.server(), context.player(), payload.cosmetic())));
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			var state = SERVERS.get(server);
			// Counts ticks up to 1200 (one minute at the normal 20 ticks per second), then runs a
			// silent unlock sweep that only messages or syncs players who gained something.
			if (state == null || ++state.ticks < 1200) return;
			state.ticks = 0;
			for (var player : server.getPlayerList().getPlayers()) unlock(server, player, state, false);
		});
		// /cosmetics shows help, /cosmetics off equips the empty id and /cosmetics wear <cosmetic>
		// equips by id; getPlayerOrException makes every branch fail for non-player sources.
		CommandRegistrationCallback.EVENT.register((dispatcher, registry, environment) -> dispatcher.register(Commands.literal("cosmetics")
				.executes(context -> { showHelp(context.getSource().getPlayerOrException()); return 1; })
				.then(Commands.literal("off").executes(context -> { equip(context.getSource().getServer(), context.getSource().getPlayerOrException(), ""); return 1; }))
				.then(Commands.literal("wear").then(Commands.argument("cosmetic", StringArgumentType.word()).suggests((context, builder) -> {
					// Suggestions list only the player's unlocked ids that start with the text
					// typed so far.
					var player = context.getSource().getPlayerOrException();
					var state = SERVERS.get(context.getSource().getServer());
					if (state != null)
						for (var unlocked : state.store.unlocked(player.getUUID()))
							if (unlocked.id().startsWith(builder.getRemaining())) builder.suggest(unlocked.id());
					return builder.buildFuture();
				}).executes(context -> { equip(context.getSource().getServer(), context.getSource().getPlayerOrException(), StringArgumentType.getString(context, "cosmetic")); return 1; })))));
	}

	/**
	 * A client counts as having the mod only if it can receive both Wardrobe and Appearance; other
	 * players get no packets and their equip requests are ignored.
	 */
	private static boolean supported(ServerPlayer player) {
		return ServerPlayNetworking.canSend(player, CosmeticPackets.Wardrobe.TYPE)
				&& ServerPlayNetworking.canSend(player, CosmeticPackets.Appearance.TYPE);
	}

	private static void join(MinecraftServer server, ServerPlayer player) {
		if (!supported(player)) return;
		var state = SERVERS.get(server);
		if (state == null) {
			player.sendSystemMessage(Component.translatable("message.holidaycosmetics.storage_error"));
			return;
		}
		// With initial set to true, the wardrobe and the player's own appearance are sent even
		// when nothing new unlocked.
		unlock(server, player, state, true);
		for (var other : server.getPlayerList().getPlayers()) if (supported(other))
			ServerPlayNetworking.send(player, new CosmeticPackets.Appearance(other.getUUID(), state.store.equipped(other.getUUID()).map(Cosmetic::id).orElse("")));
		player.sendSystemMessage(Component.translatable("message.holidaycosmetics.welcome"));
	}

	/**
	 * unlockActive returns the cosmetics newly unlocked for the given date. On a periodic sweep an
	 * empty result ends the call early, and a failed save also returns before any message,
	 * wardrobe sync or broadcast.
	 */
	private static void unlock(MinecraftServer server, ServerPlayer player, State state, boolean initial) {
		if (!supported(player)) return;
		var newly = state.store.unlockActive(player.getUUID(), LocalDate.now(HOLIDAY_ZONE));
		if (newly.isEmpty() && !initial) return;
		if (!newly.isEmpty()) {
			// A newly unlocked APRIL_SECRET is worn at once, before the save, so it is written in
			// the same save as the unlock.
			if (newly.contains(Cosmetic.APRIL_SECRET)) state.store.equip(player.getUUID(), Cosmetic.APRIL_SECRET);
			if (!save(state, player)) return;
			// Secret cosmetics unlock silently; only the others produce a chat message.
			for (var cosmetic : newly) if (!cosmetic.secret())
				player.sendSystemMessage(Component.translatable("message.holidaycosmetics.unlocked", Component.translatable(cosmetic.translationKey())));
		}
		syncWardrobe(state, player);
		broadcast(server, player.getUUID(), state.store.equipped(player.getUUID()).map(Cosmetic::id).orElse(""));
	}

	/**
	 * Returns false after logging and telling the player, so callers skip the sync and broadcast
	 * for a change that was not stored.
	 */
	private static boolean save(State state, ServerPlayer player) {
		try {
			state.store.save();
			return true;
		} catch (IOException exception) {
			LOGGER.error("Could not persist holiday wardrobe", exception);
			player.sendSystemMessage(Component.translatable("message.holidaycosmetics.storage_error"));
			return false;
		}
	}

	private static void syncWardrobe(State state, ServerPlayer player) {
		// Sends the unlocked ids sorted and comma-joined, for example ids b and a become "a,b";
		// nothing unlocked gives an empty string.
		ServerPlayNetworking.send(player, new CosmeticPackets.Wardrobe(state.store.unlocked(player.getUUID()).stream().map(Cosmetic::id).sorted().collect(Collectors.joining(","))));
	}

	private static void equip(MinecraftServer server, ServerPlayer player, String id) {
		var state = SERVERS.get(server);
		if (state == null || !supported(player)) return;
		// Every request stores its time, rejected ones too, so requests arriving 150 ms apart are
		// all dropped after the first: each is within 200 ms of the one before it.
		long now = System.nanoTime();
		Long previous = state.lastRequest.put(player.getUUID(), now);
		// Subtracting nanoTime values, not comparing them, keeps the 200 ms (200_000_000 ns) check
		// correct if the counter wraps.
		if (previous != null && now - previous < 200_000_000L) return;
		// An empty id means take off and becomes null; an unknown id also becomes null but is
		// refused below.
		Cosmetic cosmetic = id.isEmpty() ? null : Cosmetic.byId(id).orElse(null);
		// The && binds tighter than ||, so an unknown id is rejected without calling equip, and a
		// known id is rejected when the store's equip returns false.
		if (!id.isEmpty() && cosmetic == null || !state.store.equip(player.getUUID(), cosmetic)) {
			player.sendSystemMessage(Component.translatable("message.holidaycosmetics.locked"));
			return;
		}
		if (!save(state, player)) return;
		syncWardrobe(state, player);
		// Broadcasts the id exactly as requested, which is the empty id when unequipping.
		broadcast(server, player.getUUID(), id);
	}

	private static void broadcast(MinecraftServer server, UUID player, String id) {
		for (var viewer : server.getPlayerList().getPlayers()) if (supported(viewer))
			ServerPlayNetworking.send(viewer, new CosmeticPackets.Appearance(player, id));
	}

	private static void showHelp(ServerPlayer player) {
		player.sendSystemMessage(Component.translatable("message.holidaycosmetics.help"));
	}

	/**
	 * Per-server data: the store, each player's last equip time from System.nanoTime, and the
	 * ticks counted since the last unlock sweep.
	 */
	private static final class State {
		final PlayerWardrobeStore store;
		final Map<UUID, Long> lastRequest = new HashMap<>();
		int ticks;
		State(PlayerWardrobeStore store) { this.store = store; }
	}
}
