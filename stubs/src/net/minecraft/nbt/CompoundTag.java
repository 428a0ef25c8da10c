/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a map of named values, as an entity saves them. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Map<String, Object> values() {
        return values;
    }

    /** Type 99 asks for any number. */
    public boolean m_128425_(String key, int type) {
        Object value = values.get(key);
        return type == 99 ? value instanceof Number : value != null;
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }
}
