/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the vanilla blocks this stand-in knows. */
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(Block.Properties.of()));
    public static final Block STONE = register("stone", new Block(Block.Properties.of()));
    /** The block a race's start gate is built of. */
    public static final Block f_152558_ = register("barrier", new Block(Block.Properties.of()));
    /** The block the death urn copies its properties from. */
    public static final Block f_50276_ = register("flower_pot", new Block(Block.Properties.of()));
    public static final Block RED_BED = register("red_bed", new BedBlock(Block.Properties.of()));

    private static Block register(String name, Block block) {
        return ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
    }
}
