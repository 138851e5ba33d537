/*
 * Shows a paged grid of cosmetic cards where the player can equip or remove unlocked cosmetics and
 * see when locked ones become available. init derives the grid from the window size and the
 * visible catalog size, then rebuild creates the card buttons, footer buttons and page arrows for
 * the current page. paint draws the panel, header and card faces at the same slot positions
 * rebuild uses, so both must compute x and y the same way. tick compares a snapshot string of the
 * unlocked set, equipped cosmetic, connection flag and date, and rebuilds the widgets when it
 * changes.
 */
package de.drarivo.holidaycosmetics.client;

import de.drarivo.holidaycosmetics.core.Cosmetic;
import de.drarivo.holidaycosmetics.core.HolidayCalendar;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Collection UI; cards are paged when more cosmetics exist than fit the current window. */
public final class WardrobeScreen extends ClientPlatform.ScreenBase {
    /**
     * Availability and the state snapshot take the date in this fixed zone, so the day boundary is
     * the same whatever the client's own time zone is.
     */
    private static final ZoneId CALENDAR_ZONE = ZoneId.of("Europe/Berlin");
    private static final int GAP = 8;
    /**
     * With GAP each card row takes 140 pixels, and a card's button starts 107 pixels below the
     * card top.
     */
    private static final int CARD_HEIGHT = 132;
    private static final int HEADER_HEIGHT = 54;
    private static final int TEXT = 0xFFF1F3FA;
    private static final int MUTED = 0xFFAAB4CA;
    private static final int GOLD = 0xFFF3CD7B;
    private final Screen parent;
    /**
     * The visible catalog as of the last rebuild; paint indexes into it, so it has to stay in step
     * with page and capacity.
     */
    private List<Cosmetic> catalog = List.of();
    /**
     * Zero-based page index; rebuild pulls it back to the last page when the catalog shrinks.
     */
    private int page;
    private int columns;
    private int rows;
    /**
     * Cards per page, columns times rows, and never zero because rows is at least 1.
     */
    private int capacity;
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int cardWidth;
    /**
     * Snapshot from currentState taken at the last rebuild; it is empty until the first rebuild,
     * so the first tick comparison cannot match by accident.
     */
    private String state = "";

    public WardrobeScreen(Screen parent) {
        super(Component.translatable("screen.holidaycosmetics.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Caps the panel at 744 pixels and leaves 8 pixels on each side of narrow windows; for
        // example, a window 600 wide gives 584.
        this.panelWidth = Math.min(744, this.width - 16);
        // For example, a panel 744 wide gets 4 columns, 584 gets 3 and 400 gets 2.
        this.columns = this.panelWidth >= 680 ? 4 : this.panelWidth >= 480 ? 3 : 2;
        // Rows that fit vertically, kept between 1 and 3; for example, a height of 480 gives (480
        // - 90) / 140 = 2.
        int availableRows = Math.max(1, Math.min(3, (this.height - 90) / (CARD_HEIGHT + GAP)));
        // Ceiling division so a small collection reserves no empty rows; for example, 5 cosmetics
        // in 4 columns need 2 rows.
        int collectionRows = (HolidayCalendar.visibleCatalog(WardrobeClient.unlocked()).size() + this.columns - 1)
                / this.columns;
        // An empty catalog gives 0 collection rows, which is raised to 1 so capacity stays
        // positive for the divisions in rebuild and paint.
        this.rows = Math.max(1, Math.min(availableRows, collectionRows));
        this.capacity = this.columns * this.rows;
        this.panelLeft = (this.width - this.panelWidth) / 2;
        // Centers the panel vertically but keeps it at least 4 pixels from the top when it is
        // taller than the window.
        this.panelTop = Math.max(4, (this.height - this.panelHeight()) / 2);
        // Splits the inner width (10 pixels of padding on each side) among the columns after the
        // gaps; for example, (744 - 20 - 3 * 8) / 4 = 175.
        this.cardWidth = (this.panelWidth - 20 - (this.columns - 1) * GAP) / this.columns;
        this.rebuild();
    }

    /**
     * The header, the card rows, then a 28-pixel footer strip that holds the 20-pixel-high footer
     * buttons.
     */
    private int panelHeight() {
        return HEADER_HEIGHT + this.rows * (CARD_HEIGHT + GAP) + 28;
    }

    private int footerY() {
        return this.panelTop + HEADER_HEIGHT + this.rows * (CARD_HEIGHT + GAP);
    }

    /**
     * With no client player, nothing counts as equipped.
     */
    private Optional<Cosmetic> selected() {
        return Minecraft.getInstance().player == null
                ? Optional.empty()
                : WardrobeClient.equipped(Minecraft.getInstance().player.getUUID());
    }

    /**
     * Joins the string forms so that a change in any of these values changes the result. The date
     * is included so that labels and tooltips built in rebuild are refreshed when the day changes.
     */
    private String currentState() {
        return WardrobeClient.unlocked().toString() + selected() + WardrobeClient.connected()
                + LocalDate.now(CALENDAR_ZONE);
    }

    /**
     * The checks run in priority order: equipped, then unlocked, then active today, else days
     * until the next start.
     */
    private Component availability(Cosmetic cosmetic, Set<Cosmetic> unlocked, Optional<Cosmetic> equipped) {
        if (equipped.filter(cosmetic::equals).isPresent()) {
            return Component.translatable("screen.holidaycosmetics.equipped");
        }
        if (unlocked.contains(cosmetic)) {
            return Component.translatable("screen.holidaycosmetics.unlocked");
        }
        LocalDate today = LocalDate.now(CALENDAR_ZONE);
        if (HolidayCalendar.isActive(cosmetic, today)) {
            return Component.translatable("screen.holidaycosmetics.available_now");
        }
        // For example, a next start four days after today gives 4; if there is no next start, the
        // count falls back to 0.
        long days = HolidayCalendar.nextStart(cosmetic, today)
                .map(date -> ChronoUnit.DAYS.between(today, date))
                .orElse(0L);
        return Component.translatable("screen.holidaycosmetics.days", days);
    }

    /**
     * Builds the tooltip text: the name, the availability line, a blank line, then an equip or
     * unlock hint depending on ownership.
     */
    private Component description(Cosmetic cosmetic, Set<Cosmetic> unlocked, Optional<Cosmetic> equipped) {
        return Component.translatable(cosmetic.translationKey())
                .append("\n")
                .append(availability(cosmetic, unlocked, equipped))
                .append("\n\n")
                .append(Component.translatable(
                        unlocked.contains(cosmetic)
                                ? "screen.holidaycosmetics.equip_hint"
                                : "screen.holidaycosmetics.unlock_hint"));
    }

    /**
     * Clears and recreates every widget. It also reloads the catalog and clamps the page, so init,
     * tick and the page arrows all go through it.
     */
    private void rebuild() {
        this.clearWidgets();
        Set<Cosmetic> unlocked = WardrobeClient.unlocked();
        this.catalog = HolidayCalendar.visibleCatalog(unlocked);
        // The last page index is (size - 1) / capacity; for example, 9 cosmetics with capacity 8
        // allow pages 0 and 1. For an empty catalog, Java's truncating division yields 0.
        this.page = Math.min(this.page, Math.max(0, (this.catalog.size() - 1) / this.capacity));
        Optional<Cosmetic> equipped = this.selected();

        // Visits only this page's slice and stops at the catalog end on a partial last page.
        for (int index = this.page * this.capacity;
             index < Math.min(this.catalog.size(), (this.page + 1) * this.capacity);
             index++) {
            Cosmetic cosmetic = this.catalog.get(index);
            boolean owned = unlocked.contains(cosmetic);
            boolean wearing = equipped.filter(cosmetic::equals).isPresent();
            // Slot within the page; for example, with capacity 8 and 4 columns, index 13 on page 1
            // is slot 5, which is column 1, row 1.
            int slot = index - this.page * this.capacity;
            int x = this.panelLeft + 10 + (slot % this.columns) * (this.cardWidth + GAP);
            int y = this.panelTop + HEADER_HEIGHT + (slot / this.columns) * (CARD_HEIGHT + GAP);
            Component label = Component.translatable(owned
                    ? wearing ? "screen.holidaycosmetics.remove" : "screen.holidaycosmetics.equip"
                    : "screen.holidaycosmetics.locked");
            // wearing and cosmetic are captured when the button is built: clicking the worn
            // cosmetic selects null to take it off, and any other button selects its cosmetic.
            Button button = Button.builder(label, ignored -> WardrobeClient.select(wearing ? null : cosmetic))
                    .bounds(x + 6, y + 107, this.cardWidth - 12, 20)
                    .tooltip(Tooltip.create(description(cosmetic, unlocked, equipped)))
                    .build();
            // Unowned cosmetics and a disconnected client leave the button visible but disabled.
            button.active = owned && WardrobeClient.connected();
            this.addRenderableWidget(button);
        }

        // The Done and remove-all buttons are up to 110 wide and shrink so that the centered page
        // arrows still fit; for example, a panel 300 wide gives (300 - 124) / 2 = 88.
        int outerWidth = Math.min(110, (this.panelWidth - 124) / 2);
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), ignored -> this.onClose())
                .bounds(this.panelLeft + this.panelWidth - outerWidth - 10, this.footerY(), outerWidth, 20).build());
        Button remove = Button.builder(Component.translatable("screen.holidaycosmetics.remove_all"), ignored -> WardrobeClient.select(null))
                .bounds(this.panelLeft + 10, this.footerY(), outerWidth, 20).build();
        remove.active = equipped.isPresent() && WardrobeClient.connected();
        this.addRenderableWidget(remove);

        // Page arrows appear only when the catalog needs more than one page.
        if (this.catalog.size() > this.capacity) {
            // The previous arrow spans center - 40 to center - 20 and the next arrow spans center
            // + 20 to center + 40, leaving a 40-pixel gap where paint draws the page counter.
            int navX = this.panelLeft + this.panelWidth / 2 - 40;
            Button previous = Button.builder(Component.literal("<"), ignored -> {
                        // The arrow is active only when page > 0, so the index never goes
                        // negative.
                        this.page--;
                        this.rebuild();
                    })
                    .bounds(navX, this.footerY(), 20, 20)
                    .tooltip(Tooltip.create(Component.translatable("screen.holidaycosmetics.previous")))
                    .build();
            previous.active = this.page > 0;
            this.addRenderableWidget(previous);
            Button next = Button.builder(Component.literal(">"), ignored -> {
                        this.page++;
                        this.rebuild();
                    })
                    .bounds(navX + 60, this.footerY(), 20, 20)
                    .tooltip(Tooltip.create(Component.translatable("screen.holidaycosmetics.next")))
                    .build();
            // Stays enabled while cosmetics remain past this page; for example, 9 cosmetics with
            // capacity 8 on page 0 gives 8 < 9.
            next.active = (this.page + 1) * this.capacity < this.catalog.size();
            this.addRenderableWidget(next);
        }
        // The snapshot is taken after building, so tick rebuilds only on later changes.
        this.state = this.currentState();
    }

    @Override
    public void tick() {
        super.tick();
        // Polled every tick; a rebuild happens only when the snapshot string differs.
        if (!this.state.equals(this.currentState())) {
            this.rebuild();
        }
    }

    @Override
    protected void paint(ClientPlatform.Canvas canvas, int mouseX, int mouseY, float delta) {
        // A translucent full-screen backdrop, then a shadow offset by 3 pixels, the panel body,
        // and a 2-pixel gold strip along the top.
        canvas.fill(0, 0, this.width, this.height, 0xE609101B);
        canvas.fill(this.panelLeft + 3, this.panelTop + 3, this.panelLeft + this.panelWidth + 3, this.panelTop + this.panelHeight() + 3, 0x77000000);
        canvas.fill(this.panelLeft, this.panelTop, this.panelLeft + this.panelWidth, this.panelTop + this.panelHeight(), 0xFF111B29);
        canvas.fill(this.panelLeft, this.panelTop, this.panelLeft + this.panelWidth, this.panelTop + 2, GOLD);
        canvas.text(this.title, this.panelLeft + 12, this.panelTop + 10, GOLD);
        canvas.text(Component.translatable("screen.holidaycosmetics.subtitle"), this.panelLeft + 12, this.panelTop + 24, MUTED, this.panelWidth - 24);
        Component connection = Component.translatable(WardrobeClient.connected()
                        ? "screen.holidaycosmetics.collection"
                        : "screen.holidaycosmetics.server_required",
                WardrobeClient.unlocked().size(), this.catalog.size());
        canvas.text(connection, this.panelLeft + 12, this.panelTop + 38, WardrobeClient.connected() ? 0xFF9CD9B8 : 0xFFF3AD86, this.panelWidth - 24);
        // The hover band covers the subtitle and connection lines, from panelTop + 23 to + 49.
        if (mouseX >= this.panelLeft + 10 && mouseX < this.panelLeft + this.panelWidth - 10
                && mouseY >= this.panelTop + 23 && mouseY < this.panelTop + 49) {
            canvas.tooltip(
                    connection.copy().append("\n").append(Component.translatable("screen.holidaycosmetics.collection_hint")),
                    mouseX,
                    mouseY);
        }

        Set<Cosmetic> unlocked = WardrobeClient.unlocked();
        Optional<Cosmetic> equipped = this.selected();
        // Uses the same slot geometry as rebuild, so each card face lines up under its button.
        for (int index = this.page * this.capacity;
             index < Math.min(this.catalog.size(), (this.page + 1) * this.capacity);
             index++) {
            Cosmetic cosmetic = this.catalog.get(index);
            int slot = index - this.page * this.capacity;
            int x = this.panelLeft + 10 + (slot % this.columns) * (this.cardWidth + GAP);
            int y = this.panelTop + HEADER_HEIGHT + (slot / this.columns) * (CARD_HEIGHT + GAP);
            boolean wearing = equipped.filter(cosmetic::equals).isPresent();
            boolean owned = unlocked.contains(cosmetic);
            boolean hovered = mouseX >= x && mouseX < x + this.cardWidth && mouseY >= y && mouseY < y + CARD_HEIGHT;
            // The worn colors take precedence over the hover colors, which take precedence over
            // the default.
            canvas.fill(x, y, x + this.cardWidth, y + CARD_HEIGHT, wearing ? 0xFF203A35 : hovered ? 0xFF243246 : 0xFF1B283A);
            canvas.fill(x, y, x + this.cardWidth, y + 1, wearing ? 0xFF9CD9B8 : hovered ? GOLD : 0xFF344156);
            int imageSize = 76;
            // Centers the 76-pixel preview horizontally; the texture path is built from the
            // cosmetic id.
            int imageX = x + (this.cardWidth - imageSize) / 2;
            canvas.image(Identifier.fromNamespaceAndPath(
                    "holidaycosmetics",
                    "textures/gui/previews/" + cosmetic.id() + ".png"), imageX, y + 3, imageSize, imageSize);
            canvas.text(Component.translatable(cosmetic.translationKey()), x + 7, y + 81, TEXT, this.cardWidth - 14);
            canvas.text(this.availability(cosmetic, unlocked, equipped), x + 7, y + 94, owned ? 0xFF9CD9B8 : MUTED, this.cardWidth - 14);
            // The card tooltip shows only above y + 107, where the button begins, so it does not
            // stack on the button's own tooltip.
            if (hovered && mouseY < y + 107) {
                canvas.tooltip(this.description(cosmetic, unlocked, equipped), mouseX, mouseY);
            }
        }

        if (this.catalog.size() > this.capacity) {
            // The total page count uses ceiling division; for example, 9 cosmetics with capacity 8
            // show "1 / 2".
            Component counter = Component.literal((this.page + 1) + " / " + ((this.catalog.size() + this.capacity - 1) / this.capacity));
            canvas.text(counter, this.panelLeft + this.panelWidth / 2 - canvas.width(counter) / 2, this.footerY() + 6, MUTED);
        }
    }

    @Override
    public void onClose() {
        // Closing returns to the screen this one was opened from.
        ClientPlatform.show(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the wardrobe is open.
        return false;
    }
}
