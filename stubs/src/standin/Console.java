/* Stand-in for the game and Forge's mod loader (neither is available here): the console that starts the game with
   its integrated server and one client in one process, loads the mod the way Forge does, and plays console lines
   as players' actions. It runs in the current folder (config/ and world/ are made there), reads lines from standard
   input until "stop" or their end, echoes each as "> line" and prints what players are shown. */
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.ParseResults;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Console {
    private final IEventBus modBus = IEventBus.create();
    private final Map<String, Entity> named = new HashMap<>();
    private MinecraftServer server;

    public static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }

    public static String coords(double x, double y, double z) {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f", x, y, z);
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console();
        console.start(Path.of("").toAbsolutePath());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            print("> " + line);
            if (line.strip().equals("stop")) break;
            try {
                console.play(line);
            } catch (Exception e) {
                print("[error] " + e);
                e.printStackTrace();
            }
        }
        // As the game's server, the program ends once the mod's own threads still at work have ended
        console.stop();
    }

    /** Loads every mod found through its META-INF/mods.toml, fills the registries and starts the server. */
    void start(Path runDir) throws Exception {
        Stream.of(Blocks.class, Items.class, EntityType.class, SwemHorse.class).forEach(Console::initialize);
        ClassLoader loader = Console.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Config toml;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                toml = new TomlParser().parse(reader);
            }
            List<Config> mods = toml.get("mods");
            for (Config mod : mods) loadMod(mod.get("modId"), Path.of(url.toURI()).getParent().getParent(), runDir, loader);
        }
        // RegisterEvent is posted for these five registries only, in this fixed order, while Forge
        // posts it for every registry.
        for (ForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.SOUND_EVENTS,
                ForgeRegistries.ENTITY_TYPES, ForgeRegistries.BLOCK_ENTITY_TYPES)) {
            modBus.post(new RegisterEvent(registry));
        }
        // Only client setup is posted; Forge also posts common setup and its other loading events.
        modBus.post(new FMLClientSetupEvent());

        Files.createDirectories(runDir.resolve("world"));
        server = new MinecraftServer(runDir.resolve("world"));
        ServerLifecycleHooks.setCurrentServer(server);
        SwemHorse.registerCommands(server.m_129892_().m_82094_());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        // ServerStartedEvent, which Forge posts after this one, is never posted.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        print("[Server] Done: the server has started");
    }

    private void loadMod(String modId, Path root, Path runDir, ClassLoader loader) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        ModLoadingContext.set(new ModLoadingContext(modId, runDir.resolve("config")));
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) type.getConstructor().newInstance();
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // The annotation's Dist list is ignored, because client and server share one process
            // here; Forge skips subscribers that are not meant for the running side.
            if (subscriber == null || !(subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
    }

    void stop() throws Exception {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        print("[Server] Stopping the server");
        server.saveAll();
    }

    private static void initialize(Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plays one console line. */
    void play(String line) throws Exception {
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            ServerPlayer player = player(line.substring(0, colon));
            String text = line.substring(colon + 2);
            if (text.startsWith("/")) server.m_129892_().m_230957_(player.m_20203_(), text);
            else chat(player, text);
            return;
        }
        if (line.startsWith("/")) {
            ServerLevel overworld = server.getLevel(Level.OVERWORLD);
            // The console source sits at 0 0 0 here; the game's server console uses the overworld
            // spawn point.
            server.m_129892_().m_230957_(new CommandSourceStack(null, new Vec3(0, 0, 0), overworld, 4, "Server"), line);
            return;
        }
        String[] a = line.split(" ");
        switch (a[0]) {
            case "join" -> join(a[1]);
            case "leave" -> leave(player(a[1]));
            case "op" -> {
                player(a[1]).setPermissionLevel(4);
                print("[Server] Made " + a[1] + " a server operator");
            }
            case "tab" -> {
                ServerPlayer player = player(a[1]);
                String partial = line.substring(line.indexOf('/') + 1);
                ParseResults<CommandSourceStack> parse = server.m_129892_().m_82094_().parse(partial, player.m_20203_());
                print("[" + a[1] + " suggestions] " + String.join(" ", server.m_129892_().m_82094_().getCompletionSuggestions(parse).get().getList()));
            }
            case "tp" -> teleport(player(a[1]).m_20201_(), pos(a, 2), a.length > 5 ? a[5] : null);
            case "spawn" -> spawn(a);
            case "ride" -> player(a[1]).m_7998_(entity(a[2]), true);
            case "dismount" -> player(a[1]).stopRiding();
            case "swell" -> ((Creeper) entity(a[1])).setSwelling(Float.parseFloat(a[2]));
            case "hold" -> player(a[1]).m_21008_(InteractionHand.MAIN_HAND,
                    new ItemStack(item(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1));
            case "inv" -> inventory(player(a[1]));
            case "useitem" -> useItem(player(a[1]));
            // Only the event is posted. When it is not canceled, the game would go on to call the
            // entity's own interaction and the held item's, which this stub does not do.
            case "interact" -> MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player(a[1]), InteractionHand.MAIN_HAND, entity(a[2])));
            case "setblock" -> level(a, 5).m_7731_(blockPos(a, 1), ForgeRegistries.BLOCKS.getValue(new ResourceLocation(a[4])).m_49966_(), 3);
            case "place" -> place(player(a[1]), blockPos(a, 2));
            case "use" -> use(player(a[1]), blockPos(a, 2));
            // The block is set straight to air: no BreakEvent is posted and nothing drops, unlike
            // a player breaking a block in the game.
            case "break" -> level(a, 4).m_7731_(blockPos(a, 1), Blocks.f_50016_.m_49966_(), 3);
            case "block" -> print("[block] " + String.join(" ", Arrays.copyOfRange(a, 1, 4)) + " " + level(a, 4).m_8055_(blockPos(a, 1)));
            case "entities" -> entities();
            case "creative" -> creative();
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            default -> print("[error] unknown line: " + line);
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    private Entity entity(String name) {
        Entity entity = named.get(name);
        if (entity == null) throw new IllegalArgumentException("no entity " + name);
        return entity;
    }

    private static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("no item " + id);
        return item;
    }

    private static Vec3 pos(String[] a, int from) {
        return new Vec3(Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2]));
    }

    private static BlockPos blockPos(String[] a, int from) {
        return BlockPos.m_274446_(pos(a, from));
    }

    private ServerLevel level(String dimension) {
        if (dimension == null) return server.getLevel(Level.OVERWORLD);
        ServerLevel level = server.getLevel(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(dimension)));
        if (level == null) throw new IllegalArgumentException("no dimension " + dimension);
        return level;
    }

    private ServerLevel level(String[] a, int index) {
        return level(a.length > index ? a[index] : null);
    }

    private void join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        ServerPlayer player = new ServerPlayer(server, overworld, profile);
        // Every join starts at this spot in the overworld; the game uses the world spawn or the
        // player's saved position.
        player.m_6034_(0.5, 64, 0.5);
        overworld.m_7967_(player);
        server.m_6846_().m_11314_().add(player);
        server.m_129927_().add(profile);
        named.put(name, player);
        print("[Server] " + name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void leave(ServerPlayer player) {
        player.stopRiding();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
        player.m_9236_().removeEntity(player);
        print("[Server] " + player.m_36316_().getName() + " left the game");
    }

    private void chat(ServerPlayer player, String text) {
        if (MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, Component.m_237113_(text)))) return;
        server.m_6846_().m_240416_(Component.m_237113_("<" + player.m_36316_().getName() + "> " + text), false);
    }

    /** Moves the entity (with what rides it) to the position, in another dimension when one is named. */
    private void teleport(Entity root, Vec3 to, String dimension) {
        Level target = dimension == null ? root.m_9236_() : level(dimension);
        if (target != root.m_9236_()) moveTo(root, target);
        root.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
    }

    /**
     * The same entity object moves, with its riders still on it, and only named entities are
     * checked as riders. The game instead recreates a non-player entity in the new dimension.
     */
    private void moveTo(Entity entity, Level target) {
        entity.m_9236_().removeEntity(entity);
        entity.setLevel(target);
        target.m_7967_(entity);
        for (Entity other : List.copyOf(named.values())) {
            if (other.m_20202_() == entity) moveTo(other, target);
        }
    }

    private void spawn(String[] a) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1]));
        if (type == null) throw new IllegalArgumentException("no entity type " + a[1]);
        Entity entity = type.create(server.getLevel(Level.OVERWORLD));
        entity.m_6034_(Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]));
        entity.m_6593_(Component.m_237113_(a[2]));
        for (int i = 6; i < a.length; i++) {
            String key = a[i].substring(0, a[i].indexOf('='));
            String value = a[i].substring(key.length() + 1);
            entity.getSavedData().put(key, value.matches("-?\\d+") ? (Object) Integer.parseInt(value) : value);
        }
        entity.m_9236_().m_7967_(entity);
        named.put(a[2], entity);
        print("[Server] Summoned " + a[2] + " (" + a[1] + ") with id " + entity.m_20148_());
    }

    private void inventory(ServerPlayer player) {
        List<String> slots = new ArrayList<>();
        List<ItemStack> items = player.m_150109_().items;
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).m_41619_()) slots.add(slot + ": " + items.get(slot));
        }
        print("[" + player.m_36316_().getName() + " inventory] " + (slots.isEmpty() ? "empty" : String.join(", ", slots)));
    }

    /**
     * Forge's RightClickItem event is not posted before the item's use, as it is in the game.
     */
    private void useItem(ServerPlayer player) {
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        if (stack.m_41619_()) return;
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        player.m_21008_(InteractionHand.MAIN_HAND, result.getObject().m_41619_() ? ItemStack.f_41583_ : result.getObject());
    }

    /**
     * Placing skips the RightClickBlock event and the block's own use, both of which the game runs
     * before placing.
     */
    private void place(ServerPlayer player, BlockPos pos) {
        if (player.m_21120_(InteractionHand.MAIN_HAND).m_41720_() instanceof BlockItem blockItem
                && player.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50016_)) {
            blockItem.place(new BlockPlaceContext(player, InteractionHand.MAIN_HAND, pos));
        }
    }

    /**
     * Only the block's use runs. The held item's use on the block, which the game tries when the
     * block does nothing, is not called.
     */
    private void use(ServerPlayer player, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(pos);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit))) return;
        BlockState state = player.m_9236_().m_8055_(pos);
        state.m_60734_().m_6227_(state, player.m_9236_(), pos, player, InteractionHand.MAIN_HAND, hit);
    }

    private void entities() {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                StringBuilder sb = new StringBuilder("[entity] ").append(entity.m_7755_().getString()).append(' ')
                        .append(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_())).append(" at ")
                        .append(coords(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()))
                        .append(" in ").append(level.m_46472_().m_135782_());
                if (entity.m_20202_() != null) sb.append(" riding ").append(entity.m_20202_().m_7755_().getString());
                if (entity instanceof ItemEntity item) sb.append(" holding ").append(item.getItem());
                EntityRenderer<?> renderer = EntityRenderers.get(entity.m_6095_());
                if (renderer != null) sb.append(" drawn by ").append(renderer.getClass().getSimpleName());
                print(sb.toString());
            }
        }
    }

    /** The client builds its creative tab: every item, less what the tab's listeners remove. */
    private void creative() {
        // Here the tab starts with every registered item and listeners remove from it. In Forge
        // the event is posted once for each tab, which starts with its own items.
        MutableHashedLinkedMap<ItemStack, Boolean> entries = new MutableHashedLinkedMap<>();
        for (Item item : ForgeRegistries.ITEMS.getValues()) entries.put(new ItemStack(item), true);
        modBus.post(new BuildCreativeModeTabContentsEvent(entries));
        List<String> shown = new ArrayList<>();
        entries.forEach(entry -> shown.add(entry.getKey().m_41720_().toString()));
        print("[creative] " + String.join(" ", shown));
    }

    /** Runs game ticks at 20 a second. */
    private void tick(int count) throws InterruptedException {
        // Ticks run only when a line asks for them; the game's server ticks on its own, without
        // stopping.
        long start = System.nanoTime();
        for (int i = 1; i <= count; i++) {
            server.tick();
            long wait = start + i * 50_000_000L - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
        }
    }
}
