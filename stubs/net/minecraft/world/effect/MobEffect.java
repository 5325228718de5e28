// Stand-in: Minecraft's MobEffect.
package net.minecraft.world.effect;

public class MobEffect {}
