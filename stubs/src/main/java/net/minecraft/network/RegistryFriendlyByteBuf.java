// Stand-in for Minecraft's RegistryFriendlyByteBuf: VarInt-prefixed UTF-8 strings with length limits, UUIDs as two longs.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class RegistryFriendlyByteBuf {
    /**
     * Capacity is fixed at 65536 bytes, and a write past it throws BufferOverflowException, unlike
     * Netty's growable buffers.
     */
    private final ByteBuffer bytes = ByteBuffer.allocate(1 << 16);
    private int read;

    private int take(int count) {
        if (read + count > bytes.position()) throw new IndexOutOfBoundsException("Past the end");
        read += count;
        return read - count;
    }

    public RegistryFriendlyByteBuf writeVarInt(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) bytes.put((byte) (value & 0x7F | 0x80));
        bytes.put((byte) value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = bytes.get(take(1));
            value |= (next & 0x7F) << shift;
            if (next >= 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    /** Refuses more than maxLength characters, or three bytes a character. */
    public RegistryFriendlyByteBuf writeUtf(String text, int maxLength) {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        // Minecraft throws EncoderException for these limits; this stub throws
        // IllegalArgumentException.
        if (text.length() > maxLength || utf8.length > maxLength * 3)
            throw new IllegalArgumentException("String too long: " + text.length() + " > " + maxLength);
        writeVarInt(utf8.length).bytes.put(utf8);
        return this;
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        // Minecraft throws DecoderException here and below; this stub throws
        // IllegalStateException.
        if (length < 0 || length > maxLength * 3) throw new IllegalStateException("Encoded string too long: " + length);
        String text = new String(bytes.array(), take(length), length, StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalStateException("String too long: " + text.length() + " > " + maxLength);
        return text;
    }

    public RegistryFriendlyByteBuf writeUUID(UUID id) {
        bytes.putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        long most = bytes.getLong(take(8));
        return new UUID(most, bytes.getLong(take(8)));
    }
}
