/* Stand-in for Forge 47 (not served by any registry here): the mod being loaded: registerConfig loads config/<modid>-<type>.toml through night-config, written with
   the defaults when missing. */
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static ModLoadingContext current;

    private final String modId;
    private final Path configDir;

    public ModLoadingContext(String modId, Path configDir) {
        this.modId = modId;
        this.configDir = configDir;
    }

    public static void set(ModLoadingContext context) {
        current = context;
    }

    public static ModLoadingContext get() {
        return current;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        try {
            Files.createDirectories(configDir);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        // Every type, SERVER included, is written under config/ here, while Forge keeps server
        // configs in each world's serverconfig folder.
        Path file = configDir.resolve(modId + "-" + type.name().toLowerCase() + ".toml");
        // The file is read and saved during registerConfig itself; Forge loads configs at a later
        // stage of mod loading.
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().build()) {
            if (Files.exists(file)) config.load();
            spec.load(config);
            config.save();
        }
    }
}
