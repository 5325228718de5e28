// Stand-in: Minecraft's MobEffects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects { public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = Holder.direct(new MobEffect()); }
