/*
 * Registers the mod's blocks through a deferred register in the pceutilities namespace, and the
 * death urn's block item in ModItems.ITEMS so that the urn can be held and placed.
 */
package org.zentavik.pceutilities.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.zentavik.pceutilities.item.ModItems;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "pceutilities");

    public static final RegistryObject<Block> DEATH_URN = BLOCKS.register("death_urn", DeathUrnBlock::new);

    public static final RegistryObject<Item> DEATH_URN_ITEM = ModItems.ITEMS.register("death_urn",
            () -> new BlockItem(DEATH_URN.get(), new Item.Properties()));

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
