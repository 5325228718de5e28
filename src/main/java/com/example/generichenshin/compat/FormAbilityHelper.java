/*
 * Maps a requested ability id to the id the server should run, swapping the generic rider kick for
 * a rider-specific kick when the belt in the feet slot belongs to a rider listed in the table.
 */
package com.example.generichenshin.compat;

import java.util.Locale;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

/** 按所戴腰带的骑士解析服务端实际使用的 ability id。 */
public final class FormAbilityHelper {
    /** 有专属踢击的骑士：骑士名 -> ability id */
    private static final Map<String, String> RIDER_KICKS = Map.of(
            "kabuto", "kabuto_kick",
            "kiva", "kiva_kick",
            "wizard", "wizard_kick_flame",
            "joker", "joker_memory_kick");

    private FormAbilityHelper() {}

    /** rider_kick 换成骑士的专属踢击；其余按请求原样返回。 */
    public static String resolveServerAbility(ServerPlayer sp, String requested) {
        if (!"rider_kick".equals(requested)) return requested;
        String rider = KrcCompat.getRiderName(sp.getItemBySlot(EquipmentSlot.FEET).getItem());
        // Table keys are lower case, so a rider name Kabuto becomes kabuto and yields kabuto_kick;
        // a rider missing from the table, or no belt, keeps rider_kick.
        return rider == null ? requested : RIDER_KICKS.getOrDefault(rider.toLowerCase(Locale.ROOT), requested);
    }

    /** 通用 kick / punch 由本 mod 推进 KRC 的技能 tick。 */
    public static boolean isGenericKickOrPunch(String ability) {
        return "rider_kick".equals(ability) || "rider_punch".equals(ability);
    }
}
