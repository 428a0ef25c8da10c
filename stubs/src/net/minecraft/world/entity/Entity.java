/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a thing in the world: position, rotation, name, riding, removal and its saved values. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class Entity {
    public int f_19797_;

    private final EntityType<?> type;
    private final CompoundTag savedData = new CompoundTag();
    private final List<Entity> passengers = new ArrayList<>();
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Component customName;
    private boolean removed;
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    protected void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Component m_7755_() {
        // Without a custom name this gives the type's registry path as plain text, where the game
        // gives the type's translatable name.
        return customName != null ? customName : Component.m_237113_(ForgeRegistries.ENTITY_TYPES.getKey(type).getPath());
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public Level m_20193_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(m_20182_());
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public AABB m_20191_() {
        double half = type.getWidth() / 2;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves this entity, and what rides it along with it. */
    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
        for (Entity passenger : passengers) passenger.m_6021_(x, y, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public void m_6842_(boolean invisible) {
        savedData.put("Invisible", invisible);
    }

    public void m_20331_(boolean invulnerable) {
        savedData.put("Invulnerable", invulnerable);
    }

    public void m_20242_(boolean noGravity) {
        savedData.put("NoGravity", noGravity);
    }

    public void m_20340_(boolean visible) {
        savedData.put("CustomNameVisible", visible);
    }

    /** Mounts the vehicle (posting EntityMountEvent) and moves onto it. */
    public boolean m_7998_(Entity vehicle, boolean force) {
        // The force flag is ignored and no checks are made here, such as on remounting the current
        // vehicle, which the game refuses.
        if (this.vehicle != null) stopRiding();
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true))) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        m_6034_(vehicle.x, vehicle.y, vehicle.z);
        return true;
    }

    /** Gets off the vehicle unless a listener of the EntityMountEvent cancels it. */
    public void stopRiding() {
        if (vehicle == null) return;
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, false))) return;
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public Entity m_20201_() {
        return vehicle == null ? this : vehicle.m_20201_();
    }

    public int getPermissionLevel() {
        return 0;
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), level, getPermissionLevel(), m_7755_().getString());
    }

    public CompoundTag getSavedData() {
        return savedData;
    }

    public CompoundTag m_20223_(CompoundTag tag) {
        // Only the four flags set above are written here; the game also writes position, rotation,
        // UUID and more.
        savedData.values().forEach(tag::put);
        return tag;
    }

    /** Takes the entity out of its level; what rode it is left standing. */
    public void m_142687_(RemovalReason reason) {
        removed = true;
        level.removeEntity(this);
        // Riders are let go without posting EntityMountEvent here, while the game has them stop
        // riding, which posts it.
        for (Entity passenger : new ArrayList<>(passengers)) passenger.vehicle = null;
        passengers.clear();
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public boolean m_213877_() {
        return removed;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void tick() {
        f_19797_++;
    }

    public enum RemovalReason {
        KILLED, DISCARDED
    }
}
