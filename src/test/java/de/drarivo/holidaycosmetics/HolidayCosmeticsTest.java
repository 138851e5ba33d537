/*
 * Drives the mod end to end on an in-process server and client: calendar windows, the join flow
 * that unlocks, saves and greets, the commands and their suggestions, the packet codecs, the
 * client's cached wardrobe, the wardrobe key, the wardrobe screen and the head layer. Most tests
 * first call join, which seeds wardrobe.json in a fresh temporary world, starts a server on it and
 * connects Alex through the shared Minecraft client. leave then disconnects and stops whatever was
 * started. unlocked(), equipped(), connected() and openWardrobe() are static WardrobeClient calls
 * on the client side, and the client-keeps test checks that a disconnect empties them.
 */
package de.drarivo.holidaycosmetics;

import static de.drarivo.holidaycosmetics.client.WardrobeClient.*;
import static de.drarivo.holidaycosmetics.core.Cosmetic.*;
import static de.drarivo.holidaycosmetics.core.HolidayCalendar.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import de.drarivo.holidaycosmetics.client.WardrobeScreen;
import de.drarivo.holidaycosmetics.core.Cosmetic;
import de.drarivo.holidaycosmetics.core.PlayerWardrobeStore;
import de.drarivo.holidaycosmetics.net.CosmeticPackets;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Avatar;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HolidayCosmeticsTest {
    /**
     * One client for the whole JVM, so every test connects and disconnects it instead of making
     * its own.
     */
    final Minecraft client = Minecraft.getInstance();
    /**
     * Taken in the mod's holiday zone, so the expected unlocks and day counts go by the date in
     * that zone, not the machine's.
     */
    final LocalDate today = LocalDate.now(HolidayCosmetics.HOLIDAY_ZONE);
    /**
     * JUnit makes and deletes a new directory for each test, so each server starts on a world
     * holding only what join writes.
     */
    @TempDir
    Path world;
    /**
     * Stays null when a test never calls join, which is why leave checks it.
     */
    MinecraftServer server;
    /**
     * The server-side player for the client's connection; its messages list collects what the mod
     * tells Alex.
     */
    ServerPlayer alex;

    /** A server starts on the store, or on one where the owner has santa_hat, and Alex joins. */
    void join(String owner, boolean worn, String store) throws Exception {
        // The owner's id is nameUUIDFromBytes("OfflinePlayer:" + name), the offline-mode id
        // Minecraft gives that name, so the seeded entry belongs to whoever joins with it. For
        // example, owner "Bob" with worn true writes {"<Bob's uuid>": {"unlocked": ["santa_hat"],
        // "equipped": "santa_hat"}}. A non-null store is written as it is instead, and owner is
        // then unused.
        Files.writeString(Files.createDirectories(world.resolve("data/holidaycosmetics")).resolve("wardrobe.json"), store != null ? store
                : "{\"" + UUID.nameUUIDFromBytes(("OfflinePlayer:" + owner).getBytes()) + "\": {\"unlocked\": [\"santa_hat\"]" + (worn ? ", \"equipped\": \"santa_hat\"}}" : "}}"));
        (server = new MinecraftServer(world)).start();
        // The connect comes after start, so the mod's join handling that the tests inspect runs
        // against the seeded file.
        alex = client.connect(server, "Alex");
    }

    /**
     * Compares only the last keys.length messages Alex got, in order, with the translated
     * message.holidaycosmetics texts, so earlier messages are ignored and a separate count is
     * needed to rule out extras. With fewer messages than keys, skip gets a negative count and
     * throws IllegalArgumentException.
     */
    void told(String... keys) {
        assertEquals(Arrays.stream(keys).map(key -> Component.translatable("message.holidaycosmetics." + key).getString()).toList(),
                alex.messages.stream().skip(alex.messages.size() - keys.length).map(Component::getString).toList());
    }

    /** The button with that label, or the card whose tooltip starts with it. */
    Button button(String label) {
        // An exact label finds a plain button such as "<" or "Done"; a tooltip prefix finds a
        // cosmetic card, whose tooltip starts with its name. && binds tighter than ||, so the null
        // check guards only the tooltip branch. The first match in child order wins, and no match
        // throws NoSuchElementException.
        return client.gui.screen().children().stream().filter(button -> button.getMessage().getString().equals(label)
                || button.getTooltip() != null && button.getTooltip().text().getString().startsWith(label)).findFirst().orElseThrow();
    }

    @AfterEach
    void leave() {
        // The connection is already null when no test joined, or when the test disconnected
        // itself, as the client-keeps test does.
        if (client.getConnection() != null) client.disconnect();
        // Tests such as calendarRules and the codec test never start a server.
        if (server != null) server.stop();
    }

    @Test
    void calendarRules() {
        // SANTA_HAT runs from 12-24 to 12-26, and both end days count.
        assertTrue(isActive(SANTA_HAT, LocalDate.of(2026, 12, 24)) && isActive(SANTA_HAT, LocalDate.of(2026, 12, 26)));
        // PARTY_HAT runs from 12-31 to 01-01, so its window ends before it starts and must count
        // on both sides of the new year.
        assertTrue(isActive(PARTY_HAT, LocalDate.of(2026, 12, 31)) && isActive(PARTY_HAT, LocalDate.of(2027, 1, 1)));
        // For PARTY_HAT, 01-02 is after the end and before the start, so neither side of the
        // wrapped check holds.
        assertFalse(isActive(SANTA_HAT, LocalDate.of(2026, 12, 27)) || isActive(PARTY_HAT, LocalDate.of(2027, 1, 2)));
        // From 12-12, the 12-24 start of the same year is still ahead.
        assertEquals(Optional.of(LocalDate.of(2026, 12, 24)), nextStart(SANTA_HAT, LocalDate.of(2026, 12, 12)));
        // On the start day itself the answer is next year's start, because only a start strictly
        // after the date is taken: 2026-10-31 gives 2027-10-31.
        assertEquals(Optional.of(LocalDate.of(2027, 10, 31)), nextStart(PUMPKIN_HEAD, LocalDate.of(2026, 10, 31)));
        // APRIL_SECRET is the only secret cosmetic, so an empty unlocked set hides it.
        assertFalse(visibleCatalog(Set.of()).contains(APRIL_SECRET));
        // With the secret unlocked, the catalog is all of values() in declaration order.
        assertEquals(List.of(values()), visibleCatalog(Set.of(APRIL_SECRET)));
    }

    @Test
    void joiningUnlocksTodaySyncsAndWelcomesOnlyModdedPlayers() throws Exception {
        // Alex owns and wears santa_hat before joining.
        join("Alex", true, null);
        // Made with no client, so Steve is a player without the mod, who is expected to get no
        // messages.
        ServerPlayer steve = new ServerPlayer(server, "Steve", null);
        server.getPlayerList().placeNewPlayer(steve);
        // The windows cover about 32 days of the year, so on most days this list is empty and the
        // containsAll checks prove nothing beyond santa_hat.
        List<Cosmetic> active = Arrays.stream(values()).filter(cosmetic -> isActive(cosmetic, today)).toList();
        // unlocked() reads Alex's client, so this shows that the join both unlocked today's
        // cosmetics and sent them there.
        assertTrue(unlocked().contains(SANTA_HAT) && unlocked().containsAll(active));
        // On April 1 the secret unlocks and is worn at once.
        assertEquals(Optional.of(isActive(APRIL_SECRET, today) ? APRIL_SECRET : SANTA_HAT), equipped(alex.getUUID()));
        // A fresh store read from the same folder proves that the unlocks reached wardrobe.json
        // during the join, not only memory.
        assertTrue(new PlayerWardrobeStore(world.resolve("data/holidaycosmetics")).unlocked(alex.getUUID()).containsAll(active));
        // The recheck a minute later finds nothing new and stays silent.
        for (int tick = 0; tick < 1200; tick++) server.tick();
        // Any notice from the recheck would come after the welcome and fail this.
        told("welcome");
        // Steve gets neither the welcome nor any unlock notice.
        assertEquals(List.of(), steve.messages);
    }

    @Test
    void unreadableStoreDisablesCosmeticsAndIsKept() throws Exception {
        // "{broken" makes the parse fail, and the store's constructor turns that into an
        // IOException.
        join(null, false, "{broken");
        // Exactly one message, so told below cannot pass on an error that came with others.
        assertEquals(1, alex.messages.size());
        told("storage_error");
        // The file is kept byte for byte, not overwritten by an empty store.
        assertEquals("{broken", Files.readString(world.resolve("data/holidaycosmetics/wardrobe.json")));
    }

    @Test
    void commandsWearTakeOffHelpAndSuggest() throws Exception {
        // Alex has santa_hat unlocked and wears nothing.
        join("Alex", false, null);
        // santa_hat is unlocked, so this is the first other cosmetic that is not active today.
        Cosmetic locked = Arrays.stream(values()).filter(cosmetic -> !unlocked().contains(cosmetic)).findFirst().orElseThrow();
        // Lines with and without a leading slash. The expected replies show that a locked id and
        // an unknown id both answer locked, and a bare /cosmetics answers help.
        for (String line : List.of("/cosmetics wear " + locked.id(), "/cosmetics wear nonsense", "/cosmetics", "cosmetics wear santa_hat", "cosmetics off")) {
            server.runCommand(alex, line);
            // The 250 ms pause keeps each line clear of the 200 ms throttle. The santa_hat line
            // gets no pause, so the off right after it is expected to be dropped.
            if (!line.contains("santa")) Thread.sleep(250);
        }
        // The successful wear and the dropped off leave no message after these three.
        told("locked", "locked", "help");
        // equipped() reads the client, so this also shows the wear reached Alex's client.
        assertEquals(Optional.of(SANTA_HAT), equipped(alex.getUUID()), "an off within 200 ms is dropped");
        // The 250 ms sleep after the dropped off has passed, so this off goes through.
        server.runCommand(alex, "cosmetics off");
        assertEquals(Optional.empty(), equipped(alex.getUUID()));
        // santa_hat is the only id that begins with s.
        assertEquals(List.of("santa_hat"), server.suggest(alex, "cosmetics wear s"));
        assertEquals(List.of("off", "wear"), server.suggest(alex, "cosmetics "));
    }

    @Test
    void leavingMakesClientsForgetTheAppearance() throws Exception {
        join("Bob", true, null);
        // Given the test's client, unlike Steve, so Bob counts as a player with the mod.
        ServerPlayer bob = new ServerPlayer(server, "Bob", client);
        server.getPlayerList().placeNewPlayer(bob);
        // Alex's client learns what Bob wears when Bob joins.
        assertTrue(equipped(bob.getUUID()).isPresent());
        server.getPlayerList().remove(bob);
        // Once Bob leaves, Alex's client holds no appearance for him.
        assertEquals(Optional.empty(), equipped(bob.getUUID()));
    }

    @Test
    void codecsRefuseOverLongIdsBothWays() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        // A 33-character id must be refused when it is encoded.
        assertThrows(RuntimeException.class, () -> CosmeticPackets.Equip.CODEC.encode(buf, new CosmeticPackets.Equip("x".repeat(33))));
        // writeUtf with a 1024 limit lets the long id through, so only the decoder's own check can
        // throw here.
        assertThrows(RuntimeException.class, () -> CosmeticPackets.Equip.CODEC.decode(buf.writeUtf("x".repeat(33), 1024)));
    }

    @Test
    void clientKeepsWhatItIsSentUntilItDisconnects() throws Exception {
        join("Alex", true, null);
        // One known id and one unknown id, separated by a comma.
        ServerPlayNetworking.send(alex, new CosmeticPackets.Wardrobe("santa_hat,newer_hat"));
        // newer_hat is dropped, and the set replaces what the join sent, so on a holiday the
        // active cosmetics are gone too.
        assertEquals(Set.of(SANTA_HAT), unlocked());
        client.disconnect();
        // A disconnect clears the unlocked set and the appearances, and connected() becomes false.
        assertTrue(unlocked().isEmpty() && equipped(alex.getUUID()).isEmpty() && !connected());
    }

    @Test
    void wardrobeKeyOpensTheScreenOnlyInAWorldWithNoScreenOpen() throws Exception {
        // Press 0 comes before joining, press 1 in the world, and press 2 with the wardrobe
        // already open; only press 1 may open it.
        for (int press = 0; press < 3; press++) {
            if (press == 1) join("Alex", false, null);
            var before = client.gui.screen();
            KeyMapping.click(48); // the 0 key
            // The click takes effect only once the client ticks.
            client.tick();
            // On presses 0 and 2 the screen stays the one from before the press.
            assertTrue(press == 1 ? client.gui.screen() instanceof WardrobeScreen : client.gui.screen() == before);
        }
    }

    @Test
    void screenPagesOnANarrowWindowAndEquipsThroughTheServer() throws Exception {
        join("Alex", false, null);
        client.gui.width = 400;
        client.gui.height = 300;
        openWardrobe();
        // Kept so that Done can later be shown to return here.
        var parent = client.gui.screen();
        // Two columns of one row: two of the five cosmetics a page.
        assertEquals(6, parent.children().size());
        // On the first page only > can be used.
        assertTrue(!button("<").active && button(">").active);
        button(">").onPress();
        // After one page forward, < becomes usable.
        assertTrue(button("<").active);
        client.gui.width = 854;
        client.gui.height = 480;
        // At 854 by 480 a new wardrobe opens over the first, with one card for each visible
        // cosmetic and room for just two other widgets, so everything fits on one page.
        openWardrobe();
        assertEquals(2 + visibleCatalog(unlocked()).size(), client.gui.screen().children().size());
        // Secret cosmetics are skipped because a locked secret has no card.
        Cosmetic locked = Arrays.stream(values()).filter(cosmetic -> !cosmetic.secret() && !unlocked().contains(cosmetic)).findFirst().orElseThrow();
        Button card = button(Component.translatable(locked.translationKey()).getString());
        // For example, on 2026-12-12 the first locked cosmetic is HEART_HEADBAND, which next
        // starts on 2027-02-14, so this is 64.
        long days = nextStart(locked, today).orElseThrow().toEpochDay() - today.toEpochDay();
        // A locked card shows the countdown and cannot be pressed.
        assertTrue(card.getTooltip().text().getString().contains("In " + days + " days") && !card.active);
        assertTrue(button("Santa Hat").getTooltip().text().getString().contains("Unlocked"));
        button("Santa Hat").onPress();
        // The tick lets the server's answer reach the screen before it is read.
        client.tick();
        // The Remove control's tooltip names what is worn, on two lines.
        assertTrue(button("Remove").getTooltip().text().getString().startsWith("Santa Hat\nEquipped"));
        // The rendered image is as wide as the window set above.
        assertEquals(854, client.gui.render(0, 0).getWidth());
        button("Done").onPress();
        // Done returns to the screen that was open when this wardrobe opened, here the first
        // wardrobe.
        assertSame(parent, client.gui.screen());
    }

    @Test
    void theWornCosmeticIsDrawnOnTheHead() throws Exception {
        // An empty store, so nobody owns anything and the hat comes only from the Appearance
        // packet.
        join(null, false, "{}");
        Avatar avatar = new Avatar(UUID.randomUUID());
        // Tells Alex's client that this other avatar wears santa_hat.
        ServerPlayNetworking.send(alex, new CosmeticPackets.Appearance(avatar.getUUID(), "santa_hat"));
        AvatarRenderer renderer = new AvatarRenderer();
        avatar.yHeadRot = 90.0F;
        SubmitNodeCollector collector = new SubmitNodeCollector();
        var state = renderer.createRenderState();
        // One state object serves both avatars. The second avatar wears nothing, so extracting it
        // must clear what the first left in the state.
        for (Avatar player : List.of(avatar, new Avatar(UUID.randomUUID()))) {
            renderer.extractRenderState(player, state, 0.0F);
            renderer.submit(state, new PoseStack(), collector, 0);
        }
        var drawn = collector.submissions.get(0);
        // Only the first avatar's hat is drawn; a stale value in the reused state would add a
        // second submission.
        assertEquals(1, collector.submissions.size());
        assertEquals(3, drawn.part().children.size(), "the santa_hat model");
        // Drawn with the cutout entity type over the mod's shared cosmetics texture.
        assertEquals("RenderType[name=entity_cutout, texture=holidaycosmetics:textures/entity/cosmetics.png]", drawn.type().toString());
        // In head space, the head turned by 90 degrees turns the cosmetic with it.
        assertTrue(drawn.pose().transformDirection(new Vector3f(1, 0, 0)).equals(new Vector3f(0, 0, -1), 1.0E-5F));
    }
}
