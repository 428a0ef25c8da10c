/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a block state property whose values are an enum's. */
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> {
    private final String name;
    private final Class<T> valueClass;

    private EnumProperty(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> valueClass) {
        return new EnumProperty<>(name, valueClass);
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }
}
