// Stand-in for Minecraft's ParticleTypes: the particles the mods send.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions CLOUD = new ParticleOptions("cloud");
    public static final ParticleOptions FLAME = new ParticleOptions("flame");
    public static final ParticleOptions LAVA = new ParticleOptions("lava");
    public static final ParticleOptions SWEEP_ATTACK = new ParticleOptions("sweep_attack");
    public static final ParticleOptions EXPLOSION_EMITTER = new ParticleOptions("explosion_emitter");
    public static final ParticleOptions GLOW = new ParticleOptions("glow");
    public static final ParticleOptions CRIT = new ParticleOptions("crit");
    public static final ParticleOptions EXPLOSION = new ParticleOptions("explosion");
    public static final ParticleOptions FIREWORK = new ParticleOptions("firework");
    public static final ParticleOptions SNOWFLAKE = new ParticleOptions("snowflake");
    public static final ParticleOptions ELECTRIC_SPARK = new ParticleOptions("electric_spark");
}
