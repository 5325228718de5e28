/*
 * Kabuto-specific helpers built on KrcCompat: each passes a method name to KrcCompat and converts
 * the result, so a missing KRC or method gives null, no effect or false.
 */
package com.example.generichenshin.kabuto;

import com.example.generichenshin.compat.KrcCompat;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;

/** 甲斗相关的 KRC 反射调用：当前技能、技能 tick、Clock Up 状态与踢击命中。 */
public final class KrcKabutoCompat {
    private KrcKabutoCompat() {}

    public static boolean ensureInit() {
        return KrcCompat.ensureInit();
    }

    /** KRC 是否提供甲斗增强所需的方法 */
    public static boolean isAvailable() {
        // All three methods must resolve, and the first lookup also triggers KrcCompat's one-time
        // class load.
        return KrcCompat.method("getUsedAbility") != null
                && KrcCompat.method("setAbilityTick") != null
                && KrcCompat.method("kickHit") != null;
    }

    public static String getUsedAbility(LivingEntity entity) {
        return KrcCompat.invoke("getUsedAbility", entity) instanceof String s ? s : null;
    }

    public static void setAbilityTick(LivingEntity entity, int tick) {
        KrcCompat.invoke("setAbilityTick", entity, tick);
    }

    public static ParticleOptions getElectricSparkParticle() {
        // A vanilla particle, returned without any KRC call.
        return ParticleTypes.ELECTRIC_SPARK;
    }

    /** 由 KRC 结算一次踢击命中，strength（kabuto / normal）决定伤害。 */
    public static void applyKabutoKickHit(LivingEntity attacker, LivingEntity target, String strength) {
        KrcCompat.invoke("kickHit", attacker, target, strength);
    }

    public static boolean isClockUpActive(LivingEntity entity) {
        // Needs both the ability id clock_up and a positive tick, so an ability whose tick has
        // reached 0 does not count as active.
        return "clock_up".equals(getUsedAbility(entity)) && KrcCompat.getAbilityTick(entity) > 0;
    }
}
