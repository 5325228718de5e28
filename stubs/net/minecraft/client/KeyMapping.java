// Stand-in for Minecraft's KeyMapping: a named key whose clicks a host makes and the mod consumes.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int clickCount;
    public KeyMapping(String name, int keyCode, String category) { this.name = name; }
    public String getName() { return name; }
    public void click() { clickCount++; }
    public boolean consumeClick() { if (clickCount == 0) return false; clickCount--; return true; }
}
