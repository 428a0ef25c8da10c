/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a block with the values of its properties. */
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Each change here builds a new state object, so states must be compared with equals; Minecraft
 * keeps one shared instance per combination and compares by ==.
 */
public class BlockState {
    private final Block block;
    private final Map<EnumProperty<?>, Object> values;

    public BlockState(Block block, Map<EnumProperty<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    /**
     * Minecraft throws for a property the block lacks; this stub just adds it.
     */
    public <T extends Enum<T> & StringRepresentable> BlockState m_61124_(EnumProperty<T> property, T value) {
        Map<EnumProperty<?>, Object> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        if (values.isEmpty()) return block.toString();
        return block + values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + ((StringRepresentable) e.getValue()).m_7912_())
                .collect(Collectors.joining(",", "[", "]"));
    }

    /** The state that toString writes, e.g. "pceutilities:death_urn[variant=variant3]". */
    public static BlockState parse(String text) {
        int bracket = text.indexOf('[');
        BlockState state = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(bracket < 0 ? text : text.substring(0, bracket))).m_49966_();
        if (bracket < 0) return state;
        Map<EnumProperty<?>, Object> values = new LinkedHashMap<>(state.values);
        for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
            String[] nameAndValue = pair.split("=");
            for (EnumProperty<?> property : state.values.keySet()) {
                if (!property.getName().equals(nameAndValue[0])) continue;
                for (Object value : property.getValueClass().getEnumConstants()) {
                    if (((StringRepresentable) value).m_7912_().equals(nameAndValue[1])) values.put(property, value);
                }
            }
        }
        return new BlockState(state.block, values);
    }
}
