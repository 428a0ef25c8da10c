/*
 * The mod's common config, loaded from config/pceutilities-common.toml. COMMON.pceutilities lists the
 * item ids hidden from the creative mode tabs, and Event_Logger_URL is where race results are
 * posted. On the client, Client.updateHiddenItems puts the server's list in place of the local one.
 */
package org.zentavik.pceutilities;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class PCEUtilitiesConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final Common COMMON = new Common(BUILDER);

    public static final ForgeConfigSpec.ConfigValue<String> Event_Logger_URL = BUILDER
            .comment("Where race results are posted")
            .define("Event_Logger_URL", "http://localhost:3001/results");

    public static final ForgeConfigSpec COMMON_SPEC = BUILDER.build();

    public static class Common {
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> pceutilities;

        Common(ForgeConfigSpec.Builder builder) {
            builder.push("creative_tabs");
            pceutilities = builder
                    .comment("Item ids hidden from the creative mode tabs")
                    .defineList("pceutilities", List.of(), id -> id instanceof String);
            builder.pop();
        }
    }

    public static class Client {
        public static void updateHiddenItems(List<String> hiddenItems) {
            COMMON.pceutilities.set(hiddenItems);
        }
    }
}
