// Stand-in for Minecraft's chat Component: keys come from the lang files of Minecraft and of each loaded mod;
// an unknown key shows as itself.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.StandInLoader;

public class Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();
    private final String text;
    private final Object[] arguments;
    private final List<Component> siblings = new ArrayList<>();

    static {
        // Only en_us files are read, once, when the class loads; Minecraft follows the selected
        // language.
        List<String> namespaces = new ArrayList<>(StandInLoader.MODS);
        namespaces.add(0, "minecraft");
        for (String namespace : namespaces) {
            var stream = ClassLoader.getSystemResourceAsStream("assets/" + namespace + "/lang/en_us.json");
            if (stream != null) JsonParser.parseReader(new InputStreamReader(stream)).getAsJsonObject()
                    .entrySet().forEach(entry -> LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
        }
    }

    /** Arguments are null for a literal. */
    private Component(String text, Object[] arguments) {
        this.text = text;
        this.arguments = arguments;
    }

    public static Component translatable(String key, Object... arguments) { return new Component(key, arguments); }
    public static Component literal(String text) { return new Component(text, null); }
    public Component append(String text) { return append(literal(text)); }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Component copy() {
        Component copy = new Component(text, arguments);
        copy.siblings.addAll(siblings);
        return copy;
    }

    public String getString() {
        // A translation whose format does not fit its arguments throws here, whereas Minecraft
        // shows the untranslated text.
        StringBuilder result = new StringBuilder(arguments == null ? text : String.format(LANGUAGE.getOrDefault(text, text),
                Arrays.stream(arguments).map(argument -> argument instanceof Component part ? part.getString() : argument).toArray()));
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    /**
     * Minecraft's toString gives a debug form of the contents, not the displayed text.
     */
    @Override
    public String toString() { return getString(); }
}
