/*
 * Keeps the client's copy of the server's cosmetics state. Wardrobe packets replace the unlocked
 * set and mark the server as supporting cosmetics; Appearance packets set or clear the cosmetic
 * worn by one player UUID, and both are applied on the client thread. Everything is cleared when a
 * connection starts and when it ends, so nothing carries over between servers. select sends an
 * Equip request, and any visible change arrives later as server packets.
 */
package de.drarivo.holidaycosmetics.client;

import de.drarivo.holidaycosmetics.core.Cosmetic;
import de.drarivo.holidaycosmetics.net.CosmeticPackets;

import java.util.EnumSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class WardrobeClient implements ClientModInitializer {
	/**
	 * Player UUID to worn cosmetic; a missing key means nothing is drawn for that player.
	 */
	private static final Map<UUID, Cosmetic> APPEARANCES = new ConcurrentHashMap<>();
	private static volatile Set<Cosmetic> unlocked = Set.of();
	/**
	 * Becomes true only once a Wardrobe packet arrives, which this server code sends only to
	 * clients accepting both packet types.
	 */
	private static volatile boolean connected;

	@Override
	public void onInitializeClient() {
		ClientPlayNetworking.registerGlobalReceiver(CosmeticPackets.Wardrobe.TYPE, (payload, context) -> context.client().execute(() -> {
			var received = EnumSet.noneOf(Cosmetic.class);
			// Unknown and empty ids are skipped, so an empty list from the server gives an empty
			// unlocked set.
			for (var id : payload.unlocked().split(",")) Cosmetic.byId(id).ifPresent(received::add);
			unlocked = Set.copyOf(received);
			connected = true;
		}));
		ClientPlayNetworking.registerGlobalReceiver(CosmeticPackets.Appearance.TYPE, (payload, context) -> context.client().execute(() -> {
			var cosmetic = Cosmetic.byId(payload.cosmetic());
			// An empty or unknown id, as sent for unequipping or for a player leaving, removes the
			// entry.
			if (cosmetic.isPresent()) APPEARANCES.put(payload.player(), cosmetic.get());
			else APPEARANCES.remove(payload.player());
		}));
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear());
		// Clearing at connection start as well as at disconnect makes each connection begin with
		// no appearances and with connected false until its own wardrobe arrives.
		ClientPlayConnectionEvents.INIT.register((handler, client) -> clear());
		ClientPlatform.init(WardrobeClient::openWardrobe);
	}

	private static void clear() {
		APPEARANCES.clear();
		unlocked = Set.of();
		connected = false;
	}

	public static Optional<Cosmetic> equipped(UUID player) { return Optional.ofNullable(APPEARANCES.get(player)); }
	public static Set<Cosmetic> unlocked() { return unlocked; }
	public static boolean connected() { return connected; }

	/**
	 * A null cosmetic is sent as the empty id, meaning take off; requests before the first
	 * wardrobe are dropped without notice.
	 */
	public static void select(Cosmetic cosmetic) {
		if (connected && ClientPlayNetworking.canSend(CosmeticPackets.Equip.TYPE))
			ClientPlayNetworking.send(new CosmeticPackets.Equip(cosmetic == null ? "" : cosmetic.id()));
	}

	public static void openWardrobe() { ClientPlatform.show(new WardrobeScreen(ClientPlatform.currentScreen())); }
}
