/* Stand-in for Forge 47 (not served by any registry here): a fixed number of item slots, each holding up to its stack's limit;
   a change of a slot's contents is told to onContentsChanged, and the slots are saved into a tag and read back from one. */
package net.minecraftforge.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler {
    private final List<ItemStack> stacks;

    public ItemStackHandler(int size) {
        this.stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_));
    }

    public int getSlots() {
        return stacks.size();
    }

    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    /** Puts what fits into the slot and returns the rest. */
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack existing = stacks.get(slot);
        if (!existing.m_41619_() && !ItemStack.isSameItemSameTags(existing, stack)) return stack;
        int room = stack.getMaxStackSize() - existing.getCount();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.getCount());
        if (!simulate) {
            stacks.set(slot, stack.copyWithCount(existing.getCount() + moved));
            onContentsChanged(slot);
        }
        return moved == stack.getCount() ? ItemStack.f_41583_ : stack.copyWithCount(stack.getCount() - moved);
    }

    /** Takes up to amount items out of the slot and returns them. */
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks.get(slot);
        if (amount <= 0 || existing.m_41619_()) return ItemStack.f_41583_;
        int taken = Math.min(amount, existing.getCount());
        if (!simulate) {
            stacks.set(slot, taken == existing.getCount() ? ItemStack.f_41583_ : existing.copyWithCount(existing.getCount() - taken));
            onContentsChanged(slot);
        }
        return existing.copyWithCount(taken);
    }

    protected void onContentsChanged(int slot) {
    }

    /** The filled slots, each under its number. */
    public CompoundTag serializeNBT() {
        CompoundTag items = new CompoundTag();
        for (int slot = 0; slot < stacks.size(); slot++) {
            if (!stacks.get(slot).m_41619_()) items.m_128365_(String.valueOf(slot), stacks.get(slot).save(new CompoundTag()));
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Items", items);
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        CompoundTag items = tag.m_128469_("Items");
        for (int slot = 0; slot < stacks.size(); slot++) {
            String key = String.valueOf(slot);
            stacks.set(slot, items.values().containsKey(key) ? ItemStack.of(items.m_128469_(key)) : ItemStack.f_41583_);
        }
    }
}
