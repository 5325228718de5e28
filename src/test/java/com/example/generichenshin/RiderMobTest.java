package com.example.generichenshin;

import static example.World.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.kabuto.KrcKabutoCompat;
import com.kelco.kamenridercraft.KamenRiderCraftCore;
import com.kelco.kamenridercraft.entity.mobs.KamenRiderEntity;
import example.Host;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.*;
import org.junit.jupiter.api.*;

class RiderMobTest {
    static final EntityType<Mob> PLAIN = new EntityType<>(Mob.class, Mob::new, 0.6F, 1.8F, 20);

    @BeforeAll
    static void boot() throws Exception {
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("test", "plain"), PLAIN);
        Host.boot(true);
    }

    @Test
    void abilityMeterIsAddedToRiderMobTypesOnly() {
        assertEquals(300.0, KamenRiderCraftCore.KAMEN_RIDER.attributes.get(KrcCompat.getAbilityMeterAttribute()));
        assertNull(PLAIN.attributes.get(KrcCompat.getAbilityMeterAttribute()));
    }

    @Test
    void riderMobPunchesANearTargetThenKicksAWeakOneAfterItsCooldown() {
        KamenRiderEntity rider = spawn(KamenRiderCraftCore.KAMEN_RIDER.create(level()), 100, 0);
        KamenRiderEntity idle = spawn(KamenRiderCraftCore.KAMEN_RIDER.create(level()), 200, 0);
        rider.setTarget(mob(100, 2, 40));
        idle.setTarget(mob(200, 10, 40));
        Host.tick(10);
        assertEquals("rider_punch", KrcKabutoCompat.getUsedAbility(rider));
        assertEquals("default.punch", rider.animation);
        assertEquals(100, KrcCompat.getAbilityCooldown(rider));
        assertEquals("", KrcKabutoCompat.getUsedAbility(idle));
        rider.fallDistance = 5;
        Host.tick(1);
        assertEquals(0.2, rider.getDeltaMovement().y, 1e-9);
        assertTrue(rider.getLookAngle().z > 0.9);
        assertEquals(0, rider.fallDistance);

        Mob weak = mob(100, -2, 40);
        weak.setHealth(12);
        rider.setTarget(weak);
        Host.tick(90);
        assertEquals("", KrcKabutoCompat.getUsedAbility(rider));
        Host.tick(9);
        assertEquals("rider_kick", KrcKabutoCompat.getUsedAbility(rider));
        assertEquals("default.kick", rider.animation);
    }
}
