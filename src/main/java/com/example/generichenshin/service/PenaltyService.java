/*
 * On each server player tick, tracks which players are transformed and, when one stops being
 * transformed while kick mode is on, toggles kick mode through KickService.
 */
package com.example.generichenshin.service;

import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.config.HenshinConfig;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** 解除变身的惩罚: kick 模式下的玩家从变身变为未变身时失去 kick 模式. */
public final class PenaltyService {
  /** 上一 tick 处于变身状态的玩家. */
  private static final Set<UUID> WAS_TRANSFORMED = ConcurrentHashMap.newKeySet();

  private PenaltyService() {}

  @SubscribeEvent
  public static void onPlayerTick(PlayerTickEvent.Post event) {
    if (!(event.getEntity() instanceof ServerPlayer sp)) return;
    UUID id = sp.getUUID();
    // remove returns true only for a recorded player, so the toggle fires once per change:
    // transformed on tick 1 adds the id, untransformed on tick 2 removes it and toggles, and on
    // tick 3 there is nothing to remove.
    if (KrcCompat.isTransformed(sp)) {
      WAS_TRANSFORMED.add(id);
    } else if (WAS_TRANSFORMED.remove(id) && HenshinConfig.kickMode(id)) {
      // 关闭 kick 模式并同步到客户端.
      KickService.toggleKickMode(sp);
    }
  }
}
