/*
 * The death urn's block entity: nine item slots, saved with the block entity and loaded back with it.
 */
package org.zentavik.pceutilities.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

public class DeathUrnBlockEntity extends BlockEntity {
    /**
     * Each change to any of the nine slots calls m_6596_ from this hook, so every insert into or
     * removal from the urn passes through it.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(9) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };

    public DeathUrnBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntities.DEATH_URN.get(), pos, state);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    /**
     * Writes the parent's data first and then the slots under the key "inventory". The loading
     * method below reads that same key, so renaming the key on only one side would empty the urn
     * when it is loaded again.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("inventory", inventory.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        inventory.deserializeNBT(tag.m_128469_("inventory"));
    }
}
