// Stand-in: Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

public class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final int id = ++nextId;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean invulnerable;
    private boolean removed;
    public int tickCount;
    public float fallDistance;
    public boolean horizontalCollision;
    public boolean hurtMarked;
    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }
    public UUID getUUID() { return uuid; }
    public int getId() { return id; }
    public Level level() { return level; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(new Vec3(x, y, z))); }
    public float getBbWidth() { return type.width; }
    public float getBbHeight() { return type.height; }
    public AABB getBoundingBox() {
        double r = type.width / 2.0;
        return new AABB(getX() - r, getY(), getZ() - r, getX() + r, getY() + type.height, getZ() + r);
    }
    /**
     * Puts the eye at 0.85 of the height for every type; Minecraft's players use 1.62 blocks.
     */
    public Vec3 getEyePosition() { return position.add(new Vec3(0, type.height * 0.85, 0)); }
    public float getYRot() { return yRot; }
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = getEyePosition();
        double dx = target.x - from.x;
        double dy = target.y - from.y;
        double dz = target.z - from.z;
        xRot = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        yRot = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
    }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean isSpectator() { return false; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    /**
     * Returns the class's simple name; Minecraft uses the entity type's name or a custom name.
     */
    public Component getName() { return Component.literal(getClass().getSimpleName()); }
    /**
     * Moves by the motion and scales it by 0.6, with no gravity or collision; Minecraft's
     * Entity.tick does not move the entity.
     */
    public void tick() { tickCount++; position = position.add(deltaMovement); deltaMovement = deltaMovement.scale(0.6); }
}
