// Stand-in for Minecraft's PathNavigation: the stand-in mobs walk no paths, so stopping has nothing to stop.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() {}
}
