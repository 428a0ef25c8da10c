/* Stand-in for Minecraft 1.20.1 (not served by any registry here): something that stands for an item: an item, or a block with its block item. */
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
