/* Stand-in for Forge 47 (not served by any registry here): posted on the mod bus while the client fills a creative tab; listeners may remove entries. */
package net.minecraftforge.event;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final MutableHashedLinkedMap<ItemStack, Boolean> entries;

    public BuildCreativeModeTabContentsEvent(MutableHashedLinkedMap<ItemStack, Boolean> entries) {
        this.entries = entries;
    }

    public MutableHashedLinkedMap<ItemStack, Boolean> getEntries() {
        return entries;
    }
}
