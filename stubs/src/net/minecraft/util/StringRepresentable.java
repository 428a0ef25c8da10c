/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a value with a name used in block states. */
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_();
}
