/* Stand-in for Forge 47 (not served by any registry here): the kinds of mod config. */
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
