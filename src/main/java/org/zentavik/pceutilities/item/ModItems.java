/*
 * Registers the mod's items through a deferred register in the pceutilities namespace. Each
 * RegistryObject becomes usable only after register hooks ITEMS onto the mod event bus and
 * registration runs. The suppliers are lambdas, so each item is built at registration time rather
 * than when this class loads. GOLD_STAR is a StarItem and CLIPBOARD is a ClipboardItem. The rest
 * are plain Items that differ only in their properties and a Rarity from UNCOMMON to EPIC.
 */
package org.zentavik.pceutilities.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.zentavik.pceutilities.item.custom.StarItem;

public class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "pceutilities");

    public static final RegistryObject<Item> COSMETIC_TOKEN = ITEMS.register("cosmetic_token",
            () -> new Item(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.UNCOMMON)));

    /**
     * HORSE_ASH passes 64 to the same builder method that receives 1 in every other entry.
     */
    public static final RegistryObject<Item> HORSE_ASH = ITEMS.register("horse_ash",
            () -> new Item(new Item.Properties().m_41487_(64).m_41486_()));

    public static final RegistryObject<Item> RACE_TOKEN = ITEMS.register("race_token",
            () -> new Item(new Item.Properties()
                    .m_41487_(1)
                    .m_41486_()
                    .m_41497_(Rarity.RARE)
            )
    );

    public static final RegistryObject<Item> VIPCOSMETIC_TOKEN = ITEMS.register("vipcosmetic_token",
            () -> new Item(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> GOLD_STAR = ITEMS.register("gold_star",
            () -> new StarItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41486_()
                    .m_41497_(Rarity.UNCOMMON)
            )
    );

    public static final RegistryObject<Item> CLIPBOARD = ITEMS.register("clipboard",
            () -> new ClipboardItem(new Item.Properties().m_41487_(1)));

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
