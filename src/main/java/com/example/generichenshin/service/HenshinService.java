/*
 * Every server tick, for each transformed player, records the form item in slot 1 of the belt worn
 * in the feet slot as that player's last form for that belt's serial.
 */
package com.example.generichenshin.service;

import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.config.HenshinConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** 变身期间记录形态: 腰带 1 号槽的形态物品按腰带序列号存为玩家的上次形态. */
public final class HenshinService {
  private HenshinService() {}

  @SubscribeEvent
  public static void onPlayerTick(PlayerTickEvent.Post event) {
    if (!(event.getEntity() instanceof ServerPlayer sp) || !KrcCompat.isTransformed(sp)) return;
    ItemStack belt = sp.getItemBySlot(EquipmentSlot.FEET);
    Item form = KrcCompat.getFormItem(belt, 1);
    // Runs every tick while transformed and may have KRC assign a serial to the belt; both values
    // must be present before anything is recorded.
    String serial = KrcCompat.ensureBeltSerial(belt);
    if (form != null && serial != null) {
      // Stores the item's toString as the form id, overwriting the earlier entry for this belt.
      HenshinConfig.setLastForm(sp.getUUID(), serial, form.toString());
    }
  }
}
