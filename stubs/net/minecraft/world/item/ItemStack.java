// Stand-in: Minecraft's ItemStack.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;
    public ItemStack(Item item) { this.item = item; }
    /**
     * No count here, so any item makes a stack non-empty.
     */
    public boolean isEmpty() { return item == null; }
    public Item getItem() { return item; }
}
