// Stand-in: the Kamen Rider Craft mod, written from the compat layer's calls.
package com.kelco.kamenridercraft;

import com.kelco.kamenridercraft.entity.mobs.KamenRiderEntity;
import com.kelco.kamenridercraft.entity.mobs.bosses.AnotherAgitoEntity;
import com.kelco.kamenridercraft.item.RiderDriverItem;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@Mod(KamenRiderCraftCore.MODID)
public final class KamenRiderCraftCore {
    public static final String MODID = "kamenridercraft";
    public static final Holder<Attribute> ABILITY_METER = Holder.direct(new Attribute());
    public static final EntityType<KamenRiderEntity> KAMEN_RIDER =
            new EntityType<>(KamenRiderEntity.class, KamenRiderEntity::new, 0.6F, 1.8F, 40);
    public static final EntityType<AnotherAgitoEntity> ANOTHER_AGITO =
            new EntityType<>(AnotherAgitoEntity.class, AnotherAgitoEntity::new, 0.6F, 1.8F, 100);
    private static final Map<String, int[]> ABILITIES = Map.of(
            "rider_kick", new int[] {40, 23}, "rider_punch", new int[] {20, 10},
            "kabuto_kick", new int[] {80, 60}, "kiva_kick", new int[] {100, 86},
            "wizard_kick_flame", new int[] {70, 57}, "clock_up", new int[] {200, 0});
    private static final int[] UNLISTED = {60, 49};
    private static final int METER_COST = 100;
    private static final int COOLDOWN = 20;
    private static final Map<UUID, State> STATE = new ConcurrentHashMap<>();
    private static final Map<ItemStack, Item[]> FORMS = new WeakHashMap<>();
    private static final Map<ItemStack, String> SERIALS = new WeakHashMap<>();
    private static final class State { String used = ""; int tick; int cooldown; }
    public KamenRiderCraftCore(IEventBus modBus) {
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath(MODID, "kamen_rider"), KAMEN_RIDER);
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath(MODID, "another_agito"), ANOTHER_AGITO);
        modBus.addListener(EntityAttributeModificationEvent.class, e -> {
            e.add(EntityType.PLAYER, ABILITY_METER, 300);
            e.add(ANOTHER_AGITO, ABILITY_METER, 300);
        });
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Post.class, KamenRiderCraftCore::onEntityTick);
    }
    private static State state(Entity e) { return STATE.computeIfAbsent(e.getUUID(), k -> new State()); }
    public static String getUsedAbility(LivingEntity e) { return state(e).used; }
    public static void setUsedAbility(LivingEntity e, String ability) { state(e).used = ability; }
    public static int getAbilityTick(LivingEntity e) { return state(e).tick; }
    public static void setAbilityTick(LivingEntity e, int tick) { state(e).tick = tick; }
    public static int getAbilityCooldown(LivingEntity e) { return state(e).cooldown; }
    public static void setAbilityCooldown(LivingEntity e, int ticks) { state(e).cooldown = ticks; }
    public static boolean isTransformed(LivingEntity e) {
        return getFormItem(e.getItemBySlot(EquipmentSlot.FEET), 1) != null;
    }
    public static boolean trigger(LivingEntity e, String ability) {
        State s = state(e);
        AttributeInstance meter = e.getAttribute(ABILITY_METER);
        if (!ABILITIES.containsKey(ability) || s.tick > 0 || s.cooldown > 0
                || meter == null || meter.getValue() < METER_COST) return false;
        s.used = ability;
        s.tick = 1;
        return true;
    }
    public static void tickKick(LivingEntity e) { advance(e); }
    public static void tickPunch(LivingEntity e) { advance(e); }
    public static void tickHitDetection(LivingEntity e) {
        State s = state(e);
        if (s.tick != ABILITIES.getOrDefault(s.used, UNLISTED)[1]) return;
        AABB box = e.getBoundingBox().expandTowards(e.getLookAngle().scale(3)).inflate(1);
        for (LivingEntity target : e.level().getEntitiesOfClass(LivingEntity.class, box, t -> t != e && t.isAlive())) {
            kickHit(e, target, "normal");
        }
    }
    public static void kickHit(LivingEntity attacker, LivingEntity target, String strength) {
        target.hurt(new DamageSource(attacker, attacker), "kabuto".equals(strength) ? 20 : 10);
    }
    public static void playAnimation(Entity e, String animation) {
        if (e instanceof KamenRiderEntity rider) rider.animation = animation;
    }
    public static String getRiderName(Item belt) { return ((RiderDriverItem) belt).rider; }
    public static List<String> getBaseFormIds(Item belt) { return ((RiderDriverItem) belt).baseFormIds; }
    public static String ensureSerial(ItemStack belt) {
        return SERIALS.computeIfAbsent(belt, k -> UUID.randomUUID().toString());
    }
    public static Item getFormItem(ItemStack belt, int slot) {
        Item[] forms = FORMS.get(belt);
        return forms == null ? null : forms[slot];
    }
    public static void setFormItem(ItemStack belt, int slot, Item form) {
        FORMS.computeIfAbsent(belt, k -> new Item[4])[slot] = form;
    }
    private static void advance(LivingEntity e) {
        State s = state(e);
        if (s.tick > 0 && ++s.tick > ABILITIES.getOrDefault(s.used, UNLISTED)[0]) {
            s.used = "";
            s.tick = 0;
            s.cooldown = Math.max(s.cooldown, COOLDOWN);
        }
    }
    private static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity e) || !STATE.containsKey(e.getUUID())) return;
        State s = state(e);
        if (s.cooldown > 0) s.cooldown--;
        if (e instanceof Player && (s.used.equals("rider_kick") || s.used.equals("rider_punch"))) return;
        advance(e);
        tickHitDetection(e);
    }
}
