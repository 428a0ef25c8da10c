/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a chat text with its style and appended siblings, and its JSON form. */
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

public interface Component {
    String text();

    Style getStyle();

    java.util.List<Component> getSiblings();

    MutableComponent m_6881_();

    /** The plain text of this component and its siblings. */
    default String getString() {
        StringBuilder sb = new StringBuilder(text());
        for (Component sibling : getSiblings()) sb.append(sibling.getString());
        return sb.toString();
    }

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    class Serializer {
        public static String m_130703_(Component component) {
            return toTree(component).toString();
        }

        public static MutableComponent m_130701_(String json) {
            return fromTree(JsonParser.parseString(json));
        }

        private static JsonObject toTree(Component component) {
            JsonObject o = new JsonObject();
            o.addProperty("text", component.text());
            Style s = component.getStyle();
            if (s.getColor() != null) o.addProperty("color", s.getColor().name().toLowerCase());
            if (s.isBold()) o.addProperty("bold", true);
            if (s.isItalic()) o.addProperty("italic", true);
            if (s.getClickEvent() != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", s.getClickEvent().getAction().name().toLowerCase());
                click.addProperty("value", s.getClickEvent().getValue());
                o.add("clickEvent", click);
            }
            if (!component.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.getSiblings()) extra.add(toTree(sibling));
                o.add("extra", extra);
            }
            return o;
        }

        private static MutableComponent fromTree(JsonElement json) {
            if (json.isJsonPrimitive()) return m_237113_(json.getAsString());
            // Only text, color, bold, italic, clickEvent and extra are handled both ways. The
            // game's serializer also reads other keys such as translate and accepts a top-level
            // JSON array, which this stub rejects with an exception.
            JsonObject o = json.getAsJsonObject();
            MutableComponent c = m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            Style s = Style.EMPTY;
            if (o.has("color")) s = s.m_131140_(ChatFormatting.getByName(o.get("color").getAsString()));
            if (o.has("bold") && o.get("bold").getAsBoolean()) s = s.m_131140_(ChatFormatting.BOLD);
            if (o.has("italic") && o.get("italic").getAsBoolean()) s = s.m_131140_(ChatFormatting.ITALIC);
            if (o.has("clickEvent")) {
                JsonObject click = o.getAsJsonObject("clickEvent");
                s = s.m_131142_(new ClickEvent(ClickEvent.Action.valueOf(click.get("action").getAsString().toUpperCase()),
                        click.get("value").getAsString()));
            }
            c.setStyle(s);
            if (o.has("extra")) {
                for (JsonElement e : o.getAsJsonArray("extra")) c.m_7220_(fromTree(e));
            }
            return c;
        }
    }
}
