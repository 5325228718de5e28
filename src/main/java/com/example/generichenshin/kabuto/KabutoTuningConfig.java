/*
 * Holds the Kabuto tuning values as public static fields that other code reads and writes
 * directly, and reuses HenshinConfig's reflective load and save with its own file. Every non-final
 * primitive field here becomes a property keyed by its name, while the final FILE stays out.
 */
package com.example.generichenshin.kabuto;

import com.example.generichenshin.config.HenshinConfig;

import java.nio.file.Path;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/** 甲斗调参：服务器启动时从 config/generic_henshin_kabuto.properties 读取，文件不存在时按默认值写出。 */
public final class KabutoTuningConfig {
    private static final Path FILE = Path.of("config", "generic_henshin_kabuto.properties");

    /**
     * Public and mutable, so the config screen flips this directly and the change reaches the file
     * only when that screen closes.
     */
    public static boolean kabutoKickEnabled = true;
    public static boolean kabutoKickFastForward = true;
    public static int kabutoKickFastForwardUntil = 40;
    public static int kabutoKickFastForwardStep = 5;
    public static int kabutoKickWindowStart = 40;
    public static int kabutoKickWindowEnd = 70;
    public static int kabutoKickParticleInterval = 2;
    public static int kabutoKickParticleCount = 6;
    public static double kabutoKickReach = 3.0;
    public static double kabutoKickSide = 1.0;

    public static boolean clockUpEnabled = true;
    public static double clockUpRadius = 8.0;
    public static double clockUpHyperRadius = 16.0;
    public static int clockUpMaxFreezeTicks = 200;
    public static int clockUpCooldownTicks = 100;
    public static int clockUpCheckIntervalTicks = 10;
    public static int clockUpFreezeImmunityTicks = 60;
    public static boolean clockUpFreezePlayers = true;
    public static boolean clockUpFreezeProjectiles = true;
    public static double clockUpBossHealthThreshold = 200.0;

    private KabutoTuningConfig() {}

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // In this class the file is read only here, at server start, so file edits apply on the
        // next start.
        HenshinConfig.load(KabutoTuningConfig.class, FILE);
    }

    public static void save() {
        HenshinConfig.save(KabutoTuningConfig.class, FILE);
    }
}
