/* Stand-in for Forge 47 (not served by any registry here): one registry of the game: ids to values, in the order they were registered. */
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private final String name;
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        values.put(id, value);
        keys.put(value, id);
        return value;
    }

    public T getValue(ResourceLocation id) {
        return values.get(id);
    }

    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }

    public List<T> getValues() {
        return new ArrayList<>(values.values());
    }
}
