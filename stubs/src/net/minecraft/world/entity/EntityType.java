/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a kind of entity, its size and how to make one; its toString is its description id. */
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    private static final ResourceKey<Object> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("entity_type"));

    public static final EntityType<Entity> PLAYER = vanilla("player", null, 0.6f, 1.8f);
    /**
     * With no factory here, create throws NullPointerException, while the game's item type makes
     * an ItemEntity.
     */
    public static final EntityType<Entity> ITEM = vanilla("item", null, 0.25f, 0.25f);
    public static final EntityType<LivingEntity> f_20457_ = vanilla("horse", LivingEntity::new, 1.4f, 1.6f);
    public static final EntityType<ArmorStand> f_20529_ = vanilla("armor_stand", ArmorStand::new, 0.5f, 1.975f);
    public static final EntityType<Creeper> CREEPER = vanilla("creeper", Creeper::new, 0.6f, 1.7f);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory, float width, float height) {
        return ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(name), new EntityType<>(factory, width, height));
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        return Optional.ofNullable(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)));
    }

    public Holder.Reference<EntityType<?>> m_204041_() {
        return new Holder.Reference<>(ResourceKey.m_135785_(REGISTRY, ForgeRegistries.ENTITY_TYPES.getKey(this)));
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f;
        private float height = 1.8f;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            // The category is ignored here, unlike the game, where the built type keeps its
            // MobCategory.
            return new Builder<>(factory);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, width, height);
        }
    }
}
