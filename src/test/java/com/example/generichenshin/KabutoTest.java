package com.example.generichenshin;

import static example.World.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.kabuto.KrcKabutoCompat;
import example.Host;
import java.util.List;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.projectile.Projectile;
import org.junit.jupiter.api.*;

class KabutoTest {
    static final String FORM = "kamenridercraft:kabuto_rider_form";

    @BeforeAll
    static void boot() throws Exception {
        Host.boot(true);
    }

    static boolean frozen(LivingEntity e) {
        return e.getEffect(MobEffects.MOVEMENT_SLOWDOWN) != null;
    }

    @Test
    void kabutoKickFastForwardsHitsEachTargetOnceAndLiftsOnlyItsInvulnerability() {
        ServerPlayer p = player(100, 0, "kabuto", FORM);
        ServerPlayer guarded = player(110, 0, "kabuto", FORM);
        guarded.setInvulnerable(true);
        Mob target = mob(100, 2, 100);
        for (ServerPlayer q : List.of(p, guarded)) {
            say(q, "kickmode");
            assertNull(say(q, "kick"));
        }
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 20, false, false));
        Host.tick(1);
        assertEquals(7, KrcCompat.getAbilityTick(p));
        assertTrue(p.isInvulnerable());
        assertFalse(frozen(p));
        level().particles.clear();
        Host.tick(7);
        assertEquals(80, target.getHealth());
        assertTrue(target.getZ() > 3);
        assertTrue(level().particles.contains(ParticleTypes.ELECTRIC_SPARK));
        Host.tick(40);
        assertEquals("", KrcKabutoCompat.getUsedAbility(p));
        assertEquals(80, target.getHealth());
        assertFalse(p.isInvulnerable());
        assertTrue(guarded.isInvulnerable());
        assertTrue(p.hurt(new DamageSource(target, target), 1));
    }

    @Test
    void clockUpFreezesAroundThePlayerSparesBossesAndClockUpPlayersAndEnds() {
        ServerPlayer q = player(300, 0, "kabuto", FORM);
        ServerPlayer fast = player(300, -8, "kabuto", FORM);
        ServerPlayer other = player(306, 4, null, null);
        Mob mob = mob(300, 6, 40);
        Mob boss = mob(294, 4, 300);
        Mob far = mob(312, 0, 40);
        Projectile arrow = spawn(new Projectile(new EntityType<>(Projectile.class, Projectile::new, 0.5F, 0.5F, 1), level()), 300, 3);
        arrow.setDeltaMovement(0, 0, 1);
        assertTrue(KrcCompat.triggerAbility(fast, "clock_up"));
        assertTrue(KrcCompat.triggerAbility(q, "clock_up"));
        Host.tick(1);
        assertTrue(frozen(mob) && frozen(other));
        assertEquals(0, mob.getDeltaMovement().z);
        assertFalse(frozen(boss) || frozen(fast) || frozen(far) || frozen(q));
        assertEquals(0, arrow.getDeltaMovement().z);
        assertEquals(100, KrcCompat.getAbilityCooldown(q));

        KrcKabutoCompat.setAbilityTick(q, 0);
        Host.tick(1);
        assertFalse(frozen(mob));
        KrcCompat.setAbilityCooldown(q, 0);
        assertTrue(KrcCompat.triggerAbility(q, "clock_up"));
        Host.tick(1);
        assertFalse(frozen(mob));
    }

    @Test
    void hyperClockUpReachesFarther() {
        ServerPlayer q = player(500, 0, "kabuto", "kamenridercraft:hyper_kabuto_form");
        Mob far = mob(512, 0, 40);
        assertTrue(KrcCompat.triggerAbility(q, "clock_up"));
        Host.tick(1);
        assertTrue(frozen(far));
    }
}
