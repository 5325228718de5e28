/*
 * Holds the general settings as private static fields plus two per-player tables kept in memory,
 * and provides the reflective properties load and save that KabutoTuningConfig also uses. A
 * setting is any static, non-final, primitive field of the owner class, and its field name is the
 * property key, so adding such a field adds a setting with no further code. Loading happens on
 * server start; saving happens when called, as the config screen does.
 */
package com.example.generichenshin.config;

import com.example.generichenshin.GenericHenshinMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/**
 * 通用变身设置。
 * 设置项在服务器启动时从 config/generic_henshin.properties 读取，文件不存在时按默认值写出；
 * kick 模式与上次形态按玩家 UUID 保存在内存中（上次形态再按腰带序列号区分）。
 */
public final class HenshinConfig {
    private static final Path FILE = Path.of("config", "generic_henshin.properties");
    /**
     * Absent players read as false; this class never removes entries and never writes them to
     * disk.
     */
    private static final Map<UUID, Boolean> KICK_MODE = new ConcurrentHashMap<>();
    /**
     * Per player, a map from belt serial to form id, so one player can keep a remembered form for
     * each belt.
     */
    private static final Map<UUID, Map<String, String>> LAST_FORM = new ConcurrentHashMap<>();

    // 设置项：非 final 的静态字段，按字段名读写
    private static boolean mobSkillsEnabled = true;
    /**
     * Field names are the keys in the properties file, so renaming a field drops its saved value
     * on the next load.
     */
    private static int mobSkillCheckInterval = 10;
    private static int mobSkillInternalCooldownTicks = 60;
    private static int mobSkillCooldownTicks = 100;
    private static int mobSkillFallProtectionTicks = 60;
    private static double mobSkillKickThreshold = 0.3;
    private static double mobSkillPunchRange = 3.0;
    private static double mobSkillKickForward = 0.8;
    private static double mobSkillKickJumpHeight = 0.5;
    private static double mobSkillPunchForward = 0.4;
    private static double mobSkillPunchJumpHeight = 0.2;

    private HenshinConfig() {}

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        load(HenshinConfig.class, FILE);
    }

    public static void save() {
        save(HenshinConfig.class, FILE);
    }

    public static boolean kickMode(UUID player) {
        return KICK_MODE.getOrDefault(player, false);
    }

    public static void setKickMode(UUID player, boolean on) {
        KICK_MODE.put(player, on);
    }

    public static String lastForm(UUID player, String beltSerial) {
        // A player with no entry reads through an empty map and gets null.
        return LAST_FORM.getOrDefault(player, Map.of()).get(beltSerial);
    }

    public static void setLastForm(UUID player, String beltSerial, String formId) {
        // The inner map is created when the first form is recorded for a player.
        LAST_FORM.computeIfAbsent(player, k -> new ConcurrentHashMap<>()).put(beltSerial, formId);
    }

    public static boolean isMobSkillsEnabled() {
        return mobSkillsEnabled;
    }

    public static void setMobSkillsEnabled(boolean enabled) {
        mobSkillsEnabled = enabled;
    }

    public static int getMobSkillCheckInterval() {
        return mobSkillCheckInterval;
    }

    public static int getMobSkillInternalCooldownTicks() {
        return mobSkillInternalCooldownTicks;
    }

    public static int getMobSkillCooldownTicks() {
        return mobSkillCooldownTicks;
    }

    public static int getMobSkillFallProtectionTicks() {
        return mobSkillFallProtectionTicks;
    }

    public static double getMobSkillKickThreshold() {
        return mobSkillKickThreshold;
    }

    public static double getMobSkillPunchRange() {
        return mobSkillPunchRange;
    }

    public static double getMobSkillKickForward() {
        return mobSkillKickForward;
    }

    public static double getMobSkillKickJumpHeight() {
        return mobSkillKickJumpHeight;
    }

    public static double getMobSkillPunchForward() {
        return mobSkillPunchForward;
    }

    public static double getMobSkillPunchJumpHeight() {
        return mobSkillPunchJumpHeight;
    }

    /** 从 file 读取 owner 的设置项；文件不存在时按当前值写出。 */
    public static void load(Class<?> owner, Path file) {
        // A missing file is created from the current field values, which at server start are the
        // declared defaults.
        if (Files.notExists(file)) {
            save(owner, file);
            return;
        }
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(file)) {
            props.load(in);
            for (Field f : settings(owner)) {
                String v = props.getProperty(f.getName());
                // Keys missing from the file keep their current value.
                if (v == null) continue;
                v = v.trim();
                Class<?> t = f.getType();
                // Booleans parse leniently, so any text other than true in any case gives false.
                // Ints and doubles throw on bad text, and the exception ends the loop: fields
                // already set keep their new values and the rest keep their old ones. For example,
                // mobSkillCheckInterval=abc raises NumberFormatException, which is logged.
                f.set(null, t == boolean.class ? (Object) Boolean.valueOf(v)
                        : t == int.class ? (Object) Integer.valueOf(v) : (Object) Double.valueOf(v));
            }
        } catch (IOException | ReflectiveOperationException | NumberFormatException e) {
            GenericHenshinMod.LOGGER.warn("Could not read settings {}: {}", file, e.toString());
        }
    }

    public static void save(Class<?> owner, Path file) {
        Properties props = new Properties();
        try {
            for (Field f : settings(owner)) {
                props.setProperty(f.getName(), String.valueOf(f.get(null)));
            }
            // Creates the config directory when missing; the file is then overwritten whole.
            Files.createDirectories(file.getParent());
            try (Writer out = Files.newBufferedWriter(file)) {
                // The owner's simple class name is written as the header comment.
                props.store(out, owner.getSimpleName());
            }
        } catch (IOException | ReflectiveOperationException e) {
            GenericHenshinMod.LOGGER.warn("Could not write settings {}: {}", file, e.toString());
        }
    }

    private static List<Field> settings(Class<?> owner) {
        List<Field> fields = new ArrayList<>();
        for (Field f : owner.getDeclaredFields()) {
            int mod = f.getModifiers();
            // Final constants such as FILE and the player maps are left out, as are object-typed
            // fields.
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && f.getType().isPrimitive()) {
                // Needed because HenshinConfig's settings are private.
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }
}
