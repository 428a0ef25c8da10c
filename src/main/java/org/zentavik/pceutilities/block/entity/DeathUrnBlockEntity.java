/*
 * The death urn's block entity: nine item slots.
 */
package org.zentavik.pceutilities.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

public class DeathUrnBlockEntity extends BlockEntity {
    private final ItemStackHandler inventory = new ItemStackHandler(9);

    public DeathUrnBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntities.DEATH_URN.get(), pos, state);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }
}
