/* Stand-in for Minecraft 1.20.1 (not served by any registry here): where and by whom a block item is being placed. */
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos pos;

    public BlockPlaceContext(Player player, InteractionHand hand, BlockPos pos) {
        this.player = player;
        this.hand = hand;
        this.pos = pos;
    }

    public Level m_43725_() {
        return player.m_9236_();
    }

    public Player getPlayer() {
        return player;
    }

    public BlockPos getClickedPos() {
        return pos;
    }

    public ItemStack getItemInHand() {
        return player.m_21120_(hand);
    }
}
