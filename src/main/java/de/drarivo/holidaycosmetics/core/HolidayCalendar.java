package de.drarivo.holidaycosmetics.core;

import java.time.LocalDate;
import java.time.MonthDay;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/** When each cosmetic can be unlocked: a window of days, both ends included. */
public final class HolidayCalendar {
	private HolidayCalendar() {
	}

	/** The first and the last day of the cosmetic's window, each written as month * 100 + day. */
	private static MonthDay[] window(Cosmetic cosmetic) {
		// Exhaustive without default, so a new constant needs a case here.
		int[] days = switch (cosmetic) {
			case HEART_HEADBAND -> new int[] {214, 214};
			case APRIL_SECRET -> new int[] {401, 401};
			case PUMPKIN_HEAD -> new int[] {1031, 1101};
			case REINDEER_ANTLERS -> new int[] {1201, 1223};
			case SANTA_HAT -> new int[] {1224, 1226};
			case PARTY_HAT -> new int[] {1231, 101};
		};
		// 1031 gives month 10, day 31; an impossible pair such as 230 makes MonthDay.of throw.
		return new MonthDay[] {MonthDay.of(days[0] / 100, days[0] % 100), MonthDay.of(days[1] / 100, days[1] % 100)};
	}

	public static boolean isActive(Cosmetic cosmetic, LocalDate date) {
		MonthDay[] window = window(cosmetic);
		MonthDay day = MonthDay.from(date);
		boolean started = !day.isBefore(window[0]);
		// Crossing window 1231 to 101: January 1 is before the start but not over, so active;
		// January 2 is neither.
		boolean over = day.isAfter(window[1]);
		// A window that ends before it starts crosses the new year and counts on both sides of it.
		return window[0].isAfter(window[1]) ? started || !over : started && !over;
	}

	/** The first start day after the given day. */
	public static Optional<LocalDate> nextStart(Cosmetic cosmetic, LocalDate date) {
		LocalDate start = window(cosmetic)[0].atYear(date.getYear());
		// On a start day itself the next year's start is given: PUMPKIN_HEAD from October 31, 2026
		// gives 2027. Never empty.
		return Optional.of(start.isAfter(date) ? start : start.plusYears(1));
	}

	/** Every cosmetic in catalog order; a secret one only once it is unlocked. */
	public static List<Cosmetic> visibleCatalog(Set<Cosmetic> unlocked) {
		return Arrays.stream(Cosmetic.values()).filter(cosmetic -> !cosmetic.secret() || unlocked.contains(cosmetic)).toList();
	}
}
