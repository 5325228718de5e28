/*
 * Adds extra hits to rider kicks. Each post-tick of a server player, the used ability and its tick
 * are read through the compat classes. For abilities listed in KICK_WINDOW_START, once the tick
 * reaches its start, every even tick sweeps a box ahead of the player and applies one hit plus
 * knockback per entity per kick. The kabuto kick also removes strong slowness, can fast-forward
 * the ability tick while invulnerable, uses a configured tick window and spawns sparks. Per-player
 * state lives in three UUID-keyed collections, which are dropped when the player's ability is no
 * longer a listed kick.
 */
package com.example.generichenshin.kabuto;

import com.example.generichenshin.compat.KrcCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 踢击技能增强。
 *
 * 复用 KRC 的 usedAbility + abilityTick 做阶段判定：
 * 技能 tick 到达各踢击的起始帧后，每 2 tick 在玩家前方扫一次 AABB，
 * 对范围内每个实体补一次伤害并击退。甲斗踢击另有快进、判定窗口与电火花粒子。
 */
public final class KabutoSkillService {
    /** 本次踢击内已命中过的实体（按 entity UUID），切出踢击技能或新一次踢击时清除 */
    private static final Map<UUID, Set<UUID>> HIT_THIS_KICK = new ConcurrentHashMap<>();

    /**
     * Ability tick at which the window log was last printed, per player. A smaller tick than this
     * marks a new kick, so the log prints again and the hit set is cleared.
     */
    private static final Map<UUID, Integer> LAST_LOGGED_TICK = new ConcurrentHashMap<>();
    /** 由甲斗踢击设为无敌的玩家，踢击结束时只解除这些玩家的无敌 */
    private static final Set<UUID> MADE_INVULNERABLE = ConcurrentHashMap.newKeySet();
    private static final Logger LOGGER = LoggerFactory.getLogger("generic_henshin_kabuto");

    /**
     * Maps ability name to the tick where extra hits begin. It is filled once in the static block
     * and only read afterwards. For kabuto_kick the value only marks the ability as listed,
     * because its window comes from KabutoTuningConfig.
     */
    private static final Map<String, Integer> KICK_WINDOW_START = new HashMap<>();

    static {
        KICK_WINDOW_START.put("kabuto_kick", 60);
        KICK_WINDOW_START.put("rider_kick", 23);
        KICK_WINDOW_START.put("flipped_rider_kick", 23);
        KICK_WINDOW_START.put("kiva_kick", 86);
        KICK_WINDOW_START.put("wizard_kick_flame", 57);
        KICK_WINDOW_START.put("joker_memory_kick", 49);
    }

    private KabutoSkillService() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side player ticks are skipped, so hits and state changes happen only on the
        // server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // ensureInit runs before isAvailable, so the availability check sees an initialised compat
        // layer.
        if (!KrcKabutoCompat.ensureInit()) return;
        if (!KrcKabutoCompat.isAvailable()) return;

        if (!KabutoTuningConfig.kabutoKickEnabled) return;

        String usedAbility = KrcKabutoCompat.getUsedAbility(player);
        Integer windowStart = KICK_WINDOW_START.get(usedAbility);
        // Not a listed kick, so this player's hit set and log marker are dropped and the next kick
        // starts clean, and invulnerability set by a kabuto kick is lifted.
        if (windowStart == null) {
            HIT_THIS_KICK.remove(player.getUUID());
            LAST_LOGGED_TICK.remove(player.getUUID());
            if (MADE_INVULNERABLE.remove(player.getUUID())) player.setInvulnerable(false);
            return;
        }

        int tick = KrcCompat.getAbilityTick(player);
        // A tick of zero or below returns without clearing state, so the hit set survives until
        // the ability changes.
        if (tick <= 0) return;

        boolean isKabutoKick = "kabuto_kick".equals(usedAbility);
        if (isKabutoKick) {
            MobEffectInstance slow = player.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
            // Only slowness of amplifier 15 or higher is stripped, and weaker slowness stays in
            // place.
            if (slow != null && slow.getAmplifier() >= 15) {
                player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            }

            // While the tick is below the fast-forward limit, the tick is pushed ahead by the step
            // and the method returns, so no hits land in this phase. For example, tick 10 with
            // step 5 is written back as 15.
            if (KabutoTuningConfig.kabutoKickFastForward
                    && tick < KabutoTuningConfig.kabutoKickFastForwardUntil) {
                makeInvulnerable(player);
                KrcKabutoCompat.setAbilityTick(player,
                        tick + KabutoTuningConfig.kabutoKickFastForwardStep);
                return;
            }

            // The window is inclusive at both ends. Leaving it does not lift invulnerability,
            // which is lifted only when the ability stops being a listed kick.
            if (tick < KabutoTuningConfig.kabutoKickWindowStart
                    || tick > KabutoTuningConfig.kabutoKickWindowEnd) {
                return;
            }
            makeInvulnerable(player);
        } else {
            // Other kicks have no end tick, so they keep sweeping from their start until the
            // ability changes.
            if (tick < windowStart) return;
        }

        // 进入窗口打印一次（tick 回退即视为新一次踢击，命中集清空）
        Integer lastTick = LAST_LOGGED_TICK.get(player.getUUID());
        // The marker keeps the first in-window tick of a kick and is not moved forward. Only a
        // lower tick counts as a new kick, which clears the hit set and logs once.
        if (lastTick == null || tick < lastTick) {
            HIT_THIS_KICK.remove(player.getUUID());
            LAST_LOGGED_TICK.put(player.getUUID(), tick);
            LOGGER.info("{} \u8e22\u51fb\u589e\u5f3a\u751f\u6548\uff08tick={}\uff0c\u524d\u65b9 3\u00d73 \u8303\u56f4\uff09", usedAbility, tick);
        }

        if (isKabutoKick) {
            if (tick % KabutoTuningConfig.kabutoKickParticleInterval == 0) {
                spawnFootElectric(player);
            }
        }

        // Sweeps run on even ticks only, for example 24, 26 and 28 for a rider kick starting at
        // 23.
        if (tick % 2 == 0) {
            extendedHit(player, usedAbility);
        }
    }

    /**
     * Only players this method switched are recorded, so a player who was already invulnerable for
     * another reason is not made vulnerable when the kick ends.
     */
    private static void makeInvulnerable(ServerPlayer player) {
        if (!player.isInvulnerable()) {
            player.setInvulnerable(true);
            MADE_INVULNERABLE.add(player.getUUID());
        }
    }

    private static void spawnFootElectric(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.level();
        // The count is at least 4: a configured count of 1 gives 4, and 3 gives 6.
        level.sendParticles(KrcKabutoCompat.getElectricSparkParticle(),
                player.getX(), player.getY() + 0.15, player.getZ(),
                Math.max(4, KabutoTuningConfig.kabutoKickParticleCount * 2),
                0.6, 0.08, 0.6, 0.05);
    }

    /** 踢击强化：在玩家朝向前方的范围内扫实体并补伤害，每次踢击对每个实体仅打一次。 */
    private static void extendedHit(ServerPlayer player, String usedAbility) {
        Vec3 look = player.getLookAngle();
        double reach = Math.max(0.5, KabutoTuningConfig.kabutoKickReach);
        double faceRadius = Math.max(0.2, KabutoTuningConfig.kabutoKickSide);
        // The player's box is stretched along the look vector by reach (minimum 0.5) and then
        // grown on every side by faceRadius (minimum 0.2). For example, reach 3 and side 1 give a
        // box extending 3 blocks forward plus 1 block all round.
        AABB box = player.getBoundingBox().expandTowards(look.scale(reach)).inflate(faceRadius);
        ServerLevel level = (ServerLevel) player.level();

        boolean isKabutoKick = "kabuto_kick".equals(usedAbility);
        String strength = isKabutoKick ? "kabuto" : "normal";
        // The set is created on first use and lasts across sweeps, which is what limits each
        // target to one hit per kick.
        Set<UUID> hitSet = HIT_THIS_KICK.computeIfAbsent(player.getUUID(), k -> ConcurrentHashMap.newKeySet());

        // 排除玩家本人与旁观者
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive() && !e.isSpectator());
        for (LivingEntity target : targets) {
            if (isKabutoKick) {
                // These sparks appear on every sweep for each target in the box, including targets
                // already hit.
                level.sendParticles(KrcKabutoCompat.getElectricSparkParticle(),
                        target.getX(), target.getY() + 0.5, target.getZ(), 4, 0.4, 0.4, 0.4, 0.04);
            }
            // A false add means the target was already hit this kick, so it gets no further damage
            // or knockback.
            if (!hitSet.add(target.getUUID())) continue;
            KrcKabutoCompat.applyKabutoKickHit(player, target, strength);
            // Knockback uses yaw only, with pitch forced to 0, so it is horizontal at length 1.4
            // with a fixed 0.3 upward push whatever the player's pitch.
            Vec3 push = Vec3.directionFromRotation(0.0F, player.getYRot()).scale(1.4);
            target.push(push.x, 0.3, push.z);
            // Marking the target sends its changed motion to clients.
            target.hurtMarked = true;
            if (isKabutoKick) {
                level.sendParticles(KrcKabutoCompat.getElectricSparkParticle(),
                        target.getX(), target.getY() + 0.5, target.getZ(), 36, 0.7, 0.7, 0.7, 0.10);
            }
            LOGGER.info("{} \u8e22\u51fb\u8865\u4f24\u5bb3\u547d\u4e2d {}\uff083\u00d73 \u8303\u56f4\uff09", usedAbility, target.getName().getString());
        }
    }

}
