/* Stand-in for Minecraft 1.20.1 (not served by any registry here): one dimension: its blocks, block entities and entities.
   Its placed blocks, with their block entities' tags, are saved to a JSON file when they changed, and read back from it. */
package net.minecraft.world.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import standin.Console;

public class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = new RandomSource();

    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final ResourceKey<Object> dimensionType;
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private boolean unsaved;

    protected Level(MinecraftServer server, ResourceKey<Level> dimension, ResourceKey<Object> dimensionType, boolean isClientSide) {
        this.server = server;
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.f_46443_ = isClientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public ResourceKey<Object> m_220362_() {
        return dimensionType;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Any unset position reads as air here, even outside the build height, where the game
        // gives void air.
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /** Sets the block; the old block's onRemove runs, and a new entity block gets its block entity. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here: no neighbour updates or client updates follow, unlike the
        // game.
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        if (state.m_60713_(Blocks.f_50016_)) blocks.remove(pos);
        else blocks.put(pos, state);
        unsaved = true;
        old.m_60734_().m_6810_(old, this, pos, state, false);
        if (state.m_60734_() instanceof EntityBlock entityBlock && !blockEntities.containsKey(pos)) {
            addBlockEntity(pos, entityBlock.m_142194_(pos, state));
        }
        return true;
    }

    private BlockEntity addBlockEntity(BlockPos pos, BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(pos, blockEntity);
        return blockEntity;
    }

    public void blockEntityChanged(BlockPos pos) {
        unsaved = true;
    }

    /** Writes each placed block with its state, and its block entity's tag, when something changed since the last save. */
    public void save(Path file) throws IOException {
        if (!unsaved) return;
        JsonArray saved = new JsonArray();
        blocks.forEach((pos, state) -> {
            JsonObject block = new JsonObject();
            block.addProperty("x", pos.m_123341_());
            block.addProperty("y", pos.m_123342_());
            block.addProperty("z", pos.m_123343_());
            block.addProperty("state", state.toString());
            if (blockEntities.containsKey(pos)) block.add("blockEntity", blockEntities.get(pos).saveWithoutMetadata().toJson());
            saved.add(block);
        });
        Files.writeString(file, saved.toString());
        unsaved = false;
    }

    /** Reads the saved blocks back; each block entity is made by its block and given its saved tag. */
    public void load(Path file) throws IOException {
        if (!Files.exists(file)) return;
        for (JsonElement element : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
            JsonObject block = element.getAsJsonObject();
            BlockPos pos = new BlockPos(block.get("x").getAsInt(), block.get("y").getAsInt(), block.get("z").getAsInt());
            BlockState state = BlockState.parse(block.get("state").getAsString());
            blocks.put(pos, state);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity blockEntity = addBlockEntity(pos, entityBlock.m_142194_(pos, state));
                if (block.has("blockEntity")) blockEntity.m_142466_(CompoundTag.fromJson(block.getAsJsonObject("blockEntity")));
            }
        }
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    public boolean m_7967_(Entity entity) {
        // This always adds and returns true here, even for an entity already in the list; the game
        // returns false when it cannot add one, such as one whose UUID is already present.
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        return entities;
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        return entities.stream().filter(e -> e != except && !e.m_213877_() && e.m_20191_().intersects(box)).toList();
    }

    /** Particles are drawn by clients; every level here is a server level, where this shows nothing, as in the game. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // This prints a line to the console instead of sending the sound to nearby players as the
        // game does; the player, source, volume and pitch are ignored.
        Console.print("[sound] " + sound.getLocation() + " at " + Console.coords(x, y, z));
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
}
