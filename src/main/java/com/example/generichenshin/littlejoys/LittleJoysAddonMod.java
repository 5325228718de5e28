/*
 * Tracks monsters spawned by a linked feature and removes them once no player is near, once they
 * are older than thirty seconds, or when one of them kills a player. registerLinkedMob stores each
 * UUID together with a wall-clock spawn time. A once-per-second server tick sweep discards stale
 * mobs, and death and level-unload listeners prune the shared set and time map. At construction,
 * the mod also uses reflection to add extra monster classes to another service's static class
 * cache.
 */
package com.example.generichenshin.littlejoys;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(LittleJoysAddonMod.MOD_ID)
public final class LittleJoysAddonMod {
    public static final String MOD_ID = "generic_henshin_littlejoys";
    private static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** 需注入骑士技能 Rider Mob 名单的怪物类名（用字符串反射补入）。 */
    private static final String[] EXTRA_RIDER_MOB_CLASSES = {
        "com.kelco.kamenridercraft.entity.mobs.bosses.AnotherAgitoEntity",
    };

    /** 联动刷出的怪 UUID；远离玩家、超过 30 秒、死亡或击杀玩家时移除。 */
    static final Set<UUID> LINKED_MOBS = ConcurrentHashMap.newKeySet();
    /** 联动怪刷出时间 */
    private static final Map<UUID, Long> MOB_SPAWN_TIME = new ConcurrentHashMap<>();
    /** 联动怪数量上限 */
    static final int MAX_LINKED_MOBS = 5;
    /** 联动怪存活时间（毫秒） */
    private static final long MOB_LIFETIME_MS = 30_000L; // 30 秒

    /** 是否启用 Mob Champions 联动 */
    private static final boolean ENABLE_MOB_CHAMPIONS_LINK = true;

    /** 登记联动怪并记录刷出时间 */
    public static void registerLinkedMob(Entity entity) {
        // A null entity is ignored, so callers can pass a spawn result without checking it first.
        if (entity == null) return;
        UUID id = entity.getUUID();
        LINKED_MOBS.add(id);
        MOB_SPAWN_TIME.put(id, System.currentTimeMillis());
    }

    /**
     * The listeners are registered before the cache injection runs. If that injection fails, it
     * only logs a warning, so loading still finishes and MobChampionsLink.init is still reached.
     */
    public LittleJoysAddonMod(IEventBus modBus) {
        LittleJoysLootFunctions.register(modBus);
        NeoForge.EVENT_BUS.addListener(LittleJoysAddonMod::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(LittleJoysAddonMod::onLevelUnload);
        NeoForge.EVENT_BUS.addListener(LittleJoysAddonMod::onServerTick);
        registerExtraRiderMobClasses();
        if (ENABLE_MOB_CHAMPIONS_LINK) {
            MobChampionsLink.init(modBus);
        }
        LOGGER.info("Generic Henshin Little Joys link 已加载：30秒消失+上限5，Mob Champions 联动已启用。");
    }

    /** 每秒检测一次：移除周围 64 格内没有玩家或存活超过 30 秒的联动怪 */
    private static void onServerTick(ServerTickEvent.Post event) {
        // The sweep runs every 20 server ticks. At tick 40 it runs, and at tick 41 it returns at
        // once.
        if (event.getServer().getTickCount() % 20 != 0) return;
        if (LINKED_MOBS.isEmpty()) return;
        final List<UUID> expired = new ArrayList<>();
        // Expired IDs are gathered first and removed in a second pass, so this loop never removes
        // anything from the set it is iterating.
        for (UUID uid : LINKED_MOBS) {
            for (ServerLevel sl : event.getServer().getAllLevels()) {
                Entity mob = sl.getEntity(uid);
                if (mob != null) {
                    boolean hasPlayerNear = false;
                    for (ServerPlayer player : sl.players()) {
                        // 4096 is 64 squared, so comparing squared distances needs no square root.
                        if (player.distanceToSqr(mob) <= 4096) { // 64 格
                            hasPlayerNear = true;
                            break;
                        }
                    }
                    Long spawned = MOB_SPAWN_TIME.get(uid);
                    // A missing timestamp never counts as too old. For example, a mob spawned at
                    // 1,000 ms and checked at 31,001 ms has lived 30,001 ms, which is more than
                    // 30,000, so it is expired.
                    boolean tooOld = spawned != null && System.currentTimeMillis() - spawned > MOB_LIFETIME_MS;
                    if (!hasPlayerNear || tooOld) expired.add(uid);
                    // Once the mob is found in one level, the other levels are skipped. A UUID
                    // with no loaded entity in any level is neither expired nor kept fresh here.
                    break; // 找到后即跳出维度循环
                }
            }
        }
        if (expired.isEmpty()) return;
        for (UUID uid : expired) {
            for (ServerLevel sl : event.getServer().getAllLevels()) {
                Entity mob = sl.getEntity(uid);
                if (mob != null) {
                    // discard removes the entity without killing it, so onLivingDeath does not run
                    // for it. That is why the tracking entries are cleared below instead.
                    mob.discard();
                    break;
                }
            }
            // Tracking is dropped even if the entity has vanished between the two passes.
            LINKED_MOBS.remove(uid);
            MOB_SPAWN_TIME.remove(uid);
        }
        LOGGER.info("联动怪清理：已移除 {} 只（离玩家超过 64 格或超过 30 秒）", expired.size());
    }

    /** 服务端维度卸载时清空联动怪列表 */
    private static void onLevelUnload(LevelEvent.Unload event) {
        // Unloading any single server level clears tracking for every level, not only the one
        // being unloaded.
        if (!(event.getLevel() instanceof ServerLevel)) return;
        if (!LINKED_MOBS.isEmpty()) {
            LINKED_MOBS.clear();
            MOB_SPAWN_TIME.clear();
        }
    }

    private static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity == null || entity.level().isClientSide()) return;
        UUID id = entity.getUUID();
        // 联动怪死亡：移出追踪
        if (LINKED_MOBS.remove(id)) {
            MOB_SPAWN_TIME.remove(id);
            return;
        }
        // 玩家被联动怪击杀：清空所有联动怪（无掉落）
        if (entity instanceof ServerPlayer && entity.level() instanceof ServerLevel sl) {
            // The responsible entity and the direct entity are both checked, so a kill counts
            // whether it comes through an intermediate direct entity or not.
            Entity killer = event.getSource().getEntity();
            Entity directKiller = event.getSource().getDirectEntity();
            boolean killedByLinkedMob = false;
            if (killer != null && LINKED_MOBS.contains(killer.getUUID())) {
                killedByLinkedMob = true;
            } else if (directKiller != null && LINKED_MOBS.contains(directKiller.getUUID())) {
                killedByLinkedMob = true;
            }
            if (killedByLinkedMob) {
                // The count is taken before clear so the log reports how many mobs were tracked.
                int cleared = LINKED_MOBS.size();
                for (UUID uid : LINKED_MOBS) {
                    // Only the player's own level is searched. Tracked mobs in other levels are
                    // not discarded, but clear still drops them from tracking.
                    Entity mob = sl.getEntity(uid);
                    if (mob != null) mob.discard();
                }
                LINKED_MOBS.clear();
                MOB_SPAWN_TIME.clear();
                LOGGER.info("玩家被联动怪击杀：已清空 {} 只联动刷出的怪（无掉落）。", cleared);
            }
        }
    }

    /**
     * 通过反射向 KickService 的 RIDER_MOB_CLASS_CACHE 补入额外的骑士怪物类；
     * 找不到类或注入失败时只记录警告。
     */
    private static void registerExtraRiderMobClasses() {
        try {
            // The class is looked up by name, so there is no compile-time reference to
            // KickService.
            Class<?> kickClass = Class.forName("com.example.generichenshin.service.KickService");
            Field cacheField = kickClass.getDeclaredField("RIDER_MOB_CLASS_CACHE");
            cacheField.setAccessible(true);
            // The field is static, so get takes a null receiver.
            Object cacheObj = cacheField.get(null);
            if (!(cacheObj instanceof Map<?, ?> map)) {
                LOGGER.warn("骑士技能名单注入失败：RIDER_MOB_CLASS_CACHE 类型异常");
                return;
            }
            @SuppressWarnings("unchecked")
            Map<Class<?>, Boolean> cache = (Map<Class<?>, Boolean>) map;
            for (String className : EXTRA_RIDER_MOB_CLASSES) {
                try {
                    Class<?> mobClass = Class.forName(className);
                    // Mapping a class to true overwrites any existing entry for that class.
                    cache.put(mobClass, true);
                    LOGGER.info("骑士技能名单：已补入 {}", className);
                } catch (ClassNotFoundException e) {
                    LOGGER.warn("骑士技能名单注入：找不到类 {}（KRC 版本可能不含该怪）", className);
                }
            }
        } catch (Exception e) {
            LOGGER.warn("骑士技能名单注入失败（不影响刷怪与物品掉落）：{}", e.toString());
        }
    }

}
