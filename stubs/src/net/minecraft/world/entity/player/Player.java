/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a player: its profile, inventory (slot 0 in the main hand) and abilities. */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        setUUID(profile.getId());
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        // The main hand is always slot 0 here; the game uses the selected hotbar slot.
        return hand == InteractionHand.MAIN_HAND ? inventory.items.get(0) : super.m_21120_(hand);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(0, stack);
        else super.m_21008_(hand, stack);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        // Here even an empty stack is dropped, with no motion or pickup delay, unlike the game.
        ItemEntity dropped = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.3, m_20189_(), stack);
        m_9236_().m_7967_(dropped);
        return dropped;
    }

    public abstract void m_5661_(Component message, boolean actionBar);
}
