// Stand-in: Minecraft's LookControl; nothing turns a head here.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {
    public void setLookAt(Entity entity, float maxYaw, float maxPitch) {}
}
