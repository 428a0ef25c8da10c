/* Stand-in for Minecraft 1.20.1 (not served by any registry here): makes the renderer of a kind of entity. */
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
    }
}
