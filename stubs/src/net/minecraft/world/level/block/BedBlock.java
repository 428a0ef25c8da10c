/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a bed. */
package net.minecraft.world.level.block;

public class BedBlock extends Block {
    public BedBlock(Properties properties) {
        super(properties);
    }
}
