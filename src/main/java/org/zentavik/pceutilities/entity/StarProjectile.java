/*
 * Defines a thrown projectile whose default item is ModItems.GOLD_STAR. All three constructors
 * delegate to ThrowableItemProjectile. The two convenience constructors fetch the registered type
 * from ModEntities, so they must not run before registry setup, and the thrower variant also
 * passes the living entity on to the superclass.
 */
package org.zentavik.pceutilities.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

import org.zentavik.pceutilities.item.ModItems;

public class StarProjectile extends ThrowableItemProjectile {

    // Konstruktor für Registry/Laden
    public StarProjectile(EntityType<? extends ThrowableItemProjectile> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
    }

    // Konstruktor ohne Werfer (nutzt den Registry-Typ)
    public StarProjectile(Level pLevel) {
        super(ModEntities.STAR_PROJECTILE.get(), pLevel);
    }

    // Konstruktor mit werfender Entität
    public StarProjectile(Level pLevel, LivingEntity livingEntity) {
        super(ModEntities.STAR_PROJECTILE.get(), livingEntity, pLevel);
    }

    // Dies teilt dem Spiel mit, welches Item wir im Flug darstellen wollen
    @Override
    protected Item m_7881_() {
       return ModItems.GOLD_STAR.get();
    }
}
