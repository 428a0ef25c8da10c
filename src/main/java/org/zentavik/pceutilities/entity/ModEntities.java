/*
 * Declares the mod's entity types through a deferred register in the pceutilities namespace.
 * STAR_PROJECTILE is only a handle until register attaches ENTITY_TYPES to the mod event bus and
 * registration runs. Because StarProjectile's convenience constructors call STAR_PROJECTILE.get(),
 * they only work after that point.
 */
package org.zentavik.pceutilities.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pceutilities");

    public static final RegistryObject<EntityType<StarProjectile>> STAR_PROJECTILE =
            ENTITY_TYPES.register("star_projectile",
                    () -> EntityType.Builder.<StarProjectile>m_20704_(StarProjectile::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f) // Größe des Projektils
                            .m_20712_("star_projectile"));

    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
    }
}
