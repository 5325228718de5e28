// Stand-in: Minecraft's Item.
package net.minecraft.world.item;

public class Item {
    private final String id;
    /**
     * Takes an id string, while Minecraft's Item takes Item.Properties and its toString reads the
     * registry key.
     */
    public Item(String id) { this.id = id; }
    @Override
    public String toString() { return id; }
}
