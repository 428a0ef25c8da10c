/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a creeper; swelling goes from 0 to 1 before it blows up. */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Creeper extends LivingEntity {
    private float swelling;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public float m_32320_(float partialTicks) {
        return swelling;
    }

    public void setSwelling(float swelling) {
        this.swelling = swelling;
    }
}
