/*
 * Stores items in a DeathUrnBlockEntity's inventory. Using the block with a held stack pushes that
 * stack into the slots in order, and using it empty-handed pulls one item back out. Replacing it
 * with another block spawns every non-empty slot as an item entity. Each placement picks one of
 * six VARIANT values at random, and the returned shape is the same small column for every variant.
 */
package org.zentavik.pceutilities.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.zentavik.pceutilities.block.entity.DeathUrnBlockEntity;

public class DeathUrnBlock extends Block implements EntityBlock {
    /**
     * Six-valued state property; it is added to the state definition in the builder override
     * below, which the default-state and placement code rely on when they set it.
     */
    public static final EnumProperty<Variant> VARIANT = EnumProperty.m_61587_("variant", Variant.class);

    public enum Variant implements StringRepresentable {
        VARIANT0("variant0"),
        VARIANT1("variant1"),
        VARIANT2("variant2"),
        VARIANT3("variant3"),
        VARIANT4("variant4"),
        VARIANT5("variant5");

        private final String name;

        Variant(String name) {
            this.name = name;
        }

        @Override
        public String m_7912_() {
            return this.name;
        }
    }

    /**
     * A box 6 wide, 11 tall and 6 deep, spanning 5 to 11 on both horizontal axes, shared by every
     * variant.
     */
    private static final VoxelShape DEATH_URN_SHAPE = Shapes.m_83124_(
            Block.m_49796_(5, 0, 5, 11, 11, 11)
    );

    public DeathUrnBlock() {
        super(Properties.m_60926_(Blocks.f_50276_).m_60918_(SoundType.f_271215_));
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(VARIANT, Variant.VARIANT1));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(VARIANT);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The level's random picks an index below Variant.values().length, six here, so any
        // variant can appear; an index of 3 gives VARIANT3.
        return this.m_49966_().m_61124_(VARIANT, Variant.values()[context.m_43725_().f_46441_.m_188503_(Variant.values().length)]);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return DEATH_URN_SHAPE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DeathUrnBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Inventory changes run only when the level's f_46443_ flag is false; otherwise nothing
        // moves and SUCCESS is still returned.
        if (!level.f_46443_) {
            DeathUrnBlockEntity blockEntity = (DeathUrnBlockEntity) level.m_7702_(pos);
            if (blockEntity != null) {
                ItemStack heldItem = player.m_21120_(hand);
                if (!heldItem.m_41619_()) {
                    // Slots are tried from 0 upward, each offered what the previous one left; e.g.
                    // with 64 held and slot 0 taking 40, the hand drops to 24 and slot 1 is
                    // offered 24.
                    for (int slot = 0; slot < blockEntity.getInventory().getSlots(); slot++) {
                        ItemStack remaining = blockEntity.getInventory().insertItem(slot, heldItem, false);
                        if (remaining.m_41619_()) {
                            // Successfully inserted the whole item
                            player.m_21008_(hand, ItemStack.f_41583_);
                            return InteractionResult.SUCCESS;
                        } else {
                            // Partially inserted, update the held item
                            player.m_21008_(hand, remaining);
                            // Reassigning heldItem makes the next slot see only the remainder
                            // rather than the original stack.
                            heldItem = remaining;
                        }
                    }
                } else {
                    // Player's hand is empty, try to remove one item
                    for (int slot = 0; slot < blockEntity.getInventory().getSlots(); slot++) {
                        ItemStack extracted = blockEntity.getInventory().extractItem(slot, 1, false);
                        if (!extracted.m_41619_()) {
                            // Successfully removed one item
                            player.m_21008_(hand, extracted);
                            return InteractionResult.SUCCESS;
                        }
                    }
                }
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Items drop only when the new state belongs to a different block, so a state change that
        // keeps this block leaves the inventory alone.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof DeathUrnBlockEntity urnBlockEntity) {
                dropInventoryItems(level, pos, urnBlockEntity);
            }
        }
        // Dropping must come before the super call, which may remove the block entity and leave
        // the lookup above with nothing.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /**
     * Spawns one item entity per non-empty slot at the position's integer coordinates, with no
     * offset.
     */
    private void dropInventoryItems(Level level, BlockPos pos, DeathUrnBlockEntity blockEntity) {
        for (int i = 0; i < blockEntity.getInventory().getSlots(); ++i) {
            ItemStack itemStack = blockEntity.getInventory().getStackInSlot(i);
            if (!itemStack.m_41619_()) {
                ItemEntity itemEntity = new ItemEntity(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), itemStack);
                level.m_7967_(itemEntity);
            }
        }
    }
}
