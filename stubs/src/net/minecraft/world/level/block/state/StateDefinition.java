/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the properties a block's states have. */
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Keeps only the property list and builds a fresh state on each call, where Minecraft builds every
 * combination once.
 */
public class StateDefinition<O, S> {
    private final O owner;
    private final List<EnumProperty<?>> properties;

    private StateDefinition(O owner, List<EnumProperty<?>> properties) {
        this.owner = owner;
        this.properties = properties;
    }

    /** A state with each property at its first value. */
    @SuppressWarnings("unchecked")
    public S m_61090_() {
        Map<EnumProperty<?>, Object> values = new LinkedHashMap<>();
        for (EnumProperty<?> property : properties) values.put(property, property.getValueClass().getEnumConstants()[0]);
        return (S) new BlockState((Block) owner, values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<EnumProperty<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(EnumProperty<?>... added) {
            properties.addAll(List.of(added));
            return this;
        }

        public StateDefinition<O, S> create() {
            return new StateDefinition<>(owner, properties);
        }
    }
}
