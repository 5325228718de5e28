package com.example.generichenshin;

import static example.World.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.config.HenshinConfig;
import com.example.generichenshin.kabuto.KrcKabutoCompat;
import com.kelco.kamenridercraft.KamenRiderCraftCore;
import example.Host;
import java.util.List;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.*;

class PlayerSkillsTest {
    @BeforeAll
    static void boot() throws Exception {
        Host.boot(true);
        assertTrue(KrcCompat.quickCheck());
    }

    @Test
    void kickModeFromKeyAndCommandReachesTheHudAndEndsWithTheHenshin() {
        Host.KEYS.mappings.get(0).click();
        Host.tick(1);
        assertEquals(List.of("KICK MODE"), hud());
        Host.player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        Host.tick(1);
        assertFalse(HenshinConfig.kickMode(Host.player.getUUID()));
        assertEquals(List.of(), hud());
        assertEquals("Kick mode ON", say(Host.player, "kickmode"));
        assertEquals(List.of("KICK MODE"), hud());
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals(List.of(), hud());
    }

    @Test
    void refusalsInTheirOrder() {
        ServerPlayer p = player(100, 0, null, null);
        assertEquals("Turn on kick mode first.", say(p, "kick"));
        say(p, "kickmode");
        Host.tick(2);
        assertEquals("You must be transformed.", say(p, "punch"));
        p.setItemSlot(EquipmentSlot.FEET, Host.belt("ichigo", "kamenridercraft:ichigo_form"));
        KrcCompat.setAbilityCooldown(p, 5);
        assertEquals("Ability is cooling down.", say(p, "kick"));
        KrcCompat.setAbilityCooldown(p, 0);
        p.getAttribute(KamenRiderCraftCore.ABILITY_METER).setBaseValue(0);
        assertEquals("Kamen Rider Craft refused rider_kick.", say(p, "kick"));
    }

    @Test
    void genericKickIsDrivenByTheModAndHitsWhatIsInFront() {
        ServerPlayer p = player(200, 0, "ichigo", "kamenridercraft:ichigo_form");
        Mob target = mob(200, 2, 40);
        say(p, "kickmode");
        assertNull(say(p, "kick"));
        Host.tick(5);
        assertEquals(6, KrcCompat.getAbilityTick(p));
        Host.tick(20);
        assertEquals(20, target.getHealth());
    }

    @Test
    void ridersUseTheirOwnKick() {
        ServerPlayer kiva = player(300, 0, "kiva", "kamenridercraft:kiva_form");
        ServerPlayer joker = player(310, 0, "joker", "kamenridercraft:joker_form");
        for (ServerPlayer p : List.of(kiva, joker)) {
            say(p, "kickmode");
            assertNull(say(p, "kick"));
        }
        Host.tick(3);
        assertEquals("kiva_kick", KrcKabutoCompat.getUsedAbility(kiva));
        assertEquals("joker_memory_kick", KrcKabutoCompat.getUsedAbility(joker));
        assertEquals(4, KrcCompat.getAbilityTick(joker));
    }

    @Test
    void agitoLastFormChoosesTheParticles() {
        ServerPlayer p = player(400, 0, "agito", "kamenridercraft:agito_flame");
        say(p, "kickmode");
        Host.tick(1);
        String serial = KrcCompat.ensureBeltSerial(p.getItemBySlot(EquipmentSlot.FEET));
        assertEquals("kamenridercraft:agito_flame", HenshinConfig.lastForm(p.getUUID(), serial));
        level().particles.clear();
        say(p, "kick");
        Host.tick(1);
        assertTrue(level().particles.contains(ParticleTypes.FLAME));
    }

    @Test
    void logoutAndDeathStopDrivingTheKick() {
        ServerPlayer gone = player(500, 0, "ichigo", "kamenridercraft:ichigo_form");
        ServerPlayer dead = player(510, 0, "ichigo", "kamenridercraft:ichigo_form");
        for (ServerPlayer p : List.of(gone, dead)) {
            say(p, "kickmode");
            say(p, "kick");
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(gone));
        dead.hurt(new DamageSource(null, null), 1000);
        Host.tick(3);
        assertEquals(1, KrcCompat.getAbilityTick(gone));
        assertEquals(1, KrcCompat.getAbilityTick(dead));
    }
}
