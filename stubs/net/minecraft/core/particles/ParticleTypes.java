// Stand-in: Minecraft's ParticleTypes.
package net.minecraft.core.particles;

public enum ParticleTypes implements ParticleOptions {
    /**
     * Plain enum constants here, while Minecraft's ParticleTypes holds registered particle type
     * fields.
     */
    CLOUD, FLAME, LAVA, SWEEP_ATTACK, EXPLOSION_EMITTER, GLOW, CRIT, EXPLOSION, FIREWORK, SNOWFLAKE, ELECTRIC_SPARK
}
