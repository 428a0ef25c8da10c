/* Stand-in for Minecraft 1.20.1 (not served by any registry here): a count of one item, with an optional custom name. */
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private Component hoverName;

    public ItemStack(ItemLike like) {
        this(like, 1);
    }

    public ItemStack(ItemLike like, int count) {
        this.item = like == null ? null : like.asItem();
        this.count = item == null ? 0 : count;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public Item m_41720_() {
        return item;
    }

    public boolean m_150930_(Item other) {
        return !m_41619_() && item == other;
    }

    public ItemStack m_41714_(Component name) {
        this.hoverName = name;
        return this;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxStackSize() {
        return item == null ? 64 : item.getMaxStackSize();
    }

    public ItemStack copy() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.hoverName = hoverName;
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = copy();
        copy.count = count;
        return copy;
    }

    /** Stacks merge when they hold the same item under the same name. */
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        // Only the custom names are compared here; the game compares the whole tag.
        return a.item == b.item && String.valueOf(a.hoverName).equals(String.valueOf(b.hoverName));
    }

    /** Writes the item's id, count and custom name into the tag, as the game saves a stack. */
    public CompoundTag save(CompoundTag tag) {
        tag.put("id", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
        tag.put("Count", count);
        // The name goes straight under Name here, while the game nests it in the stack's display
        // tag.
        if (hoverName != null) tag.put("Name", Component.Serializer.m_130703_(hoverName));
        return tag;
    }

    public static ItemStack of(CompoundTag tag) {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation((String) tag.values().get("id"))), tag.m_128451_("Count"));
        if (tag.values().get("Name") instanceof String name) stack.hoverName = Component.Serializer.m_130701_(name);
        return stack;
    }

    @Override
    public String toString() {
        if (m_41619_()) return "empty";
        return count + " " + item + (hoverName == null ? "" : " \"" + hoverName + "\"");
    }
}
