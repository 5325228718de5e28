package com.example.generichenshin.compat;

import net.minecraft.server.level.ServerPlayer;

/** KRC 通用 trigger 不认识的技能（joker_memory_kick）：直接写入 KRC 的技能状态来启动。 */
public final class FormAbilitySpecial {
    private FormAbilitySpecial() {}

    /** 启动技能；KRC 缺失或状态没有写入时返回 false。 */
    public static boolean trigger(ServerPlayer sp, String ability) {
        KrcCompat.invoke("setUsedAbility", sp, ability);
        KrcCompat.invoke("setAbilityTick", sp, 1);
        // 读回 KRC 的状态，确认技能已开始
        return ability.equals(KrcCompat.invoke("getUsedAbility", sp)) && KrcCompat.getAbilityTick(sp) > 0;
    }
}
