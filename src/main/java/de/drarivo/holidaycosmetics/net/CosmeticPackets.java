/*
 * Defines the three custom payloads the mod exchanges and how each is written to and read from the
 * network buffer. Equip goes from client to server, and Wardrobe and Appearance go from server to
 * client, matching how NetworkPlatform registers them. register must run before any of these
 * payloads is sent or received, because it hands each type and codec to the platform registry.
 */
package de.drarivo.holidaycosmetics.net;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class CosmeticPackets {
    private CosmeticPackets() {}

    public static void register() {
        NetworkPlatform.register();
    }

    public record Equip(String cosmetic) implements CustomPacketPayload {
        public static final Type<Equip> TYPE = new Type<>(Identifier.fromNamespaceAndPath("holidaycosmetics", "equip"));
        /**
         * The cosmetic name is capped at 32 characters on both write and read, so a longer name
         * fails to encode.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Equip> CODEC = StreamCodec.of(
                (buf, value) -> buf.writeUtf(value.cosmetic, 32),
                buf -> new Equip(buf.readUtf(32)));

        @Override
        public Type<Equip> type() {
            return TYPE;
        }
    }

    public record Wardrobe(String unlocked) implements CustomPacketPayload {
        public static final Type<Wardrobe> TYPE = new Type<>(Identifier.fromNamespaceAndPath("holidaycosmetics", "wardrobe"));
        /**
         * Carries all of the unlocked text as one string of up to 1024 characters.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Wardrobe> CODEC = StreamCodec.of(
                (buf, value) -> buf.writeUtf(value.unlocked, 1024),
                buf -> new Wardrobe(buf.readUtf(1024)));

        @Override
        public Type<Wardrobe> type() {
            return TYPE;
        }
    }

    public record Appearance(UUID player, String cosmetic) implements CustomPacketPayload {
        public static final Type<Appearance> TYPE = new Type<>(Identifier.fromNamespaceAndPath("holidaycosmetics", "appearance"));
        /**
         * The decoder reads the UUID before the name, which matches the order the encoder writes
         * them in.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Appearance> CODEC = StreamCodec.of(
                (buf, value) -> {
                    buf.writeUUID(value.player);
                    buf.writeUtf(value.cosmetic, 32);
                },
                buf -> new Appearance(buf.readUUID(), buf.readUtf(32)));

        @Override
        public Type<Appearance> type() {
            return TYPE;
        }
    }
}
