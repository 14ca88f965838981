// Stand-in for Minecraft's Component (stubs/): chat text, literal or translated through the en_us lang files
// on the classpath, with a style and appended parts; Serializer reads and writes JSON text components.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.ModLoader;

public class Component {
    private static final String[] STYLE_KEYS = {"color", "bold", "italic", "underlined", "strikethrough", "obfuscated", "font", "insertion"};
    private static Map<String, String> language;

    private final String text;
    private final String key;
    private final JsonObject style = new JsonObject();
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public static Component m_237115_(String key) {
        return new Component(null, key);
    }

    public static Component m_237113_(String text) {
        return new Component(text, null);
    }

    /** append */
    public Component m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public String getString() {
        // Translations come only from the en_us files, unlike Minecraft, which uses the selected
        // language.
        StringBuilder out = new StringBuilder(text != null ? text : language().getOrDefault(key, key));
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            List<String> namespaces = new ArrayList<>(List.of("minecraft"));
            namespaces.addAll(ModLoader.modIds());
            for (String namespace : namespaces) {
                try {
                    Enumeration<URL> files = Component.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
                    while (files.hasMoreElements()) {
                        try (InputStreamReader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                    .forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot read the lang file of " + namespace, e);
                }
            }
        }
        return language;
    }

    @Override
    public String toString() {
        return getString();
    }

    public static class Serializer {
        /** toJson */
        public static String m_130703_(Component component) {
            return toTree(component).toString();
        }

        /** fromJson: null for JSON null; a string is literal text, an array is its first part with the rest appended. */
        public static Component m_130701_(String json) {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : fromTree(element);
        }

        private static JsonObject toTree(Component component) {
            JsonObject json = new JsonObject();
            json.addProperty(component.text != null ? "text" : "translate", component.text != null ? component.text : component.key);
            component.style.entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
            if (!component.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                component.siblings.forEach(sibling -> extra.add(toTree(sibling)));
                json.add("extra", extra);
            }
            return json;
        }

        private static Component fromTree(JsonElement json) {
            if (json.isJsonPrimitive()) return m_237113_(json.getAsString());
            if (json.isJsonArray()) {
                JsonArray array = json.getAsJsonArray();
                if (array.isEmpty()) throw new JsonParseException("Unexpected empty array of components");
                Component first = fromTree(array.get(0));
                for (int i = 1; i < array.size(); i++) first.m_7220_(fromTree(array.get(i)));
                return first;
            }
            if (!json.isJsonObject()) throw new JsonParseException("Don't know how to turn " + json + " into a Component");
            JsonObject object = json.getAsJsonObject();
            Component component;
            // Only text and translate contents are read, and a translate's with arguments are
            // dropped, unlike Minecraft, which also reads score, selector, keybind and nbt
            // components.
            if (object.has("text")) component = m_237113_(object.get("text").getAsString());
            else if (object.has("translate")) component = m_237115_(object.get("translate").getAsString());
            else throw new JsonParseException("Don't know how to turn " + json + " into a Component");
            // Style keys outside this list, such as clickEvent and hoverEvent, are dropped, unlike
            // Minecraft, which reads them.
            for (String key : STYLE_KEYS) {
                if (object.has(key)) component.style.add(key, object.get(key));
            }
            if (object.has("extra")) {
                for (JsonElement part : object.getAsJsonArray("extra")) component.m_7220_(fromTree(part));
            }
            return component;
        }
    }
}
