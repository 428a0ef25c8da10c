/*
 * A plain Item subclass that adds no behaviour and only passes its properties to Item.
 */
package org.zentavik.pceutilities.item;

import net.minecraft.world.item.Item;

public class ClipboardItem extends Item {

    public ClipboardItem(Item.Properties properties) {
        super(properties);
    }
}
