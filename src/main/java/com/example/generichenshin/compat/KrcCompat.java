/*
 * Reflection bridge to the KRC mod: it loads two KRC classes once, looks up static methods of the
 * core class by name, and wraps single calls in typed helpers that fall back to defaults. Every
 * helper goes through ensureInit, so the first call from any thread triggers the one-time class
 * load, and later calls only read the stored classes and method map. Typed wrappers test the raw
 * result with instanceof, so to callers a missing method, a thrown error and a result of another
 * type all look the same.
 */
package com.example.generichenshin.compat;

import com.example.generichenshin.GenericHenshinMod;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * KRC 反射桥：只通过反射访问 KRC。
 * KRC 未加载、找不到方法或调用失败时，各方法返回默认值（0 / false / null / 空列表）。
 */
public final class KrcCompat {
    private static final String KRC_MOD_ID = "kamenridercraft";
    private static final String KRC_CORE = "com.kelco.kamenridercraft.KamenRiderCraftCore";
    private static final String KRC_BELT = "com.kelco.kamenridercraft.item.RiderDriverItem";
    /** 按名字缓存的 KRC 核心类静态方法 */
    private static final Map<String, Method> METHODS = new ConcurrentHashMap<>();
    /**
     * Stays null until ensureInit loads the core class; ensureInit's result depends on this field
     * alone.
     */
    private static Class<?> core;
    private static Class<?> belt;
    /**
     * Set before the load is attempted and never reset, so a failed load is not tried again.
     */
    private static boolean initTried;

    private KrcCompat() {}

    public static boolean quickCheck() {
        return ModList.get().isLoaded(KRC_MOD_ID);
    }

    /** 第一次调用时加载 KRC 的类 */
    public static synchronized boolean ensureInit() {
        if (!initTried) {
            initTried = true;
            // Without the KRC mod loaded both classes stay null, and every helper returns its
            // default.
            if (quickCheck()) {
                try {
                    // The belt class loads first; if it fails, the core class is not tried and
                    // core stays null, which turns the whole bridge off.
                    belt = Class.forName(KRC_BELT);
                    core = Class.forName(KRC_CORE);
                } catch (ClassNotFoundException | LinkageError e) {
                    GenericHenshinMod.LOGGER.warn("KRC classes not found: {}", e.toString());
                }
            }
        }
        return core != null;
    }

    /** KRC 核心类中名为 name 的静态方法；KRC 缺失或没有该方法时为 null。 */
    public static Method method(String name) {
        if (!ensureInit()) return null;
        // computeIfAbsent stores nothing when the function returns null, so a name that does not
        // exist is scanned for again on every call. The first public method with that name in
        // getMethods order wins, whatever its parameter types, so overloads are not told apart.
        return METHODS.computeIfAbsent(name, n -> {
            for (Method m : core.getMethods()) {
                if (m.getName().equals(n)) return m;
            }
            return null;
        });
    }

    /** 调用 KRC 核心类的静态方法；失败时返回 null。 */
    public static Object invoke(String name, Object... args) {
        Method m = method(name);
        if (m == null) return null;
        try {
            // A null receiver makes this a static call; wrong argument types raise
            // IllegalArgumentException and exceptions thrown inside KRC arrive wrapped in
            // InvocationTargetException, and both are caught below.
            return m.invoke(null, args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            // Logged at debug level only, so failures from per-tick callers such as isTransformed
            // stay out of normal logs.
            GenericHenshinMod.LOGGER.debug("KRC call {} failed: {}", name, e.toString());
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static Holder<Attribute> getAbilityMeterAttribute() {
        if (!ensureInit()) return null;
        try {
            // Read from a public static field rather than a method, with an unchecked cast to a
            // holder.
            return (Holder<Attribute>) core.getField("ABILITY_METER").get(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            GenericHenshinMod.LOGGER.warn("KRC ABILITY_METER not readable: {}", e.toString());
            return null;
        }
    }

    public static int getAbilityTick(LivingEntity entity) {
        // Any non-Integer result, including null from a failed call, reads as 0.
        return invoke("getAbilityTick", entity) instanceof Integer i ? i : 0;
    }

    public static int getAbilityCooldown(LivingEntity entity) {
        return invoke("getAbilityCooldown", entity) instanceof Integer i ? i : 0;
    }

    public static void setAbilityCooldown(LivingEntity entity, int ticks) {
        invoke("setAbilityCooldown", entity, ticks);
    }

    public static boolean isTransformed(LivingEntity entity) {
        // Only an actual Boolean true counts; null or any other value means not transformed.
        return Boolean.TRUE.equals(invoke("isTransformed", entity));
    }

    /** 由 KRC 触发技能；KRC 拒绝或调用失败时返回 false。 */
    public static boolean triggerAbility(LivingEntity entity, String ability) {
        return Boolean.TRUE.equals(invoke("trigger", entity, ability));
    }

    public static void tickKick(LivingEntity entity) {
        invoke("tickKick", entity);
    }

    public static void tickPunch(LivingEntity entity) {
        invoke("tickPunch", entity);
    }

    public static void tickHitDetection(LivingEntity entity) {
        invoke("tickHitDetection", entity);
    }

    /** 实体是否带有 KRC 的 ability meter 属性 */
    public static boolean ensureAbilityMeter(LivingEntity entity) {
        Holder<Attribute> meter = getAbilityMeterAttribute();
        // True only when the meter attribute can be read and the entity has an instance of it.
        return meter != null && entity.getAttribute(meter) != null;
    }

    public static boolean isBelt(Item item) {
        // ensureInit returning true guarantees core is loaded, and because belt loads before core,
        // belt is loaded too.
        return ensureInit() && belt.isInstance(item);
    }

    public static String getRiderName(Item item) {
        return isBelt(item) && invoke("getRiderName", item) instanceof String s ? s : null;
    }

    @SuppressWarnings("unchecked")
    public static List<String> getBeltBaseFormIds(Item item) {
        // Anything other than a List, including a failed call, gives an empty immutable list.
        return isBelt(item) && invoke("getBaseFormIds", item) instanceof List<?> ids ? (List<String>) ids : List.of();
    }

    /** 腰带物品的序列号，没有时由 KRC 生成。 */
    public static String ensureBeltSerial(ItemStack stack) {
        return isBelt(stack.getItem()) && invoke("ensureSerial", stack) instanceof String s ? s : null;
    }

    public static Item getFormItem(ItemStack stack, int slot) {
        // slot is passed to KRC unchanged; a stack that is not a belt returns null without calling
        // KRC.
        return isBelt(stack.getItem()) && invoke("getFormItem", stack, slot) instanceof Item form ? form : null;
    }

    public static void playAnimation(Entity entity, String animName) {
        // A null entity, such as an id the client has not loaded, skips the call.
        if (entity != null) invoke("playAnimation", entity, animName);
    }
}
