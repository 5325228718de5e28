/*
 * Strengthens Clock Up. While a server player's Clock Up is active and within the configured tick
 * limit, the service sets the ability cooldown. Every check interval it freezes living entities in
 * a radius around the player with amplifier-5 slowness, zeroed motion and stopped pathing, and it
 * can also stop projectiles. FROZEN_UNTIL holds per-target immunity in server ticks and is shared
 * by all players. PLAYER_LAST_TICK records each player's last scan tick, and LOGGED_ACTIVE allows
 * one log per activation. When Clock Up ends, the player's state is reset, leftover freezes are
 * removed and stale immunity entries are pruned.
 */
package com.example.generichenshin.kabuto;

import com.example.generichenshin.compat.KrcCompat;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clock Up 增强：Clock Up 激活期间，定期冻结玩家周围半径内的生物
 * （高等级缓慢 + 清除速度 + 停止寻路），并可冻结范围内投射物。
 * Clock Up 结束时移除残留的冻结效果。
 *
 * 脚部装备的形态物品名含 "hyper" 时使用 Hyper Clock Up 半径。
 */
public final class TimeStopService {
    /**
     * Target UUID to the server tick until which it cannot be frozen again. Entries stay after
     * unfreezing and are removed only by pruneImmunity.
     */
    private static final Map<UUID, Integer> FROZEN_UNTIL = new ConcurrentHashMap<>();
    /**
     * Player UUID to the ability tick of that player's last scan. Its presence also shows that
     * Clock Up was running.
     */
    private static final Map<UUID, Integer> PLAYER_LAST_TICK = new ConcurrentHashMap<>();
    private static final Set<UUID> LOGGED_ACTIVE = ConcurrentHashMap.newKeySet();
    private static final Logger LOGGER = LoggerFactory.getLogger("generic_henshin_kabuto");

    private TimeStopService() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!KrcKabutoCompat.ensureInit()) return;
        if (!KrcKabutoCompat.isAvailable()) return;
        if (!KabutoTuningConfig.clockUpEnabled) return;

        // Clock Up 未激活 → 重置状态；有残留力场则解冻
        if (!KrcKabutoCompat.isClockUpActive(player)) {
            // Freezes are removed only if this player had scanned. The removal covers every
            // tracked target in the level, whichever player froze it.
            if (PLAYER_LAST_TICK.containsKey(player.getUUID())) {
                unfreezeAll(player.serverLevel());
            }
            PLAYER_LAST_TICK.remove(player.getUUID());
            LOGGED_ACTIVE.remove(player.getUUID());
            // Runs on each tick that this player's Clock Up is inactive, even when nothing was
            // frozen.
            pruneImmunity(player.serverLevel());
            return;
        }

        int tick = KrcCompat.getAbilityTick(player);
        if (tick <= 0) return;

        if (LOGGED_ACTIVE.add(player.getUUID())) {
            boolean hyper = isHyperClockUp(player);
            double r = hyper ? KabutoTuningConfig.clockUpHyperRadius : KabutoTuningConfig.clockUpRadius;
            LOGGER.info("\u7532\u6597\u65f6\u505c\u589e\u5f3a\u751f\u6548\uff08tick={}\uff0c\u534a\u5f84={} \u683c\uff09", tick, r);
        }

        // Past the maximum tick there are no scans or cooldown writes, and existing slowness
        // simply runs out after its 40 ticks.
        if (tick > KabutoTuningConfig.clockUpMaxFreezeTicks) return;

        // Clock Up 期间持续设置技能冷却
        if (KabutoTuningConfig.clockUpCooldownTicks > 0) {
            // The cooldown is written again on every active tick, so it cannot run down while
            // Clock Up lasts.
            KrcCompat.setAbilityCooldown(player, KabutoTuningConfig.clockUpCooldownTicks);
        }

        Integer last = PLAYER_LAST_TICK.get(player.getUUID());
        // Scans are throttled by ability tick. With interval 10 and a last scan at 20, ticks 21 to
        // 29 return and tick 30 scans. A tick lower than the last scan also returns.
        if (last != null && tick - last < KabutoTuningConfig.clockUpCheckIntervalTicks) return;
        PLAYER_LAST_TICK.put(player.getUUID(), tick);

        boolean hyper = isHyperClockUp(player);
        double radius = hyper ? KabutoTuningConfig.clockUpHyperRadius : KabutoTuningConfig.clockUpRadius;
        // Immunity is measured in server ticks, not ability ticks, so it runs on after Clock Up
        // stops.
        int now = player.serverLevel().getServer().getTickCount();
        AABB box = player.getBoundingBox().inflate(radius);
        List<LivingEntity> targets = player.level().getEntitiesOfClass(
                LivingEntity.class, box, e -> e != player && e.isAlive() && !(e instanceof ArmorStand));

        for (LivingEntity target : targets) {
            if (target instanceof Player other) {
                // Other players are skipped when freezing players is disabled or when they are in
                // Clock Up themselves.
                if (!KabutoTuningConfig.clockUpFreezePlayers || KrcKabutoCompat.isClockUpActive(other)) {
                    continue;
                }
            }
            // Targets whose max health is at or above the threshold are never frozen.
            if (target.getMaxHealth() >= KabutoTuningConfig.clockUpBossHealthThreshold) continue;

            // 正在被冻结 → 仅刷新效果，不重置免疫计时
            MobEffectInstance slow = target.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
            // Any slowness of amplifier exactly 5, from any source, counts as frozen. It is
            // refreshed for 40 ticks without checking immunity or spawning particles, so a
            // still-frozen target stays frozen scan after scan.
            if (slow != null && slow.getAmplifier() == 5) {
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 5, false, false));
                target.setDeltaMovement(Vec3.ZERO);
                if (target instanceof Mob mob) mob.getNavigation().stop();
                continue;
            }

            Integer frozenUntil = FROZEN_UNTIL.get(target.getUUID());
            // Immunity matters only once the slowness has lapsed. For example, freezing at server
            // tick 1000 with 100 immunity ticks blocks a new freeze until tick 1101.
            if (frozenUntil != null && frozenUntil > now) continue;
            freeze(target);
            FROZEN_UNTIL.put(target.getUUID(), now + KabutoTuningConfig.clockUpFreezeImmunityTicks);
        }

        // 冻结范围内投射物（箭矢/火球等）
        if (KabutoTuningConfig.clockUpFreezeProjectiles) {
            // Projectiles use the same box and are stopped only on scan ticks, not in between.
            for (Projectile p : player.level().getEntitiesOfClass(Projectile.class, box)) {
                p.setDeltaMovement(Vec3.ZERO);
            }
        }
    }

    /** 脚部装备的形态物品名含 hyper 即视为 Hyper Clock Up，用于决定冻结半径。 */
    private static boolean isHyperClockUp(ServerPlayer player) {
        ItemStack item = player.getItemBySlot(EquipmentSlot.FEET);
        Item form = KrcCompat.getFormItem(item, 1);
        // A missing form item counts as not hyper, so the normal radius is used.
        return form != null && form.toString().contains("hyper");
    }

    private static void freeze(LivingEntity target) {
        // Slowness amplifier 5 for 40 ticks is the marker that the refresh branch and unfreezeAll
        // look for.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 5, true, false, false));
        target.setDeltaMovement(Vec3.ZERO);
        if (target instanceof Mob mob) mob.getNavigation().stop();
        if (target.level() instanceof ServerLevel level) {
            // Six snowflakes are placed at 60% of the target's height, spread in proportion to its
            // size.
            level.sendParticles(ParticleTypes.SNOWFLAKE,
                    target.getX(), target.getY() + target.getBbHeight() * 0.6, target.getZ(),
                    6, target.getBbWidth() * 0.5, target.getBbHeight() * 0.4, target.getBbWidth() * 0.5, 0.02);
        }
    }

    private static void unfreezeAll(ServerLevel level) {
        // Entities not found in this level are skipped, and no entries are removed here, so
        // immunity timers remain.
        for (UUID id : FROZEN_UNTIL.keySet()) {
            if (level.getEntity(id) instanceof LivingEntity target) {
                MobEffectInstance slow = target.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
                if (slow != null && slow.getAmplifier() == 5) {
                    target.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
                }
            }
        }
    }

    /** 清理已过期或已不存在的免疫条目，防止 Map 无限增长。每次最多移除 500 条。 */
    private static void pruneImmunity(ServerLevel level) {
        if (FROZEN_UNTIL.isEmpty()) return;
        int now = level.getServer().getTickCount();
        int pruned = 0;
        for (var it = FROZEN_UNTIL.entrySet().iterator(); it.hasNext(); ) {
            var e = it.next();
            boolean expired = e.getValue() <= now;
            // An entity in another level also counts as gone here, so its entry is dropped.
            boolean gone = level.getEntity(e.getKey()) == null;
            if (expired || gone) {
                it.remove();
                // A single call removes at most 500 entries, and later calls continue on the rest.
                if (++pruned >= 500) break;
            }
        }
    }
}
