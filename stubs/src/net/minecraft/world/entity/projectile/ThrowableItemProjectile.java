/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a thrown item that flies from its thrower and falls; like the game's
   base class it is removed only once it is out of the world (below y -64), and passes through blocks. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableItemProjectile extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private Vec3 motion = new Vec3(0, 0, 0);

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20186_() + 1.5, shooter.m_20189_());
    }

    protected abstract Item m_7881_();

    public void m_37446_(ItemStack stack) {
        this.item = stack.copyWithCount(1);
    }

    public void m_37251_(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) {
        double radX = Math.toRadians(xRot);
        double radY = Math.toRadians(yRot);
        motion = new Vec3(-Math.sin(radY) * Math.cos(radX) * velocity, -Math.sin(radX) * velocity, Math.cos(radY) * Math.cos(radX) * velocity);
    }

    @Override
    public void tick() {
        super.tick();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        motion = motion.m_82520_(0, -0.03, 0);
        if (m_20186_() < -64) m_142687_(RemovalReason.DISCARDED);
    }
}
