package de.drarivo.holidaycosmetics.core;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

/** The head cosmetics in catalog order; their dates are in HolidayCalendar. */
public enum Cosmetic {
	/**
	 * Order here is catalog order; names are the saved ids, so renaming one drops it from files
	 * saved before.
	 */
	HEART_HEADBAND(false),
	APRIL_SECRET(true),
	PUMPKIN_HEAD(false),
	REINDEER_ANTLERS(false),
	SANTA_HAT(false),
	PARTY_HAT(false);

	private final boolean secret;

	Cosmetic(boolean secret) {
		this.secret = secret;
	}

	public String id() {
		return name().toLowerCase(Locale.ROOT);
	}

	/** Secret cosmetics are never announced and stay out of the catalog until unlocked. */
	public boolean secret() {
		return secret;
	}

	public String translationKey() {
		return "cosmetic.holidaycosmetics." + id();
	}

	public static Optional<Cosmetic> byId(String id) {
		// Exact match only: upper case, an unknown id or null gives empty.
		return Arrays.stream(values()).filter(cosmetic -> cosmetic.id().equals(id)).findFirst();
	}
}
