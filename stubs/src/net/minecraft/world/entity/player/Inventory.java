/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a player's 36 slots; slot 0 is the main hand. */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));

    /** Puts the stack into matching stacks, then empty slots; false (with the rest left in the stack) when full. */
    public boolean m_36054_(ItemStack stack) {
        for (int slot = 0; slot < items.size() && !stack.m_41619_(); slot++) {
            ItemStack held = items.get(slot);
            if (held.m_41619_()) {
                items.set(slot, stack.copy());
                stack.setCount(0);
            } else if (ItemStack.isSameItemSameTags(held, stack)) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                held.setCount(held.getCount() + moved);
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }
}
