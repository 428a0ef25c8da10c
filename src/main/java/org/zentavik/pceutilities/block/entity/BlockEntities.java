/*
 * Registers the block entity type that DeathUrnBlock creates, under the pceutilities namespace,
 * built from DeathUrnBlockEntity's constructor and valid for the DEATH_URN block.
 */
package org.zentavik.pceutilities.block.entity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.zentavik.pceutilities.block.ModBlocks;

public class BlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "pceutilities");

    /**
     * The builder runs inside the supplier, so ModBlocks.DEATH_URN is read only when the registry
     * fires.
     */
    public static final RegistryObject<BlockEntityType<DeathUrnBlockEntity>> DEATH_URN =
            BLOCK_ENTITIES.register("death_urn", () -> BlockEntityType.Builder.m_155273_(DeathUrnBlockEntity::new, ModBlocks.DEATH_URN.get()).m_58966_(null));
}
