/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the vanilla items this stand-in knows. */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_42517_ = register("book", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item RED_BED = register("red_bed", new BlockItem(Blocks.RED_BED, new Item.Properties().m_41487_(1)));
    /**
     * A plain Item here, while the game's shulker box item is a BlockItem.
     */
    public static final Item SHULKER_BOX = register("shulker_box", new Item(new Item.Properties().m_41487_(1)));

    private static Item register(String name, Item item) {
        return ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
    }
}
