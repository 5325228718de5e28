/*
 * Optional link to the Mob Champions mod: during common setup it looks up one static method by
 * reflection and keeps it, and makeChampion later calls it on a given entity. When the mod is
 * absent or the lookup fails, the field stays null and makeChampion does nothing, so callers need
 * no checks.
 */
package com.example.generichenshin.littlejoys;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Mob Champions 联动：通用设置阶段反射查找该 mod，存在时把联动怪变为 champion。 */
public final class MobChampionsLink {
    private static final String MOD_ID = "mobchampions";
    private static final String API = "mobchampions.MobChampions";
    private static final Logger LOGGER = LoggerFactory.getLogger(LittleJoysAddonMod.MOD_ID);
    /**
     * Volatile because it is written once during setup and read later from gameplay code.
     */
    private static volatile Method makeChampion;

    private MobChampionsLink() {}

    public static void init(IEventBus modBus) {
        modBus.addListener(MobChampionsLink::onCommonSetup);
    }

    private static void onCommonSetup(FMLCommonSetupEvent event) {
        if (!ModList.get().isLoaded(MOD_ID)) return;
        try {
            makeChampion = Class.forName(API).getMethod("makeChampion", LivingEntity.class);
            LOGGER.info("Mob Champions 联动：已找到 {}", API);
        } catch (ReflectiveOperationException e) {
            LOGGER.warn("Mob Champions 联动失败：{}", e.toString());
        }
    }

    static void makeChampion(LivingEntity mob) {
        Method m = makeChampion;
        if (m == null) return;
        try {
            // Failures are logged as warnings and do not reach the caller.
            m.invoke(null, mob);
        } catch (ReflectiveOperationException e) {
            LOGGER.warn("Mob Champions 联动失败：{}", e.toString());
        }
    }
}
