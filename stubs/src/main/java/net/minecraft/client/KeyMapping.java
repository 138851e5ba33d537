// Stand-in for Minecraft's KeyMapping: counts presses until they are consumed; key bindings are not modelled.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();
    private final String name;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) { this.name = name; }

    /** The host presses the key the named mapping is bound to. */
    public static void click(String name) {
        for (KeyMapping mapping : ALL) if (mapping.name.equals(name)) mapping.clicks++;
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
