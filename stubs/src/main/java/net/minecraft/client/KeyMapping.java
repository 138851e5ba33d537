// Stand-in for Minecraft's KeyMapping: counts presses of its key until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();
    private final int key;
    private int clicks;

    /**
     * Unlike Minecraft's, this constructor leaves ALL unchanged.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, Category category) { this.key = key; }

    /** The host presses a key by its GLFW key code. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL) if (mapping.key == key) mapping.clicks++;
    }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }
}
