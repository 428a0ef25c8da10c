/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a block type with its states; use runs on a right click, onRemove when the block changes. */
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Mimics Minecraft's Block, with the gaps noted on its members.
 */
public class Block implements ItemLike {
    private static final VoxelShape FULL = m_49796_(0, 0, 0, 16, 16, 16);

    protected final StateDefinition<Block, BlockState> f_49792_;
    private final Properties properties;
    private BlockState defaultState;

    public Block(Properties properties) {
        this.properties = properties;
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create();
        this.defaultState = f_49792_.m_61090_();
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FULL;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Runs when the block at pos changes; a block entity goes with its block. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Unlike Minecraft, which first checks that the old state has a block entity, this removes
        // one whenever the block type changes.
        if (!state.m_60713_(newState.m_60734_())) level.removeBlockEntity(pos);
    }

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16)));
    }

    /** The block item of this block, or null when it has none. */
    @Override
    public Item asItem() {
        // Minecraft answers from a fixed block-to-item map and gives air, not null, for a block
        // without an item; this scans every item on each call.
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (item instanceof BlockItem blockItem && blockItem.getBlock() == this) return item;
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints the bare registry key, where Minecraft prints Block{key}.
        return String.valueOf(ForgeRegistries.BLOCKS.getKey(this));
    }

    public static class Properties {
        private SoundType sound = SoundType.STONE;

        public static Properties of() {
            return new Properties();
        }

        public static Properties m_60926_(Block block) {
            return new Properties().m_60918_(block.properties.sound);
        }

        public Properties m_60918_(SoundType sound) {
            this.sound = sound;
            return this;
        }
    }
}
