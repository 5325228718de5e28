/*
 * Runs server-side kick and punch abilities for players and for rider mobs. Players call doKick or
 * doPunch, where doAbility checks preconditions, fires the KRC ability and records it in
 * ACTIVE_ABILITY with a tick counter at 0. onPlayerTick then advances that counter, drives KRC
 * kick/punch ticking for generic abilities, spawns particles, and clears the entry once KRC stops
 * or the cap is reached. Rider mobs go through onEntityTick into tickRiderMob: a planner picks
 * kick or punch on check ticks, and a pump then applies motion, target lock and fall protection
 * while KRC reports the ability running. All state lives in static concurrent maps keyed by entity
 * UUID, shared by both paths and emptied on death, logout or when mob skills are disabled.
 */
package com.example.generichenshin.service;

import com.example.generichenshin.GenericHenshinMod;
import com.example.generichenshin.compat.FormAbilityHelper;
import com.example.generichenshin.compat.FormAbilitySpecial;
import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.config.HenshinConfig;
import com.example.generichenshin.network.KickModeSyncPacket;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 服务端 Kick / Punch 技能.
 * ──────────────────────────────────────────────────────────
 * 玩家在 kick 模式下触发 KRC 技能, 技能期间由本 service 在玩家身上生成粒子.
 * rider mob 在有目标时按配置自动使用同样的 kick / punch 技能.
 */
public final class KickService {
  /** 每个实体 (玩家或 rider mob) 当前激活的 ability id. */
  private static final Map<UUID, String> ACTIVE_ABILITY = new ConcurrentHashMap<>();
  /** {@link #ACTIVE_ABILITY} 已激活的 tick 计数; 每 tick 累加. */
  private static final Map<UUID, Integer> ABILITY_TICKS = new ConcurrentHashMap<>();
  /** 技能期间缓存的 Agito 形态, 用于选择粒子. */
  private static final Map<UUID, AgitoForm> CACHED_FORM = new ConcurrentHashMap<>();
  // 当前正在使用技能的 mob -> 目标实体 UUID.
  private static final Map<UUID, UUID> MOB_KICK_TARGETS =
      new ConcurrentHashMap<>();
  // mob 技能坠落保护的截止 tick (世界 game time).
  private static final Map<UUID, Long> MOB_FALL_PROTECT_UNTIL =
      new ConcurrentHashMap<>();
  /**
   * mob 上次使用技能的 tick (世界 game time), 配合 {@link HenshinConfig#getMobSkillInternalCooldownTicks()} 做内部冷却.
   */
  private static final Map<UUID, Long> MOB_SKILL_LAST_USE =
      new ConcurrentHashMap<>();
  /** 已确认具有 ability meter 的 mob. */
  private static final java.util.Set<UUID> MOB_METER_ENSURED =
      java.util.Collections.newSetFromMap(new ConcurrentHashMap<>());

  /**
   * Hard cap for the player path only: onPlayerTick drops the entry once its counter reaches this
   * value, even if KRC still reports the ability running. The mob pump does not use it.
   */
  private static final int MAX_ABILITY_TICKS = 200; // 10s @ 20 TPS

  /**
   * All members are static, so the class is never instantiated.
   */
  private KickService() {}

  // ── 网络包 / 键位入口 ──

  /** 切换 kick 模式并同步到客户端. */
  public static net.minecraft.network.chat.Component toggleKickMode(ServerPlayer sp) {
    // Reads the stored per-player mode and flips it; the sync packet keeps the client's copy in
    // step, and the returned message key follows the new state.
    boolean on = !HenshinConfig.kickMode(sp.getUUID());
    HenshinConfig.setKickMode(sp.getUUID(), on);
    PacketDistributor.sendToPlayer(sp, new KickModeSyncPacket(on));
    return net.minecraft.network.chat.Component.translatable(
        on ? "message.generic_henshin.kick_on" : "message.generic_henshin.kick_off");
  }

  /**
   * 触发 Kick. 返回要提示给玩家的消息, 没有消息时返回 null.
   */
  public static net.minecraft.network.chat.Component doKick(ServerPlayer sp) {
    // doAbility may replace this requested id with a form-specific one before triggering.
    return doAbility(sp, "rider_kick");
  }

  /** 触发 Punch. */
  public static net.minecraft.network.chat.Component doPunch(ServerPlayer sp) {
    // Same path as doKick; only the requested id differs.
    return doAbility(sp, "rider_punch");
  }

  /**
   * Kick/Punch 共用的触发逻辑: 先按当前形态解析实际 ability id, 再依次检查前置条件.
   */
  private static net.minecraft.network.chat.Component doAbility(
      ServerPlayer sp, String requestedAbility) {
    // A null result means the current form has nothing to trigger, so the call ends silently with
    // no message.
    String ability = FormAbilityHelper.resolveServerAbility(sp, requestedAbility);
    if (ability == null) {
      return null;
    }
    // The guard keeps the four KrcCompat lookups in the log arguments from running when debug
    // logging is off.
    if (GenericHenshinMod.LOGGER.isDebugEnabled()) {
      GenericHenshinMod.LOGGER.debug(
          "doAbility {} called by {} (kickMode={}, transformed={}, cooldown={}, tick={})",
          ability,
          sp.getName().getString(),
          HenshinConfig.kickMode(sp.getUUID()),
          KrcCompat.isTransformed(sp),
          KrcCompat.getAbilityCooldown(sp),
          KrcCompat.getAbilityTick(sp));
    }
    // The checks run in a fixed order and the first failure decides the message: KRC missing, kick
    // mode off, not transformed, then cooldown.
    if (!KrcCompat.ensureInit()) {
      return net.minecraft.network.chat.Component.translatable("message.generic_henshin.no_krc");
    }
    if (!HenshinConfig.kickMode(sp.getUUID())) {
      return net.minecraft.network.chat.Component.translatable(
          "message.generic_henshin.kick_need_mode");
    }
    if (!KrcCompat.isTransformed(sp)) {
      return net.minecraft.network.chat.Component.translatable(
          "message.generic_henshin.kick_not_transformed");
    }
    if (KrcCompat.getAbilityCooldown(sp) > 0) {
      return net.minecraft.network.chat.Component.translatable(
          "message.generic_henshin.kick_cooldown");
    }
    // KRC 技能动画仍在进行 (ability_tick>0) 时不重复触发.
    if (KrcCompat.getAbilityTick(sp) > 0) {
      if (GenericHenshinMod.LOGGER.isDebugEnabled()) {
        GenericHenshinMod.LOGGER.debug(
            "{} ability already active by KRC (tick={}), skip re-trigger",
            sp.getName().getString(), KrcCompat.getAbilityTick(sp));
      }
      // Returns no message and leaves ACTIVE_ABILITY untouched, so the counter of an ability
      // already being tracked keeps running.
      return null;
    }
    boolean ok;
    // joker_memory_kick 由 {@link FormAbilitySpecial} 处理, 其余走 KRC 通用 triggerAbility.
    if (ability.equals("joker_memory_kick")) {
      ok = FormAbilitySpecial.trigger(sp, ability);
    } else {
      ok = KrcCompat.triggerAbility(sp, ability);
    }
    // The resolved id, not the requested one, is passed as the message argument.
    if (!ok) {
      return net.minecraft.network.chat.Component.translatable(
          "message.generic_henshin.krc_broken", ability);
    }
    if (GenericHenshinMod.LOGGER.isDebugEnabled()) {
      GenericHenshinMod.LOGGER.debug(
          "{} triggered {} (tick={})", sp.getName().getString(), ability, KrcCompat.getAbilityTick(sp));
    }
    // The ability is recorded only after a successful trigger. The counter starts at 0 so the
    // first onPlayerTick yields t=1, the tick that spawns the opening particles.
    ACTIVE_ABILITY.put(sp.getUUID(), ability);
    ABILITY_TICKS.put(sp.getUUID(), 0);
    return null;
  }

  // ── 特效层: ACTIVE_ABILITY 期间每 tick 在玩家身上拼粒子 ──

  @SubscribeEvent
  public static void onPlayerTick(PlayerTickEvent.Post event) {
    // Only server players are handled, so the ServerLevel cast in spawnAbilityParticles holds.
    if (!(event.getEntity() instanceof ServerPlayer sp)) return;
    UUID id = sp.getUUID();
    String ability = ACTIVE_ABILITY.get(id);
    if (ability == null) return;
    // merge inserts 1 or adds 1, returning the new count.
    int t = ABILITY_TICKS.merge(id, 1, Integer::sum);
    boolean isKick = "rider_kick".equals(ability);

    // KRC 侧技能未运行: 留 10 tick 余量后清理.
    if (KrcCompat.getAbilityTick(sp) <= 0) {
      // Grace period while KRC reports no running ability: no particles are spawned, and the entry
      // is cleared once the count passes 10. For example, at t=11 it is removed, while a KRC tick
      // that turns positive at t=3 lets the ability continue.
      if (t > 10) {
        ACTIVE_ABILITY.remove(id);
        ABILITY_TICKS.remove(id);
        CACHED_FORM.remove(id);
      }
      return;
    }

    // 仅通用 kick/punch 由本 mod 推进 KRC 的技能 tick 与命中检测.
    if (FormAbilityHelper.isGenericKickOrPunch(ability)) {
      // Only generic kick/punch ids are advanced here; form-specific abilities skip KRC ticking
      // and hit detection but still get particles.
      if (isKick) KrcCompat.tickKick(sp);
      else KrcCompat.tickPunch(sp);
      KrcCompat.tickHitDetection(sp);
    }
    // 形态在一次技能期间只读取一次.
    CACHED_FORM.computeIfAbsent(id, k -> agitoForm(sp));
    spawnAbilityParticles(sp, isKick, t);
    // Cleared after the particles for this tick are sent. With a cap of 200, tick 200 still shows
    // particles.
    if (t >= MAX_ABILITY_TICKS) {
      ACTIVE_ABILITY.remove(id);
      ABILITY_TICKS.remove(id);
      CACHED_FORM.remove(id);
    }
  }

  // Rider mob Kick/Punch: only non-player rider mobs on the server side are handled here.
  @SubscribeEvent
  public static void onEntityTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Post event) {
    if (!(event.getEntity() instanceof net.minecraft.world.entity.LivingEntity living)) return;
    if (living instanceof net.minecraft.world.entity.player.Player) return;  // separate path
    // Client copies of entities are skipped, so all mob state is server-only.
    if (living.level().isClientSide()) return;
    // Entities of classes that are not rider mobs stop here at the cost of one cached map lookup.
    if (!isRiderMob(living)) return;
    tickRiderMob(living);
  }

  private static void tickRiderMob(net.minecraft.world.entity.LivingEntity living) {
    // Without KRC nothing below can run, and existing mob state is left as it is.
    if (!KrcCompat.ensureInit()) return;
    UUID id = living.getUUID();
    // With mob skills off, every per-mob entry is dropped, so turning them back on starts without
    // leftover cooldowns, fall protection or meter flags.
    if (!HenshinConfig.isMobSkillsEnabled()) {
      clearMobAbility(id);
      MOB_SKILL_LAST_USE.remove(id);
      MOB_FALL_PROTECT_UNTIL.remove(id);
      MOB_METER_ENSURED.remove(id);
      return;
    }
    // ── Active ability pump (mirror player path) ──
    String ability = ACTIVE_ABILITY.get(id);
    // While an ability is active the planner is skipped entirely because of the return below.
    if (ability != null) {
      int t = ABILITY_TICKS.merge(id, 1, Integer::sum);
      boolean isKick = "rider_kick".equals(ability);
      // Unlike the player path there is no grace period or tick cap: the first tick KRC reports 0,
      // the mob's ability entry and locked target are cleared.
      if (KrcCompat.getAbilityTick(living) > 0) {
        if (isKick) applyMobKickMotion(living, t);
        else applyMobPunchMotion(living, t);
        lockMobTarget(living);
        protectMobFall(living);
      } else {
        clearMobAbility(id);
      }
      return;
    }
    // ── Planner: 每隔 getMobSkillCheckInterval() tick 决定是否对目标使用技能 ──
    if ((living.tickCount % HenshinConfig.getMobSkillCheckInterval()) != 0) return;
    // Runs on every check tick, even for mobs without a target. After the ability ends, this is
    // the only place where fall protection is applied, so fallDistance is zeroed only on check
    // ticks until the deadline.
    protectMobFall(living);
    if (!(living instanceof net.minecraft.world.entity.Mob mob)) return;
    if (mob.getTarget() == null) return;
    if ((living.tickCount % HenshinConfig.getMobSkillCheckInterval()) != 0) return;
    // The meter is checked once per mob; if ensureAbilityMeter fails, nothing is cached and it is
    // tried again on the next check tick.
    if (!MOB_METER_ENSURED.contains(id)) {
      if (!KrcCompat.ensureAbilityMeter(living)) return;
      MOB_METER_ENSURED.add(id);
    }
    if (!(living instanceof net.minecraft.world.entity.Mob m)) return;
    if (m.getTarget() == null) return;
    net.minecraft.world.entity.LivingEntity target = m.getTarget();
    // A null value means this mob has not used a skill since its state was last cleared.
    Long lastUse = MOB_SKILL_LAST_USE.get(id);
    // Both values come from the level's game time, which a chunk reload does not restart. For
    // example, with last use at 100 and an internal cooldown of 60, the next use is allowed from
    // tick 160.
    if (lastUse != null && (living.level().getGameTime() - lastUse) < HenshinConfig.getMobSkillInternalCooldownTicks()) return;
    // This is the KRC cooldown, which a successful trigger below sets to the configured mob
    // cooldown.
    if (KrcCompat.getAbilityCooldown(living) > 0) return;
    String pick = null;
    // Kick is chosen on target health alone, at any distance. For example, with a threshold of 0.3
    // and a max health of 20, a target at 6 or less gets a kick.
    boolean wantKick = target.getHealth() <= target.getMaxHealth() * HenshinConfig.getMobSkillKickThreshold();
    if (wantKick) pick = "rider_kick";
    else if (living.distanceToSqr(target) <= HenshinConfig.getMobSkillPunchRange() * HenshinConfig.getMobSkillPunchRange()) pick = "rider_punch";
    if (pick == null) return;
    // On failure nothing is recorded, so the next check tick tries again.
    boolean ok = KrcCompat.triggerAbility(living, pick);
    if (ok) {
      // A success starts two cooldowns: the internal one measured in game time and the KRC one set
      // just below.
      ACTIVE_ABILITY.put(id, pick);
      ABILITY_TICKS.put(id, 0);
      MOB_SKILL_LAST_USE.put(id, living.level().getGameTime());
      KrcCompat.setAbilityCooldown(living, HenshinConfig.getMobSkillCooldownTicks());
      // The target is stored so that lockMobTarget can keep facing it on each pump tick.
      MOB_KICK_TARGETS.put(id, target.getUUID());
      // Fall protection deadline: protectMobFall zeros fallDistance until it expires, also after
      // the ability ends.
      MOB_FALL_PROTECT_UNTIL.put(id, living.level().getGameTime() + HenshinConfig.getMobSkillFallProtectionTicks());
      lockMobTarget(living);
      // The animation packet names the mob by its network entity id and goes to every player in
      // the dimension.
      if (living.level() instanceof ServerLevel sl) {
        // Use the KRC animation name, not the kick/punch ability id.
        String animName = "rider_kick".equals(pick) ? "default.kick" : "default.punch";
        PacketDistributor.sendToPlayersInDimension(
            sl,
            new com.example.generichenshin.network.MobSkillAnimationPacket(
                living.getId(), animName));
      }
    }
  }

  /**
   * Only ability state is dropped here. Last use, fall protection and the meter flag outlive the
   * ability, so cooldowns and landing protection still apply afterward.
   */
  private static void clearMobAbility(UUID id) {
    ACTIVE_ABILITY.remove(id);
    ABILITY_TICKS.remove(id);
    CACHED_FORM.remove(id);
    MOB_KICK_TARGETS.remove(id);
  }

  /** Kick motion: forward step with a hop at ticks 1-2, forward dash at ticks 16-30. */
  private static void applyMobKickMotion(net.minecraft.world.entity.LivingEntity mob, int t) {
    if (!(mob instanceof net.minecraft.world.entity.Mob m)) return;
    net.minecraft.world.phys.Vec3 look = mob.getLookAngle();
    // The pitch is dropped and the vector normalized, so forward speed does not depend on how far
    // up or down the mob looks.
    net.minecraft.world.phys.Vec3 horiz = new net.minecraft.world.phys.Vec3(
        look.x, 0, look.z).normalize();
    double forward;
    double vy;
    if (t <= 2) {
      forward = HenshinConfig.getMobSkillKickForward();
      vy = HenshinConfig.getMobSkillKickJumpHeight();
    } else if (t >= 16 && t <= 30) {
      forward = HenshinConfig.getMobSkillKickForward();
      vy = 0.0;
    } else {
      return;
    }
    // Against a wall: cancel the forward term and keep only a small vertical hop.
    if (mob.horizontalCollision) {
      forward = 0;
      vy = Math.min(vy, 0.2);
    }
    // Replaces the whole velocity each tick in a window. For example, facing east with a forward
    // value of 0.8 gives (0.8, vy, 0).
    mob.setDeltaMovement(horiz.x * forward, vy, horiz.z * forward);
  }

  /** Punch motion: forward step with a hop at ticks 1-2, forward step at ticks 10-20. */
  private static void applyMobPunchMotion(net.minecraft.world.entity.LivingEntity mob, int t) {
    if (!(mob instanceof net.minecraft.world.entity.Mob m)) return;
    net.minecraft.world.phys.Vec3 look = mob.getLookAngle();
    net.minecraft.world.phys.Vec3 horiz = new net.minecraft.world.phys.Vec3(
        look.x, 0, look.z).normalize();
    double forward;
    double vy;
    if (t <= 2) {
      forward = HenshinConfig.getMobSkillPunchForward();
      vy = HenshinConfig.getMobSkillPunchJumpHeight();
    } else if (t >= 10 && t <= 20) {
      forward = HenshinConfig.getMobSkillPunchForward();
      vy = 0.0;
    } else {
      return;
    }
    // Against a wall: cancel the forward term and keep only a small vertical hop.
    if (mob.horizontalCollision) {
      forward = 0;
      vy = Math.min(vy, 0.15);
    }
    // Replaces the whole velocity, overriding the AI's own movement for these ticks.
    mob.setDeltaMovement(horiz.x * forward, vy, horiz.z * forward);
  }

  /** Turn the mob toward its locked target while the target is alive. */
  private static void lockMobTarget(net.minecraft.world.entity.LivingEntity mob) {
    UUID targetId = MOB_KICK_TARGETS.get(mob.getUUID());
    if (targetId == null || mob.level() == null) return;
    if (!(mob.level() instanceof ServerLevel sl)) return;
    net.minecraft.world.entity.Entity t = sl.getEntity(targetId);
    if (!(t instanceof net.minecraft.world.entity.LivingEntity tl) || !tl.isAlive()) {
      return;
    }
    if (mob instanceof net.minecraft.world.entity.Mob m) {
      // Sets the rotation at once so the motion on this tick already uses the new look angle.
      m.lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES,
          tl.getEyePosition());
      // Also aims the look control at the target with 30-degree turn limits, so the AI keeps
      // facing it.
      m.getLookControl().setLookAt(tl, 30F, 30F);
    }
  }

  /**
   * Zeroing fallDistance each tick before the deadline means a landing in that span deals no fall
   * damage. For example, a trigger at game time 1000 with 40 ticks of protection covers up to
   * 1039. The first call at or after the deadline removes the entry.
   */
  private static void protectMobFall(net.minecraft.world.entity.LivingEntity mob) {
    Long protectUntil = MOB_FALL_PROTECT_UNTIL.get(mob.getUUID());
    if (protectUntil == null) return;
    if (mob.level().getGameTime() < protectUntil) {
      mob.fallDistance = 0.0F;
    } else {
      MOB_FALL_PROTECT_UNTIL.remove(mob.getUUID());
    }
  }

  /**
   * Decides by the class's simple name through MobSkillService, and caches both true and false per
   * class so the name test runs once per class.
   */
  private static boolean isRiderMob(net.minecraft.world.entity.LivingEntity e) {
    if (e == null) return false;
    Class<?> cls = e.getClass();
    Boolean cached = RIDER_MOB_CLASS_CACHE.get(cls);
    if (cached != null) return cached;
    boolean rider = MobSkillService.isRiderMobClassName(cls.getSimpleName());
    RIDER_MOB_CLASS_CACHE.put(cls, rider);
    return rider;
  }

  /**
   * Entries are never removed; the map grows only with the number of distinct entity classes seen.
   */
  private static final Map<Class<?>, Boolean> RIDER_MOB_CLASS_CACHE =
      new ConcurrentHashMap<>();

  /**
   * Runs for every dying living entity, players included, so a player's active ability entry is
   * cleared here as well.
   */
  @SubscribeEvent
  public static void onLivingDeath(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
    net.minecraft.world.entity.LivingEntity e = event.getEntity();
    if (e instanceof net.minecraft.world.entity.LivingEntity) {
      clearMobAbility(e.getUUID());
      MOB_SKILL_LAST_USE.remove(e.getUUID());
      MOB_FALL_PROTECT_UNTIL.remove(e.getUUID());
      MOB_METER_ENSURED.remove(e.getUUID());
    }
  }

  // ── 形态分类 ──

  /**
   * Agito 形态, 决定技能粒子的样式; 非 Agito 为 NONE.
   */
  private enum AgitoForm {
    NONE, GROUND, FLAME, STORM, TRINITY, SHINING
  }

  /**
   * Reads the belt in the feet slot. For example, a form id of "agito_flame" gives FLAME. The
   * substrings are tested in order flame, storm, shining, trinity, and any other id, including an
   * empty one, gives GROUND. A missing belt or another rider gives NONE.
   */
  private static AgitoForm agitoForm(ServerPlayer sp) {
    ItemStack belt = sp.getItemBySlot(EquipmentSlot.FEET);
    if (!belt.isEmpty() && KrcCompat.isBelt(belt.getItem())) {
      String riderName = KrcCompat.getRiderName(belt.getItem());
      if (riderName != null && riderName.toLowerCase().contains("agito")) {
        String formId = currentFormId(sp, belt).toLowerCase();
        if (GenericHenshinMod.LOGGER.isDebugEnabled()) {
          GenericHenshinMod.LOGGER.debug("agitoForm: rider='{}' formId='{}'", riderName, formId);
        }
        if (formId.contains("flame")) return AgitoForm.FLAME;
        if (formId.contains("storm")) return AgitoForm.STORM;
        if (formId.contains("shining")) return AgitoForm.SHINING;
        if (formId.contains("trinity")) return AgitoForm.TRINITY;
        return AgitoForm.GROUND;
      }
      if (GenericHenshinMod.LOGGER.isDebugEnabled()) {
        GenericHenshinMod.LOGGER.debug("agitoForm: riderName='{}' -> not agito", riderName);
      }
    }
    return AgitoForm.NONE;
  }

  /**
   * Prefers the last form stored for this player and belt serial, then falls back to the belt's
   * first base form. An empty list gives "", which agitoForm maps to GROUND.
   */
  private static String currentFormId(ServerPlayer sp, ItemStack belt) {
    String serial = KrcCompat.ensureBeltSerial(belt);
    String formId = serial == null ? null : HenshinConfig.lastForm(sp.getUUID(), serial);
    if (formId != null) return formId;
    List<String> ids = KrcCompat.getBeltBaseFormIds(belt.getItem());
    return ids.isEmpty() ? "" : ids.get(0);
  }

  // ── 粒子 ──

  /**
   * 技能期间的粒子特效.
   * ──────────────────────────────
   * t=1 在玩家身上放起式粒子; 之后每 3 tick 放一波中段粒子 (kick 按形态, punch 为 crit);
   * 每 4 tick 在视线前方的第一个非玩家实体身上放命中粒子. 粒子种类按 Agito 形态选择.
   */
  private static void spawnAbilityParticles(ServerPlayer sp, boolean kick, int t) {
    ServerLevel level = (ServerLevel) sp.level();
    double cx = sp.getX();
    double cy = sp.getY();
    double cz = sp.getZ();
    // NONE is used if no form was cached, so the default particle cases apply.
    AgitoForm form = CACHED_FORM.getOrDefault(sp.getUUID(), AgitoForm.NONE);
    // The early return means tick 1 gets only the opening burst, with no wave or hit particles.
    if (t == 1) {
      // t=1 起式爆炸 (ability 大动作起点)
      level.sendParticles(ParticleTypes.CLOUD, cx, cy + 0.1, cz, 14, 0.4, 0.1, 0.4, 0.05);
      switch (form) {
        case FLAME -> {
          level.sendParticles(ParticleTypes.FLAME, cx, cy + 0.5, cz, 18, 0.4, 0.4, 0.4, 0.05);
          level.sendParticles(ParticleTypes.LAVA, cx, cy + 0.4, cz, 6, 0.3, 0.3, 0.3, 0.0);
        }
        case STORM -> {
          level.sendParticles(ParticleTypes.SWEEP_ATTACK, cx, cy + 0.5, cz, 4, 0.3, 0.3, 0.3, 0.0);
          level.sendParticles(ParticleTypes.CLOUD, cx, cy + 0.5, cz, 10, 0.3, 0.2, 0.3, 0.02);
        }
        case SHINING -> {
          level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cx, cy + 0.5, cz, 1, 0.0, 0.0, 0.0, 0.0);
          level.sendParticles(ParticleTypes.GLOW, cx, cy + 0.5, cz, 12, 0.5, 0.5, 0.5, 0.02);
        }
        default -> {
          level.sendParticles(ParticleTypes.CRIT, cx, cy + 0.5, cz, 12, 0.4, 0.4, 0.4, 0.05);
        }
      }
      level.sendParticles(ParticleTypes.EXPLOSION, cx, cy + 0.5, cz, 1, 0.0, 0.0, 0.0, 0.0);
      return;
    }
    // 中段气流: 每 3 tick 一波
    if (t % 3 == 0) {
      // At ticks divisible by both 3 and 4, such as 12 or 24, this wave and the hit particles both
      // fire.
      if (kick) {
        switch (form) {
          case FLAME -> level.sendParticles(ParticleTypes.FLAME, cx, cy + 0.5, cz, 3, 0.2, 0.2, 0.2, 0.01);
          case STORM -> level.sendParticles(ParticleTypes.SWEEP_ATTACK, cx, cy + 0.5, cz, 1, 0.0, 0.0, 0.0, 0.0);
          case SHINING -> level.sendParticles(ParticleTypes.GLOW, cx, cy + 0.5, cz, 3, 0.2, 0.2, 0.2, 0.01);
          default -> level.sendParticles(ParticleTypes.SWEEP_ATTACK, cx, cy + 0.5, cz, 1, 0.0, 0.0, 0.0, 0.0);
        }
      } else {
        level.sendParticles(ParticleTypes.CRIT, cx, cy + 0.6, cz, 4, 0.2, 0.2, 0.2, 0.01);
      }
    }
    // 每 4 tick 命中粒子: 在视线方向 3 格 (再外扩 1.5) 范围内找第一个非玩家实体.
    if (t % 4 != 0) return;
    net.minecraft.world.phys.Vec3 look = sp.getLookAngle();
    // The player's box is stretched 3 blocks along the look vector and then grown by 1.5 on every
    // side.
    net.minecraft.world.phys.AABB box = sp.getBoundingBox()
        .expandTowards(look.scale(3.0)).inflate(1.5);
    List<net.minecraft.world.entity.LivingEntity> hits = level.getEntitiesOfClass(
        net.minecraft.world.entity.LivingEntity.class, box,
        e -> e != sp && e.isAlive() && !(e instanceof net.minecraft.world.entity.player.Player));
    if (hits.isEmpty()) return;
    // The first entity in list order is used, which is not necessarily the nearest one.
    net.minecraft.world.entity.LivingEntity tgt = hits.get(0);
    double tx = tgt.getX();
    // Particles are centred at mid-height of the target's bounding box.
    double ty = tgt.getY() + tgt.getBbHeight() / 2.0;
    double tz = tgt.getZ();
    level.sendParticles(ParticleTypes.EXPLOSION, tx, ty, tz, 2, 0.3, 0.3, 0.3, 0.0);
    switch (form) {
      case FLAME -> level.sendParticles(ParticleTypes.FLAME, tx, ty, tz, 14, 0.5, 0.5, 0.5, 0.05);
      case STORM -> level.sendParticles(ParticleTypes.SWEEP_ATTACK, tx, ty, tz, 6, 0.4, 0.4, 0.4, 0.0);
      case SHINING -> {
        // shining 命中: EXPLOSION_EMITTER 1 颗 + GLOW 10 颗.
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, tx, ty, tz, 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ParticleTypes.GLOW, tx, ty, tz, 10, 0.5, 0.5, 0.5, 0.05);
      }
      default -> level.sendParticles(ParticleTypes.CRIT, tx, ty, tz, 10, 0.5, 0.5, 0.5, 0.05);
    }
    // 命中时额外 8 颗 firework 粒子.
    level.sendParticles(ParticleTypes.FIREWORK, tx, ty, tz, 8, 0.5, 0.5, 0.5, 0.1);
  }

  // ── 清理 ──

  @SubscribeEvent
  public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
    // Only player state is removed here; the mob-only maps are not keyed by players.
    if (event.getEntity() instanceof ServerPlayer sp) {
      UUID id = sp.getUUID();
      ACTIVE_ABILITY.remove(id);
      ABILITY_TICKS.remove(id);
      CACHED_FORM.remove(id);
    }
  }

}
