/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a map of named values, as an entity or a block entity
   saves them; on disk it is kept as JSON, a nested tag as a nested object. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Map<String, Object> values() {
        return values;
    }

    public Tag m_128365_(String key, Tag value) {
        return values.put(key, value) instanceof Tag old ? old : null;
    }

    /** The nested tag under key, or a new empty one. */
    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** Type 99 asks for any number. */
    public boolean m_128425_(String key, int type) {
        Object value = values.get(key);
        return type == 99 ? value instanceof Number : value != null;
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        values.forEach((key, value) -> json.add(key, value instanceof CompoundTag tag ? tag.toJson()
                : value instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(value))));
        return json;
    }

    public static CompoundTag fromJson(JsonObject json) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            tag.put(entry.getKey(), value.isJsonObject() ? fromJson(value.getAsJsonObject())
                    : value.getAsJsonPrimitive().isNumber() ? value.getAsNumber() : value.getAsString());
        }
        return tag;
    }
}
