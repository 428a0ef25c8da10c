/* Stand-in for Minecraft 1.20.1 (not served by any registry here): the client's renderer for each kind of entity. */
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new HashMap<>();

    public static <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        RENDERERS.put(type, provider.create(new EntityRendererProvider.Context()));
    }

    public static EntityRenderer<?> get(EntityType<?> type) {
        return RENDERERS.get(type);
    }
}
