// Stand-in: Minecraft's PathNavigation; the stand-in mobs walk no paths.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() {}
}
