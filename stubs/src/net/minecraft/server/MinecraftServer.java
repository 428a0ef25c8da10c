/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the integrated server: its three dimensions, players, their profiles, commands, world folder and
   the tasks queued for its thread. Each dimension's blocks are kept in the world folder as blocks_<dimension>.json. */
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public class MinecraftServer {
    private final Path worldPath;
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Commands commands = new Commands();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread serverThread = Thread.currentThread();

    public MinecraftServer(Path worldPath) throws IOException {
        this.worldPath = worldPath;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, BuiltinDimensionTypes.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, BuiltinDimensionTypes.f_223539_));
        levels.put(Level.END, new ServerLevel(this, Level.END, BuiltinDimensionTypes.f_223540_));
        for (ServerLevel level : levels.values()) level.load(blocksFile(level));
    }

    private Path blocksFile(ServerLevel level) {
        return worldPath.resolve("blocks_" + level.m_46472_().m_135782_().getPath() + ".json");
    }

    /** Saves each dimension's blocks, as the game saves its world when it stops. */
    public void saveAll() throws IOException {
        for (ServerLevel level : levels.values()) level.save(blocksFile(level));
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public Commands m_129892_() {
        return commands;
    }

    public Path m_129843_(LevelResource resource) {
        return worldPath.resolve(resource.getId()).normalize();
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** Runs the task now on the server thread, else queues it for the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run();
        else tasks.add(task);
    }

    /** One game tick: the queued tasks, then the tick events around every entity's tick. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity.m_213877_()) continue;
                if (entity instanceof ServerPlayer player) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                entity.tick();
                if (entity instanceof LivingEntity living) MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(living));
                if (entity instanceof ServerPlayer player) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
