/* Stand-in for Minecraft 1.20.1 (not served by any registry here): draws one kind of entity. */
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }
}
