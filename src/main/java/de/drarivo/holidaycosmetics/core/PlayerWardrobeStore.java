package de.drarivo.holidaycosmetics.core;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * What each player has unlocked and wears, kept in folder/wardrobe.json as
 * {"uuid": {"unlocked": ["santa_hat"], "equipped": "santa_hat"}}. Used from the server thread only.
 */
public final class PlayerWardrobeStore {
	private final Path folder;
	private final Map<UUID, Set<Cosmetic>> unlocked = new HashMap<>();
	private final Map<UUID, Cosmetic> equipped = new HashMap<>();

	/** No file gives an empty store; a file that cannot be read or parsed is left as it is. */
	public PlayerWardrobeStore(Path folder) throws IOException {
		this.folder = folder;
		Path file = folder.resolve("wardrobe.json");
		if (!Files.exists(file)) return;
		try (Reader reader = Files.newBufferedReader(file)) {
			for (Map.Entry<String, JsonElement> player : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
				UUID id = UUID.fromString(player.getKey());
				JsonObject wardrobe = player.getValue().getAsJsonObject();
				// Made before equipped is read, so every equipped player has an unlocked entry for
				// save; an empty array still keeps the player.
				Set<Cosmetic> owned = owned(id);
				// Unknown ids are skipped, so a file from a newer version still loads.
				for (JsonElement cosmetic : wardrobe.getAsJsonArray("unlocked")) Cosmetic.byId(cosmetic.getAsString()).ifPresent(owned::add);
				if (wardrobe.has("equipped")) Cosmetic.byId(wardrobe.get("equipped").getAsString()).ifPresent(cosmetic -> equipped.put(id, cosmetic));
			}
		} catch (RuntimeException exception) {
			throw new IOException("Unreadable wardrobe file " + file, exception);
		}
	}

	private Set<Cosmetic> owned(UUID player) {
		return unlocked.computeIfAbsent(player, ignored -> EnumSet.noneOf(Cosmetic.class));
	}

	public Set<Cosmetic> unlocked(UUID player) {
		return EnumSet.copyOf(unlocked.getOrDefault(player, EnumSet.noneOf(Cosmetic.class)));
	}

	public Optional<Cosmetic> equipped(UUID player) {
		return Optional.ofNullable(equipped.get(player));
	}

	/** Unlocks the cosmetics active that day; gives those that were new. */
	public Set<Cosmetic> unlockActive(UUID player, LocalDate day) {
		Set<Cosmetic> newly = EnumSet.noneOf(Cosmetic.class);
		for (Cosmetic cosmetic : Cosmetic.values())
			if (HolidayCalendar.isActive(cosmetic, day) && owned(player).add(cosmetic)) newly.add(cosmetic);
		return newly;
	}

	/** Null takes the cosmetic off; a cosmetic that is not unlocked is refused. */
	public boolean equip(UUID player, Cosmetic cosmetic) {
		if (cosmetic != null && !unlocked(player).contains(cosmetic)) return false;
		if (cosmetic == null) equipped.remove(player);
		else equipped.put(player, cosmetic);
		return true;
	}

	/** A temporary file replaces wardrobe.json, so a failed write leaves the old file whole. */
	public void save() throws IOException {
		Map<UUID, Map<String, Object>> root = new HashMap<>();
		// Map.of is immutable, so a HashMap wraps it for equipped to be added next.
		unlocked.forEach((player, cosmetics) -> root.put(player, new HashMap<>(Map.of("unlocked", cosmetics.stream().map(Cosmetic::id).toList()))));
		equipped.forEach((player, cosmetic) -> root.get(player).put("equipped", cosmetic.id()));
		Files.createDirectories(folder);
		// Written beside the target so the move can be atomic; where the file system cannot, the
		// move throws and the old file stays.
		Path temporary = Files.writeString(folder.resolve("wardrobe.json.tmp"), new GsonBuilder().setPrettyPrinting().create().toJson(root));
		Files.move(temporary, folder.resolve("wardrobe.json"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}
}
