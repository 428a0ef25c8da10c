/*
 * Registers the server's chat and utility commands through Forge events and keeps per-player
 * display data in static maps keyed by player name. That data covers prefixes, suffixes,
 * nicknames, show names, join dates and logout times. onServerStarting fills these maps from JSON
 * files under config, the commands read and change them while the server runs, and
 * onServerStopping writes them back. Seen data is also rewritten right after the show-name,
 * join-date, nickname-reset and command-spy commands. Several commands resolve a typed name
 * against the nickname map through normalizeNameForMatch. A sit command spawns an armor-stand seat
 * that onPlayerDismount removes again, and a euthanize command replaces a nearby horse-type entity
 * with named items.
 */
package org.zentavik.pceutilities.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zentavik.pceutilities.block.ModBlocks;
import org.zentavik.pceutilities.clipboard.commands.ClipboardCommand;

/**
 * Every handler here is static, so this class-level subscription links onServerStarting,
 * onServerStopping, onPlayerLogout, onRegisterCommands and onPlayerDismount to the Forge event
 * bus.
 */
@Mod.EventBusSubscriber
public class ModCommands {
    /**
     * Plain pretty-printing Gson used for seen_data.json and for reading the prefix and suffix
     * files, which hold name-to-JSON-string maps rather than component objects.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Writer for player_prefixes.json; the values it receives in onServerStopping are already
     * component JSON text produced by Component.Serializer.
     */
    private static final Gson PREFIX_GSON = new GsonBuilder()
            .registerTypeAdapter(Component.class, new ComponentAdapter())
            .setPrettyPrinting()
            .create();
    /**
     * Reads and writes player_nicknames.json, whose values are plain strings that may contain §
     * color codes.
     */
    private static final Gson NICKNAME_GSON = new GsonBuilder()
            .registerTypeAdapter(Component.class, new ComponentAdapter())
            .setPrettyPrinting()
            .create();
    /**
     * Writer for player_suffixes.json, fed the same kind of name-to-JSON-string map as
     * PREFIX_GSON.
     */
    private static final Gson SUFFIX_GSON = new GsonBuilder()
            .registerTypeAdapter(Component.class, new ComponentAdapter())
            .setPrettyPrinting()
            .create();

    /**
     * Display prefix per player name, normally one of the shared roleStyles components; isStaff
     * and /shrug search its rendered text, so the bracket labels also decide staff status and chat
     * color.
     */
    public static final Map<String, Component> playerPrefixes = new HashMap<>();
    /**
     * Suffix per player name, set from the same roleStyles entries as prefixes but stored and
     * saved separately.
     */
    public static final Map<String, Component> playerSuffixes = new HashMap<>();
    /**
     * Nickname per real player name, stored after & codes have become § codes. Its keys are the
     * only names the fuzzy lookups in /playerinfo, /resetshowname and /resetnick can resolve;
     * anything else falls back to the raw input.
     */
    public static final Map<String, String> playerNicknames = new HashMap<>();
    /**
     * Join date per player name, kept as the exact mm/dd/yyyy text the player typed; /setjoindate
     * writes it only once per name.
     */
    public static final Map<String, String> playerJoinDates = new HashMap<>();

    // persisted show names (real player name -> show name)
    public static final Map<String, String> playerShowNames = new HashMap<>();

    /**
     * Last command-spy choice per real name, recorded by /commandspy next to the state held in
     * CommandSpyManager.
     */
    public static final Map<String, Boolean> playerCommandSpy = new HashMap<>();
    public static final Set<UUID> commandSpies = new HashSet<>();
    /**
     * Seat armor stand per seated player. sit refuses a second seat while an entry exists, and
     * onPlayerDismount removes the entry. The map is keyed by the player object and lives only in
     * memory.
     */
    private static final Map<ServerPlayer, ArmorStand> sittingPlayers = new HashMap<>();
    /**
     * Logout time per player name in epoch milliseconds from System.currentTimeMillis;
     * onPlayerLogout fills it and /playerinfo turns it into the Last seen line.
     */
    public static final Map<String, Long> playerLogoutTimes = new HashMap<>();

    /**
     * These relative paths resolve against the server process's working directory, inside its
     * config folder.
     */
    private static final File PREFIX_FILE = new File("config/player_prefixes.json");
    private static final File SUFFIX_FILE = new File("config/player_suffixes.json");
    private static final File NICKNAME_FILE = new File("config/player_nicknames.json");
    /**
     * Holds logout times, join dates and show names together as three JSON objects written by
     * savePlayerData.
     */
    private static final File DATA_FILE = new File("config/seen_data.json");

    /**
     * Merges seen_data.json into the in-memory maps without clearing them, so entries already
     * present stay unless the file has the same key. A missing file leaves the maps untouched.
     */
    public static void loadPlayerData() {
        if (!DATA_FILE.exists()) return;

        try (FileReader reader = new FileReader(DATA_FILE)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);

            // Load logout times (support legacy format)
            if (root.has("logoutTimes")) {
                // Each value must be a JSON number; getAsLong throws otherwise, and that ends the
                // whole load through the catch below.
                JsonObject logoutTimes = root.getAsJsonObject("logoutTimes");
                for (String key : logoutTimes.keySet()) {
                    playerLogoutTimes.put(key, logoutTimes.get(key).getAsLong());
                }
            } else {
                // Without a logoutTimes object the file is read in the older flat layout, where
                // every top-level key is a player name mapped directly to a logout time in
                // milliseconds.
                for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                    playerLogoutTimes.put(entry.getKey(), entry.getValue().getAsLong());
                }
            }

            // Load join dates
            if (root.has("joinDates")) {
                // Join dates and show names are optional sections; a file in the flat layout must
                // contain only numeric values, or the loop above throws first.
                JsonObject joinDates = root.getAsJsonObject("joinDates");
                for (String key : joinDates.keySet()) {
                    playerJoinDates.put(key, joinDates.get(key).getAsString());
                }
            }

            // Load show names
            if (root.has("showNames")) {
                JsonObject showNames = root.getAsJsonObject("showNames");
                for (String key : showNames.keySet()) {
                    playerShowNames.put(key, showNames.get(key).getAsString());
                }
            }
        } catch (Exception e) {
            // Any failure, such as malformed JSON or a wrong value type, is only logged. Entries
            // put before the failure stay loaded, and the sections after it are skipped.
            LogUtils.getLogger().error("Failed to load player data.", e);
        }
    }

    // normalize for matching (show names + nicknames)
    private static String normalizeNameForMatch(String s) {
        // A null name becomes the empty string rather than throwing; note that the empty string is
        // contained in every other normalized string.
        if (s == null) return "";
        s = stripColorCodes(s);
        s = s.toLowerCase(Locale.ROOT);
        // keep only letters/digits
        StringBuilder out = new StringBuilder(s.length());
        // Example: "§bSky-Runner 2" loses "§b", is lowercased to "sky-runner 2", and keeps only
        // letters and digits, giving "skyrunner2". "&bSky" keeps its b because only § codes are
        // stripped, giving "bsky". Non-ASCII letters also pass Character.isLetterOrDigit and are
        // kept.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c)) out.append(c);
        }
        return out.toString();
    }


    /**
     * Fixed, immutable table from role key to a bracketed label, mostly white brackets around a
     * colored name, with some labels starting with a space. The key is what commands accept and
     * suggest, while the label text is what isStaff and /shrug search. Changing Owner, Admin, Mod
     * or Trial-Mod inside a label therefore changes who counts as staff. Trial-Builder and
     * Head-Builder display with a space instead of the hyphen. Map.ofEntries rejects duplicate
     * keys when the class loads.
     */
    public static final Map<String, Component> roleStyles = Map.ofEntries(
            Map.entry("Vet", Component.m_237113_(" [").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Vet").m_130940_(ChatFormatting.DARK_RED))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Vet-Tech", Component.m_237113_(" [").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Vet-Tech").m_130940_(ChatFormatting.RED))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Instructor", Component.m_237113_("[").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Instructor").m_130940_(ChatFormatting.DARK_AQUA))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Beginner", Component.m_237113_("[").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Beginner").m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Owner", Component.m_237113_("[").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Owner").m_130940_(ChatFormatting.BLUE).m_130940_(ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Trial-Mod", Component.m_237113_("[").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Trial-Mod").m_130940_(ChatFormatting.GOLD).m_130940_(ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Mod", Component.m_237113_("[").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Mod").m_130940_(ChatFormatting.GOLD).m_130940_(ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Admin", Component.m_237113_("[").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Admin").m_130940_(ChatFormatting.YELLOW).m_130940_(ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Pony", Component.m_237113_("[").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Pony").m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Pegasus", Component.m_237113_("[").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Pegasus").m_130940_(ChatFormatting.DARK_PURPLE))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Unicorn", Component.m_237113_("[").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Unicorn").m_130940_(ChatFormatting.LIGHT_PURPLE))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Newbie", Component.m_237113_("[").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Newbie").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Trial-Builder", Component.m_237113_("[").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Trial Builder").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Builder", Component.m_237113_("[").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Builder").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Head-Builder", Component.m_237113_("[").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Head Builder").m_130940_(ChatFormatting.DARK_GREEN))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("MUTE", Component.m_237113_("[").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_("MUTE").m_130940_(ChatFormatting.DARK_GRAY))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.DARK_GRAY))
            ),
            Map.entry("Breeder", Component.m_237113_(" [").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Breeder").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Stablehand", Component.m_237113_(" [").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Stablehand").m_130940_(ChatFormatting.DARK_PURPLE))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            ),
            Map.entry("Bronco", Component.m_237113_(" [").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Bronco").m_130940_(ChatFormatting.WHITE))
                    .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE))
            )
    );

    /**
     * Completes the role argument of /prefix with every roleStyles key plus the word reset, which
     * the command treats as removal.
     */
    private static final SuggestionProvider<CommandSourceStack> ROLE_SUGGESTIONS = (context, builder) -> {
        if (roleStyles != null) {
            roleStyles.keySet().forEach(builder::suggest);
        }
        builder.suggest("reset");
        return builder.buildFuture();
    };

    /**
     * Turns & followed by a digit, a to f, r or o into the matching § code, and leaves every other
     * pair as typed. Only lowercase letters are matched. Example: "&cRed&oIt" becomes "§cRed§oIt".
     */
    public static String parseColorCodes(String input) {
        return input.replaceAll("&([0-9a-fro])", "§$1");
    }

    /**
     * Removes each § code whose letter is a digit, a to f, k to o or r, leaving only the visible
     * text; /setnick uses it for length checks and normalizeNameForMatch for matching. Example:
     * "§cRed§oIt" becomes "RedIt".
     */
    public static String stripColorCodes(String text) {
        return text.replaceAll("§[0-9a-fklmnor]", "");
    }

    /**
     * Drops &k, &l, &m and &n pairs before parseColorCodes runs, so nicknames keep colors, italics
     * and reset but lose those four formats.
     */
    public static String stripUnwantedColorCodes(String text) {
        return text.replaceAll("&[klmn]", "");
    }

    /**
     * Rebuilds seen_data.json from the three in-memory maps and overwrites the whole file, so
     * anything not in memory at that moment is gone from disk afterwards.
     */
    public static void savePlayerData() {
        JsonObject root = new JsonObject();
        JsonObject logoutTimes = new JsonObject();
        for (Map.Entry<String, Long> entry : playerLogoutTimes.entrySet()) {
            logoutTimes.addProperty(entry.getKey(), entry.getValue());
        }
        JsonObject joinDates = new JsonObject();
        for (Map.Entry<String, String> entry : playerJoinDates.entrySet()) {
            joinDates.addProperty(entry.getKey(), entry.getValue());
        }
        JsonObject showNames = new JsonObject();
        for (Map.Entry<String, String> entry : playerShowNames.entrySet()) {
            showNames.addProperty(entry.getKey(), entry.getValue());
        }

        // These three keys are exactly what loadPlayerData looks for; renaming one here needs the
        // same change there.
        root.add("logoutTimes", logoutTimes);
        root.add("joinDates", joinDates);
        root.add("showNames", showNames);

        // FileWriter throws an IOException when the config directory is missing or not writable;
        // the error is logged and the in-memory data stays as it was.
        try (FileWriter writer = new FileWriter(DATA_FILE)) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            LogUtils.getLogger().error("Failed to save seen data.", e);
        }
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Seen data, prefixes, nicknames and suffixes are loaded together here once, at server
        // start; a datapack reload registers commands again but does not read older data back.
        loadPlayerData();
        if (PREFIX_FILE.exists()) {
            try (FileReader reader = new FileReader(PREFIX_FILE)) {
                // Each prefix value is component JSON text and is parsed back into a Component
                // with Component.Serializer, the reverse of the call in onServerStopping.
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                Map<String, String> serializedPrefixes = GSON.fromJson(reader, type);

                if (serializedPrefixes != null) {
                    serializedPrefixes.forEach((player, prefixJson) ->
                            playerPrefixes.put(player, Component.Serializer.m_130701_(prefixJson))
                    );
                }
            } catch (IOException e) {
                LogUtils.getLogger().error("Failed to load prefixes.", e);
            }
        }
        if (NICKNAME_FILE.exists()) {
            try (FileReader reader = new FileReader(NICKNAME_FILE)) {
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                Map<String, String> loadedNicknames = NICKNAME_GSON.fromJson(reader, type);
                if (loadedNicknames != null) {
                    // Loaded nicknames are merged into the map, replacing entries with the same
                    // name, and keep the § codes they were saved with.
                    playerNicknames.putAll(loadedNicknames);
                }
            } catch (IOException e) {
                LogUtils.getLogger().error("Failed to load nicknames.", e);
            }
        }
        if (SUFFIX_FILE.exists()) {
            try (FileReader reader = new FileReader(SUFFIX_FILE)) {
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                // Suffixes use the same name-to-component-JSON layout as prefixes.
                Map<String, String> serializedSuffixes = GSON.fromJson(reader, type);

                if (serializedSuffixes != null) {
                    serializedSuffixes.forEach((player, suffixJson) ->
                            playerSuffixes.put(player, Component.Serializer.m_130701_(suffixJson))
                    );
                }
            } catch (IOException e) {
                LogUtils.getLogger().error("Failed to load suffixes.", e);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Components are stored as JSON strings inside a name-to-string map. onServerStarting
        // reads them back the same way, so the two formats must change together.
        Map<String, String> serializedSuffixes = new HashMap<>();
        // Each component is turned into JSON text before writing, so colors, bold and nested parts
        // survive the trip through a plain string map.
        playerSuffixes.forEach((player, suffix) ->
                serializedSuffixes.put(player, Component.Serializer.m_130703_(suffix))
        );
        Map<String, String> serializedPrefixes = new HashMap<>();
        playerPrefixes.forEach((player, prefix) ->
                serializedPrefixes.put(player, Component.Serializer.m_130703_(prefix))
        );
        // Seen data is written first, and each of the three files after it has its own try block,
        // so a failure on one still lets the others be written.
        savePlayerData();
        try (FileWriter writer = new FileWriter(PREFIX_FILE)) {
            PREFIX_GSON.toJson(serializedPrefixes, writer);
        } catch (IOException e) {
            LogUtils.getLogger().error("Failed to save prefixes.", e);
        }
        try (FileWriter writer = new FileWriter(NICKNAME_FILE)) {
            NICKNAME_GSON.toJson(playerNicknames, writer);
        } catch (IOException e) {
            LogUtils.getLogger().error("Failed to save nicknames.", e);
        }
        try (FileWriter writer = new FileWriter(SUFFIX_FILE)) {
            SUFFIX_GSON.toJson(serializedSuffixes, writer);
        } catch (IOException e) {
            LogUtils.getLogger().error("Failed to save suffixes.", e);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Keyed by the entity's display-name text, the same key most commands use. The time stays
        // in memory until the next savePlayerData call writes it.
        String playerName = event.getEntity().m_7755_().getString();
        long logoutTime = System.currentTimeMillis();
        playerLogoutTimes.put(playerName, logoutTime);
    }
    /**
     * Decides staff status from the rendered text of the player's prefix: only [Owner], [Admin],
     * [Mod] or [Trial-Mod] count. No prefix means an empty component and never staff. [Trial-Mod]
     * is listed separately because it does not contain the substring [Mod], and suffixes are never
     * checked.
     */
    public static boolean isStaff(ServerPlayer player) {
        String name = player.m_7755_().getString();
        String prefix = playerPrefixes.getOrDefault(name, Component.m_237119_()).getString();
        return prefix.contains("[Owner]") || prefix.contains("[Admin]") ||
               prefix.contains("[Mod]") || prefix.contains("[Trial-Mod]");
    }

    /**
     * Registers every command below on the dispatcher given by the event, then the clipboard
     * commands. The handlers only read and write the static maps, so registering again does not
     * reset any data.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Needs permission level 2. The death reason is a single string argument, so a reason with
        // spaces must be quoted.
        dispatcher.register(Commands.m_82127_("euthanize")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("death reason", StringArgumentType.string())
                        .executes(ModCommands::executeEuthanize)));
        // Sends the caller one clickable line that opens the given page; the command is open to
        // any source.
        dispatcher.register(Commands.m_82127_("registry").executes(context -> {
            sendClickableMessage(
                    context.getSource(),
                    "https://wiki.example/registry",
                    "Click here to access the Registry!");
            return 1;
        }));
                // Players only. greedyString takes the rest of the line, so the show name may
                // contain spaces and is stored as typed.
                dispatcher.register(Commands.m_82127_("setshowname")
                .requires(src -> src.m_81373_() instanceof ServerPlayer)
                .then(Commands.m_82129_("showname", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            String realName = player.m_7755_().getString();
                            String showName = StringArgumentType.getString(ctx, "showname");

                            // A show name is set once per real name; changing it needs staff to
                            // run /resetshowname first.
                            if (playerShowNames.containsKey(realName)) {
                                ctx.getSource().m_81352_(
                                        Component.m_237113_("You have already set your show name. Please contact staff if it needs to be changed.")
                                                .m_130940_(ChatFormatting.RED)
                                );
                                return 0;
                            }

                            // Saved to disk at once, so the once-only rule still holds after a
                            // restart.
                            playerShowNames.put(realName, showName);
                            savePlayerData();
                            ctx.getSource().m_288197_(() ->
                                    Component.m_237113_("Your show name has been set to ")
                                            .m_7220_(Component.m_237113_(showName).m_130940_(ChatFormatting.AQUA)), false);
                            return 1;
                        })));
        // The requires check runs isStaff on the sender's prefix, so players without a staff
        // prefix cannot use or see the command.
        dispatcher.register(Commands.m_82127_("resetshowname")
                .requires(src -> src.m_81373_() instanceof ServerPlayer p && isStaff(p))
                .then(Commands.m_82129_("name", StringArgumentType.string())
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            String input = StringArgumentType.getString(ctx, "name");

                            // Input such as "-_-" normalizes to an empty string, which every
                            // nickname contains, so the entry with the shortest normalized
                            // nickname is picked. All three kinds of match are ranked only by
                            // normalized nickname length.
                            String normInput = normalizeNameForMatch(input);

                            // Match the real name or the nickname (ignoring colors and punctuation); shortest nickname wins.
                            String realName = playerNicknames.entrySet().stream()
                                    .filter(e -> normalizeNameForMatch(e.getKey()).equals(normInput)
                                            || normalizeNameForMatch(e.getValue()).equals(normInput)
                                            || normalizeNameForMatch(e.getValue()).contains(normInput))
                                    .min(Comparator.comparingInt(e ->
                                            normalizeNameForMatch(e.getValue()).length()
                                    ))
                                    .map(Map.Entry::getKey)
                                    .orElse(input);

                            // With no nickname match, realName is the raw input, so a player
                            // without a nickname can still be reset by typing the exact stored
                            // name.
                            if (!playerShowNames.containsKey(realName)) {
                                source.m_81352_(Component.m_237113_("§cNo show name set for: " + realName));
                                return 0;
                            }

                            // Removing the key lets the player run /setshowname again, since that
                            // command only checks whether a key exists.
                            playerShowNames.remove(realName);
                            savePlayerData();

                            source.m_288197_(() -> Component.m_237113_(
                                    "§7Show name reset for §f" + realName + "§7 (they can set it again)."),
                                    false
                            );
                            return 1;
                        })));
                // Players only. Typing exactly leave reaches the literal branch rather than the
                // target argument.
                dispatcher.register(Commands.m_82127_("focus")
                .requires(src -> src.m_81373_() instanceof ServerPlayer)

                // /focus leave
                .then(Commands.m_82127_("leave")
                        .executes(ctx -> {
                            ServerPlayer viewer = ctx.getSource().m_81375_();
                            FocusManager.clear(viewer.m_20148_());
                            viewer.m_213846_(Component.m_237113_("§7[Focus] Back to normal chat."));
                            return 1;
                        })
                )

                // /focus <name or nickname>
                .then(Commands.m_82129_("target", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            ServerPlayer viewer = ctx.getSource().m_81375_();
                            String raw = StringArgumentType.getString(ctx, "target").trim();
                            // Input that is blank after trimming gets a usage hint instead of a
                            // search.
                            if (raw.isEmpty()) {
                                viewer.m_213846_(Component.m_237113_("§7Usage: /focus <playerNicknameOrName> | leave"));
                                return 0;
                            }

                            ServerPlayer found = null;
                            String needle = raw.toLowerCase(Locale.ROOT);

                            // Only players online now are searched, in the order the server lists
                            // them, and the first whose real name or stored nickname equals the
                            // input ignoring case wins. Nicknames are compared as stored, § codes
                            // included, without the normalization used by /playerinfo.
                            for (ServerPlayer online : viewer.m_20194_().m_6846_().m_11314_()) {
                                String ign = online.m_7755_().getString();
                                String nick = playerNicknames.getOrDefault(ign, ign);

                                if (ign.equalsIgnoreCase(raw)
                                        || nick.equalsIgnoreCase(raw)
                                        || ign.toLowerCase(Locale.ROOT).equals(needle)
                                        || nick.toLowerCase(Locale.ROOT).equals(needle)) {
                                    found = online;
                                    break;
                                }
                            }

                            if (found == null) {
                                viewer.m_213846_(Component.m_237113_("§c[Focus] Couldn't find online player: " + raw));
                                return 0;
                            }

                            // FocusManager keeps the viewer-to-target pair by UUID; the label
                            // shown below prefers the stored nickname.
                            FocusManager.setTarget(viewer.m_20148_(), found.m_20148_());

                            String label = playerNicknames.getOrDefault(found.m_7755_().getString(),
                                    found.m_7755_().getString());

                            viewer.m_213846_(Component.m_237113_(
                                    "§7[Focus] Now only showing chat from §f" + label +
                                    "§7. Your messages are NOT private and can be seen by everyone. " +
                                    "Use §f/focus leave§7 to exit."
                            ));
                            return 1;
                        })
                )
        );
                // Players only. /channel staff switches the sender's own messages to staff-only
                // sending through ChannelManager, and /channel leave turns that off again; leave
                // has no staff check.
                dispatcher.register(Commands.m_82127_("channel")
                .requires(src -> src.m_81373_() instanceof ServerPlayer)

                // /channel leave
                .then(Commands.m_82127_("leave")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            ChannelManager.setStaffSendMode(p.m_20148_(), false);
                            p.m_213846_(Component.m_237113_("§7[Channel] Staff send-only mode OFF. Your messages now go to everyone."));
                            return 1;
                        })
                )

                // /channel staff
                .then(Commands.m_82127_("staff")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();

                            // The staff check sits here rather than in requires, so non-staff
                            // players can still run the command and get this refusal.
                            if (!isStaff(p)) {
                                p.m_213846_(Component.m_237113_("§c[Channel] Staff channel is staff-only."));
                                return 0;
                            }

                            ChannelManager.setStaffSendMode(p.m_20148_(), true);
                            p.m_213846_(Component.m_237113_(
                                    "§c[Channel] Staff send-only mode enabled. " +
                                    "Your messages now go to staff ONLY. You will still see the main chat."
                            ));
                            return 1;
                        })
                )
        );
        // /wiki, /rules and /faq work exactly like /registry and differ only in the target page
        // and the text.
        dispatcher.register(Commands.m_82127_("wiki")
                .executes(context -> {
                    sendClickableMessage(
                            context.getSource(),
                            "https://wiki.example/wiki",
                            "Click here to open the wiki!"
                    );
                    return 1;
                }));
        dispatcher.register(Commands.m_82127_("rules")
                .executes(context -> {
                    sendClickableMessage(
                            context.getSource(),
                            "https://wiki.example/rules",
                            "Click here to view the rules!"
                    );
                    return 1;
                }));
        dispatcher.register(Commands.m_82127_("faq")
                .executes(context -> {
                    sendClickableMessage(
                            context.getSource(),
                            "https://wiki.example/faq",
                            "Click here to see the faq!"
                    );
                    return 1;
                }));
        // Delegates to sit, which spawns and mounts the seat.
        dispatcher.register(Commands.m_82127_("sit")
                .executes(ModCommands::sit));
        // Open to every source. Resolves the typed name in up to four steps, each tried only when
        // the step before found nothing, then prints nickname, prefix, suffix, show name, join
        // date and last-seen time for that name.
        dispatcher.register(Commands.m_82127_("playerinfo")
                .then(Commands.m_82129_("name", StringArgumentType.string())
                        .executes(context -> {
                            String input = StringArgumentType.getString(context, "name");
                            CommandSourceStack source = context.getSource();

                            String normInput = normalizeNameForMatch(input);

                            // Try exact IGN match first
                            String realName = playerNicknames.keySet().stream()
                                    .filter(ign -> ign.equalsIgnoreCase(input))
                                    .findFirst()
                                    .orElse(null);

                            // Then exact nickname match (ignoring colors/whitespace/etc.)
                            if (realName == null) {
                                // playerNicknames is a HashMap with no fixed order, so when two
                                // nicknames normalize to the same text, which one findFirst
                                // returns is not defined.
                                realName = playerNicknames.entrySet().stream()
                                        .filter(e -> normalizeNameForMatch(e.getValue()).equals(normInput))
                                        .map(Map.Entry::getKey)
                                        .findFirst()
                                        .orElse(null);
                            }

                            // Then the shortest nickname containing the input
                            if (realName == null) {
                                // Example: input "sky" with nicknames "Skyrunner" and "Skye" and
                                // no exact match picks the key of "Skye", whose normalized length
                                // 4 beats 9.
                                realName = playerNicknames.entrySet().stream()
                                        .filter(e -> normalizeNameForMatch(e.getValue()).contains(normInput))
                                        .min(Comparator.comparingInt(e -> normalizeNameForMatch(e.getValue()).length()))
                                        .map(Map.Entry::getKey)
                                        .orElse(null);
                            }

                            // If we still don't know who this is, fall back to the raw input.
                            if (realName == null) realName = input;

                            // Every lookup below uses the resolved name. An unknown name still
                            // gets a reply, with Not set for the join date and the red no-data
                            // line for last seen.
                            String showName = playerShowNames.get(realName);

                            Component prefix = playerPrefixes.getOrDefault(realName, Component.m_237119_());
                            // Missing prefixes come back as an empty component, so the blank check
                            // covers both absent and empty ones.
                            boolean hasPrefix = (prefix != null && !prefix.getString().isBlank());

                            Component suffix = playerSuffixes.getOrDefault(realName, Component.m_237119_());
                            boolean hasSuffix = (suffix != null && !suffix.getString().isBlank());

                            // The join date is shown as the stored string, exactly as typed in
                            // /setjoindate.
                            String joinDate = playerJoinDates.getOrDefault(realName, "Not set");

                            Long lastSeen = playerLogoutTimes.get(realName);



                            String displayNick = playerNicknames.getOrDefault(realName, realName);
                            // A nickname identical to the real name counts as none, and the header
                            // then shows the real name alone.
                            boolean hasNick = (displayNick != null && !displayNick.equals(realName));

                            MutableComponent msg;
                            // The header is a mutable component; each later section is appended to
                            // it in place.
                            if (hasNick) {
                                msg = Component
                                        .m_237113_(displayNick)
                                        .m_130940_(ChatFormatting.WHITE)
                                        .m_7220_(Component.m_237113_(" aka ")
                                                .m_130940_(ChatFormatting.GRAY))
                                        .m_7220_(Component.m_237113_(realName)
                                                .m_130940_(ChatFormatting.WHITE));
                            } else {
                                msg = Component
                                        .m_237113_(realName)
                                        .m_130940_(ChatFormatting.WHITE);
                            }
                            // The labels carry their own newline, so each section starts on its
                            // own chat line.
                            if (hasPrefix) {
                                msg.m_7220_(Component.m_237113_("\nPrefix:").m_130940_(ChatFormatting.DARK_AQUA)
                                   .m_7220_(prefix.m_6881_().m_130940_(ChatFormatting.WHITE)));
                            }

                            if (hasSuffix) {
                                msg.m_7220_(Component.m_237113_("\nSuffix:").m_130940_(ChatFormatting.DARK_AQUA)
                                   .m_7220_(suffix.m_6881_().m_130940_(ChatFormatting.WHITE)));
                            }

                            // A show name is listed only when one exists and is not blank.
                            if (showName != null && !showName.isBlank()) {
                                msg.m_7220_(Component.m_237113_("\nShow name: ").m_130940_(ChatFormatting.DARK_AQUA))
                                .m_7220_(Component.m_237113_(showName).m_130940_(ChatFormatting.WHITE));
                            }

                            msg.m_7220_(Component.m_237113_("\nJoined: ").m_130940_(ChatFormatting.DARK_AQUA))
                            .m_7220_(Component.m_237113_(joinDate).m_130940_(ChatFormatting.WHITE));

                            if (lastSeen != null) {
                                // The difference is split into calendar-like units, where a month
                                // is 30 days and a year is 365 days. Each unit is taken from what
                                // is left after the units above it. For example, 90,061,000 ms gives
                                // 1d 1h 1m 1s, and 400 days gives years=1, months=35/30=1 and
                                // days=35%30=5, shown as "1y 1mo 5d". Units that are zero are left
                                // out, and a difference under one second leaves only "Last seen: ".
                                long difference = System.currentTimeMillis() - lastSeen;
                                long seconds = (difference / 1000) % 60;
                                long minutes = (difference / (60 * 1000)) % 60;
                                long hours = (difference / (60 * 60 * 1000)) % 24;
                                long afterYears = difference % (365L * 24 * 60 * 60 * 1000);
                                long days = (afterYears / (24 * 60 * 60 * 1000)) % 30;
                                long months = afterYears / (30L * 24 * 60 * 60 * 1000);
                                long years = difference / (365L * 24 * 60 * 60 * 1000);

                                StringBuilder seenMsg = new StringBuilder("Last seen: ");
                                if (years > 0) seenMsg.append(years).append("y ");
                                if (months > 0) seenMsg.append(months).append("mo ");
                                if (days > 0) seenMsg.append(days).append("d ");
                                if (hours > 0) seenMsg.append(hours).append("h ");
                                if (minutes > 0) seenMsg.append(minutes).append("m ");
                                if (seconds > 0) seenMsg.append(seconds).append("s");
                                // When seconds are zero the text ends with a trailing space; the
                                // whole string is appended as one white line.
                                msg.m_7220_(Component.m_237113_("\n" + seenMsg.toString()).m_130940_(ChatFormatting.WHITE));
                            } else {
                                msg.m_7220_(Component.m_237113_("\nLast seen: No data found").m_130940_(ChatFormatting.RED));
                            }

                            // The reply goes only to the caller; false keeps it from being passed
                            // on to operators.
                            source.m_288197_(() -> msg, false);
                            return 1;
                        })));

        // Players only. The date must be mm/dd/yyyy with a month from 01 to 12 and a four-digit
        // year, and it is stored as the typed string, never parsed into a date.
        dispatcher.register(Commands.m_82127_("setjoindate")
                .requires(source -> source.m_81373_() instanceof ServerPlayer)
                .then(Commands.m_82129_("date", StringArgumentType.greedyString())
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            String inputDate = StringArgumentType.getString(context, "date").trim();
                            // Example: "03/14/1592" passes, while "3/14/1592" fails because the
                            // month needs two digits.
                            if (!inputDate.matches("^(0[1-9]|1[0-2])/([0-2][0-9]|3[01])/\\d{4}$")) {
                                context.getSource().m_81352_(
                                        Component.m_237113_("Invalid date format! Use mm/dd/yyyy (e.g., 03/14/1592)")
                                );
                                return 0;
                            }
                            // Like the show name, the join date is set once per name; no command
                            // in this class removes a join date.
                            if (playerJoinDates.containsKey(player.m_7755_().getString())) {
                                context.getSource().m_81352_(
                                        Component.m_237113_("You have already set your join date!")
                                );
                                return 0;
                            }
                            // Saved immediately so the once-only check survives a restart.
                            playerJoinDates.put(player.m_7755_().getString(), inputDate);
                            savePlayerData();
                            context.getSource().m_288197_(
                                    () -> Component.m_237113_("Join date set to " + inputDate), false
                            );
                            return 1;
                        })
                ));
        // Permission level 2. The player argument may select several players, and each gets its
        // own confirmation or error.
        dispatcher.register(Commands.m_82127_("prefix")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("role", StringArgumentType.string())
                                .suggests(ROLE_SUGGESTIONS)
                                .executes(context -> {
                                    Collection<ServerPlayer> players = EntityArgument.m_91477_(context, "player");
                                    String role = StringArgumentType.getString(context, "role");

                                    for (ServerPlayer player : players) {
                                        // Keyed by the name from m_36316_(), a different call from
                                        // the m_7755_() text that isStaff, /shrug and /playerinfo
                                        // use as their key.
                                        String playerName = player.m_36316_().getName();
                                        // reset is matched ignoring case, but role keys must match
                                        // exactly, so "mod" is rejected while "Mod" is accepted.
                                        if ("reset".equalsIgnoreCase(role)) {
                                            playerPrefixes.remove(playerName);
                                            context.getSource().m_288197_(() -> Component.m_237113_("Removed prefix for " + playerName), true);
                                        } else if (roleStyles.containsKey(role)) {
                                            // The same roleStyles component object is stored for
                                            // every player given that role.
                                            Component styledPrefix = roleStyles.get(role);
                                            playerPrefixes.put(playerName, styledPrefix);
                                            context.getSource().m_288197_(() -> Component.m_237113_("Set prefix for " + playerName + " to: ").m_7220_(styledPrefix), true);
                                        } else {
                                            context.getSource().m_81352_(Component.m_237113_("Invalid role: " + role).m_130940_(ChatFormatting.RED));
                                        }
                                    }
                                    return 1;
                                })
                        )
                )
        );
        // Same flow as /prefix but writing playerSuffixes; its inline suggestion provider offers
        // the same keys plus reset.
        dispatcher.register(Commands.m_82127_("suffix")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("role", StringArgumentType.string())
                                .suggests((context, builder) -> {
                                    roleStyles.keySet().forEach(builder::suggest);
                                    builder.suggest("reset");
                                    return builder.buildFuture();
                                })
                                .executes(context -> {
                                    Collection<ServerPlayer> players = EntityArgument.m_91477_(context, "player");
                                    String role = StringArgumentType.getString(context, "role");

                                    for (ServerPlayer player : players) {
                                        String playerName = player.m_36316_().getName();
                                        if ("reset".equalsIgnoreCase(role)) {
                                            playerSuffixes.remove(playerName);
                                            context.getSource().m_288197_(() -> Component.m_237113_("Removed suffix for " + playerName), true);
                                        } else if (roleStyles.containsKey(role)) {
                                            Component styledSuffix = roleStyles.get(role);
                                            playerSuffixes.put(playerName, styledSuffix);
                                            context.getSource().m_288197_(() -> Component.m_237113_("Set suffix for " + playerName + " to: ").m_7220_(styledSuffix), true);
                                        } else {
                                            context.getSource().m_81352_(Component.m_237113_("Invalid role: " + role).m_130940_(ChatFormatting.RED));
                                        }
                                    }
                                    return 1;
                                })
                        )
                )
        );
        // Kept as a permission-level-2 command that only answers with an error-style message
        // pointing to /setnick.
        dispatcher.register(Commands.m_82127_("nickname")
                .requires(source -> source.m_6761_(2))
                .executes(context -> {
                    context.getSource().m_81352_(
                            Component.m_237113_("The /nickname command is disabled. Please use /setnick")
                    );
                    return 1;
                })
        );
        // Players only. Broadcasts the sender's prefix, nickname, suffix and a shrug to every
        // online player, coloring the shrug by role.
        dispatcher.register(Commands.m_82127_("shrug")
                .requires(source -> source.m_81373_() instanceof ServerPlayer)
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    String playerName = player.m_7755_().getString();
                    // Prefix and suffix default to empty components and the nickname to the real
                    // name, so the line still works for a player with none of them.
                    Component prefix = playerPrefixes.getOrDefault(playerName, Component.m_237119_());
                    String nickname = playerNicknames.getOrDefault(playerName, playerName);
                    Component suffix = playerSuffixes.getOrDefault(playerName, Component.m_237119_());
                    ChatFormatting chatColor = ChatFormatting.WHITE;
                    // Mod and Trial-Mod give gold, then Admin yellow, then Owner blue, checked in
                    // that order; any other prefix, or none, keeps white.
                    if (prefix.getString().contains("[Mod]") || prefix.getString().contains("[Trial-Mod]")) {
                        chatColor = ChatFormatting.GOLD;
                    } else if (prefix.getString().contains("[Admin]")) {
                        chatColor = ChatFormatting.YELLOW;
                    } else if (prefix.getString().contains("[Owner]")) {
                        chatColor = ChatFormatting.BLUE;

                    }
                    // The nickname goes in as literal text, so the § codes saved by /setnick still
                    // color it when shown.
                    MutableComponent shrugMessage = Component.m_237113_("")
                            .m_7220_(prefix)
                            .m_7220_(Component.m_237113_(" "))
                            .m_7220_(Component.m_237113_(nickname))
                            .m_7220_(suffix)
                            .m_7220_(Component.m_237113_(": "))
                            .m_7220_(Component.m_237113_("¯\\_(ツ)_/¯").m_130940_(chatColor));
                    // false sends it as a normal system chat message rather than an action-bar
                    // overlay.
                    player.m_20194_().m_6846_().m_240416_(shrugMessage, false);
                    return 1;
                })
        );
        // Players set their own nickname; greedyString allows spaces.
        dispatcher.register(Commands.m_82127_("setnick")
                .requires(source -> source.m_81373_() instanceof ServerPlayer)
                .then(Commands.m_82129_("nickname", StringArgumentType.greedyString())
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            String nicknameInput = StringArgumentType.getString(context, "nickname");
                            // The word reset in any letter case removes the nickname instead, so
                            // reset itself can never become a nickname.
                            if ("reset".equalsIgnoreCase(nicknameInput)) {
                                playerNicknames.remove(player.m_7755_().getString());
                                context.getSource().m_288197_(() -> Component.m_237113_("Your nickname has been reset."), true);
                            } else {
                                // Order matters: unwanted & codes go first, then the rest become §
                                // codes, then all § codes are stripped to measure visible length.
                                // Example: "&c&lSkyRunner" becomes "&cSkyRunner", then
                                // "§cSkyRunner", whose plain form "SkyRunner" has 9 characters and
                                // passes.
                                String cleanedNickname = stripUnwantedColorCodes(nicknameInput);
                                String finalNickname = parseColorCodes(cleanedNickname);
                                String plainNickname = stripColorCodes(finalNickname);
                                // The limit counts visible characters only, so color codes do not
                                // use up the 16.
                                if (plainNickname.length() > 16) {
                                    context.getSource().m_81352_(
                                            Component.m_237113_("Nicknames cannot be longer than 16 characters ignoring formatting codes.")
                                    );
                                    return 0;
                                }
                                // Not written to disk here; the nickname reaches
                                // player_nicknames.json only when onServerStopping runs.
                                playerNicknames.put(player.m_7755_().getString(), finalNickname);
                                context.getSource().m_288197_(() -> Component.m_237113_("Your nickname has been set to: ").m_7220_(Component.m_237113_(finalNickname)), true);
                            }
                            return 1;
                        })
                )
        );
        // Toggles the sender's UUID in ChatControl.chatDisabledPlayers. The set lives only in
        // memory, so every player starts with chat enabled after a restart.
        dispatcher.register(Commands.m_82127_("togglechat")
                .requires(source -> source.m_81373_() instanceof ServerPlayer)
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    UUID uuid = player.m_20148_();

                    if (ChatControl.chatDisabledPlayers.contains(uuid)) {
                        ChatControl.chatDisabledPlayers.remove(uuid);
                        player.m_213846_(Component.m_237113_("§aChat re-enabled."));
                    } else {
                        ChatControl.chatDisabledPlayers.add(uuid);
                        player.m_213846_(Component.m_237113_("§cChat disabled for this session."));
                    }

                    return 1;
                })
        );
        dispatcher.register(Commands.m_82127_("commandspy")
                .requires(src -> src.m_81373_() instanceof ServerPlayer)
                .executes(ctx -> {
                    ServerPlayer p = ctx.getSource().m_81375_();
                    String realName = p.m_7755_().getString();

                    if (!isStaff(p)) {
                        p.m_213846_(Component.m_237113_("§c[CommandSpy] Staff only."));
                        return 0;
                    }

                    // The new state is the opposite of what CommandSpyManager reports now, so each
                    // run flips it.
                    boolean now = !CommandSpyManager.isEnabled(p.m_20148_());
                    CommandSpyManager.setEnabled(p.m_20148_(), now);

                    // The choice is also recorded by real name in playerCommandSpy before
                    // savePlayerData runs.
                    playerCommandSpy.put(realName, now);
                    savePlayerData();

                    p.m_213846_(Component.m_237113_(now ? "§a[CommandSpy] Enabled." : "§7[CommandSpy] Disabled."));
                    return 1;
                })
        );
        // Staff only through requires. Resolves the name the same way as /resetshowname and
        // deletes that nickname entry.
        dispatcher.register(Commands.m_82127_("resetnick")
                .requires(src -> src.m_81373_() instanceof ServerPlayer p && isStaff(p))
                .then(Commands.m_82129_("name", StringArgumentType.string())
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            String input = StringArgumentType.getString(ctx, "name");

                            // normalize like /playerinfo
                            String normInput = normalizeNameForMatch(input);

                            String realName = playerNicknames.entrySet().stream()
                                    .filter(e -> normalizeNameForMatch(e.getKey()).equals(normInput)
                                            || normalizeNameForMatch(e.getValue()).equals(normInput)
                                            || normalizeNameForMatch(e.getValue()).contains(normInput))
                                    .min(Comparator.comparingInt(e -> normalizeNameForMatch(e.getValue()).length()))
                                    .map(Map.Entry::getKey)
                                    .orElse(input);

                            // With no match realName equals the raw input, so the error shows what
                            // was typed.
                            if (!playerNicknames.containsKey(realName)) {
                                source.m_81352_(Component.m_237113_("§cNo nickname data found for: " + input));
                                return 0;
                            }

                            playerNicknames.remove(realName);
                            // savePlayerData writes only seen data, so the nickname removal
                            // reaches player_nicknames.json through onServerStopping.
                            savePlayerData();

                            source.m_288197_(() -> Component.m_237113_(
                                    "§7Nickname reset for §f" + realName + "§7 (now shows IGN)."),
                                    false
                            );

                            return 1;
                        })));
                
        // Registered on the same dispatcher each time these commands are.
        ClipboardCommand.register(dispatcher);
    }   

    /**
     * UUIDs of players who switched chat off with /togglechat; the static set is shared by all
     * code that reads it, and nothing in this class saves it.
     */
    public class ChatControl {
        public static final Set<UUID> chatDisabledPlayers = new HashSet<>();
    }

    /**
     * Reacts to every dismount of a server player from any armor stand, not only seats made by
     * sit.
     */
    @SubscribeEvent
    public static void onPlayerDismount(EntityMountEvent event) {
        if (!event.isDismounting()) return;

        if (event.getEntityMounting() instanceof ServerPlayer player &&
                event.getEntityBeingMounted() instanceof ArmorStand seat) {
            // The map entry goes first, so the player can run /sit again right away.
            sittingPlayers.remove(player);

            // A seat that still exists is discarded, and the player is moved 1.75 blocks up,
            // adding back the 1.75 that sit subtracted when placing the seat.
            if (!seat.m_213877_()) {
                seat.m_142687_(Entity.RemovalReason.DISCARDED);
                Vec3 newPosition = player.m_20182_().m_82520_(0, 1.75, 0);
                player.m_6021_(newPosition.f_82479_, newPosition.f_82480_, newPosition.f_82481_);
            }
        }
    }
    private static void setDiscordIntegrationHide(ServerPlayer player, boolean hide) {
    String cmd = "settings hideFromDiscord " + (hide ? "true" : "false");
    try {
        player.m_20194_().m_129892_().m_230957_(player.m_20203_(), cmd);
    } catch (Exception ignored) {
    }
}
    /**
     * Seats a player on a new armor stand; a non-player source gets no message and still a result
     * of 1.
     */
    private static int sit(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer player) {
            // One seat per player while a sittingPlayers entry exists; onPlayerDismount clears the
            // entry.
            if (sittingPlayers.containsKey(player)) {
                source.m_81352_(Component.m_237113_("You are already sitting!").m_130940_(ChatFormatting.RED));
                return 0;
            }
            Vec3 position = player.m_20182_();
            ArmorStand seat = new ArmorStand(EntityType.f_20529_, player.m_9236_());
            // The stand goes 1.75 blocks below the player, is made invisible, invulnerable and
            // free of gravity, gets the name Seat with the name hidden, and is turned to the
            // player's facing.
            seat.m_6034_(position.f_82479_, position.f_82480_ - 1.75, position.f_82481_);
            seat.m_6842_(true);
            seat.m_20331_(true);
            seat.m_20242_(true);
            seat.m_6593_(Component.m_237113_("Seat"));
            seat.m_20340_(false);
            seat.m_146922_(player.m_146908_());
            seat.m_146926_(player.m_146909_());
            // The seat is added to the world before the player mounts it, and the mount is forced.
            player.m_9236_().m_7967_(seat);
            player.m_7998_(seat, true);
            sittingPlayers.put(player, seat);
            source.m_288197_(() -> Component.m_237113_("You are now sitting!").m_130940_(ChatFormatting.GREEN), false);
        }
        return 1;
    }

    /**
     * Builds one aqua line that opens the given URL when clicked and shows it on hover, then sends
     * it only to the caller.
     */
    private static void sendClickableMessage(CommandSourceStack source, String url, String message) {
        Component clickableMessage = Component.m_237113_(message).m_130938_(style ->
                style.m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, url))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to open: " + url)))
                        .m_131140_(ChatFormatting.AQUA)
        );
        source.m_288197_(() -> clickableMessage, false);
    }

    /**
     * Finds the first entity of the horse type near the player, logs its details, removes it as
     * killed, and gives the player a named urn and a book recording the cause.
     */
    private static int executeEuthanize(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String deathReason = StringArgumentType.getString(context, "death reason");
        if (source.m_81373_() instanceof ServerPlayer player) {
            ServerLevel level = (ServerLevel) player.m_20193_();
            // If that id is not registered, orElse supplies the built-in type instead, and the
            // search then looks for that type.
            EntityType<?> swemHorseEntityType = EntityType.m_20632_("swem:swem_horse").orElse(EntityType.f_20457_);
            // Searches entities whose boxes meet the player's bounding box grown by 1.0 block on
            // each side, the player excluded; list order decides which one is taken when several
            // qualify.
            List<Entity> nearbyEntities = level.m_45933_(player, player.m_20191_().m_82400_(1.0D));
            Entity targetHorse = null;
            for (Entity entity : nearbyEntities) {
                if (entity.m_6095_() == swemHorseEntityType) {
                    targetHorse = entity;
                    break;
                }
            }
            if (targetHorse == null) {
                source.m_81352_(Component.m_237113_("No SWEM horses found within range."));
                return 0;
            }
            // Entities without a custom name are reported as Unnamed Horse.
            String horseName = targetHorse.m_8077_() ? targetHorse.m_7755_().getString() : "Unnamed Horse";
            String horseUUID = targetHorse.m_20148_().toString();
            String dimension = level.m_46472_().m_135782_().toString();
            String coordinates = String.format("X: %.2f, Y: %.2f, Z: %.2f", targetHorse.m_20185_(), targetHorse.m_20186_(), targetHorse.m_20189_());
            // Logged at info level before removal, so the log line keeps name, UUID, dimension id
            // and coordinates rounded to two decimals.
            LogUtils.getLogger().info("Horse euthanized - Name: {}, UUID: {}, Dimension: {}, Coordinates: {}, Reason: {}",
                    horseName, horseUUID, dimension, coordinates, deathReason);
            // The entity is removed before the items are made, so it is gone even if giving the
            // items fails.
            targetHorse.m_142687_(Entity.RemovalReason.KILLED);
            // The urn is the DEATH_URN block as an item, renamed in gold; the book's name carries
            // the death reason.
            ItemStack deathUrnStack = new ItemStack(ModBlocks.DEATH_URN.get());
            ItemStack reasonBook = new ItemStack(Items.f_42517_);
            deathUrnStack.m_41714_(Component.m_237113_("Remains of " + horseName).m_130940_(ChatFormatting.GOLD));
            reasonBook.m_41714_(Component.m_237113_("Cause of death: " + deathReason));
            // Each item is offered to the inventory first and dropped at the player when it does
            // not fit.
            if (!player.m_150109_().m_36054_(deathUrnStack)) {
                player.m_36176_(deathUrnStack, false);
            }
            if (!player.m_150109_().m_36054_(reasonBook)) {
                player.m_36176_(reasonBook, false);
            }
            // true also passes this success message on to operators.
            source.m_288197_(() -> Component.m_237113_("The horse '" + horseName + "' has been euthanized for " + deathReason), true);
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("This command can only be executed by a player."));
            return 0;
        }
    }
}
