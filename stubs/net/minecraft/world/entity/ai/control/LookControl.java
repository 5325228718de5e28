// Stand-in for Minecraft's LookControl: nothing turns a head here.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private Vec3 wanted;
    public void setLookAt(Entity entity, float maxYaw, float maxPitch) { wanted = entity.getEyePosition(); }
}
