/*
 * Drives the henshin mod, its Kamen Rider Craft layer and the LittleJoys add-on through key
 * presses, chat commands and server ticks. The tests then read back HUD text, command replies, the
 * ability state that KamenRiderCraftCore keeps, particles, health and removed entities. The host
 * is booted once for the class, so entities, configuration and per-player state carry over between
 * tests. Each test therefore places its entities at its own x, which keeps area searches away from
 * other tests' entities. KamenRiderCraftCore's tick handler skips players using rider_kick or
 * rider_punch, so ability ticks read for those players show only what the mod itself advanced.
 */
package com.example.generichenshin;

import static example.World.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.config.HenshinConfig;
import com.example.generichenshin.kabuto.KrcKabutoCompat;
import com.kelco.kamenridercraft.KamenRiderCraftCore;
import com.kelco.kamenridercraft.entity.mobs.KamenRiderEntity;
import com.kelco.kamenridercraft.entity.mobs.bosses.AnotherAgitoEntity;
import com.example.generichenshin.littlejoys.LittleJoysAddonMod;
import example.Host;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.*;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.*;
import net.neoforged.fml.*;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.*;

class GenericHenshinTest {
    /**
     * A mob type outside KRC, registered as test:plain, used as the case the ability meter must
     * not reach.
     */
    static final EntityType<Mob> PLAIN = new EntityType<>(Mob.class, Mob::new, 0.6F, 1.8F, 20);
    static final String ICHIGO = "kamenridercraft:ichigo_form";
    static final String KABUTO = "kamenridercraft:kabuto_rider_form";

    @BeforeAll
    static void boot() throws Exception {
        // Registered before Host.boot so the type already exists when boot posts the attribute
        // modification event.
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("test", "plain"), PLAIN);
        Host.boot(true);
    }

    /**
     * Any MOVEMENT_SLOWDOWN effect counts as frozen, whatever its level or length.
     */
    static boolean frozen(LivingEntity e) {
        return e.getEffect(MobEffects.MOVEMENT_SLOWDOWN) != null;
    }

    @Test
    void kickModeFromKeyAndCommandReachesTheHudAndEndsWithTheHenshin() {
        // Host.player was booted wearing a Kabuto belt, so this press comes from a transformed
        // player; KeyMapping only hands the click over once a client tick runs.
        Host.KEYS.mappings.get(0).click();
        Host.tick(1);
        assertEquals(List.of("KICK MODE"), hud());
        // Taking the belt off ends the henshin, which is expected to turn kick mode off and clear
        // the HUD by the next tick.
        Host.player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        Host.tick(1);
        assertFalse(HenshinConfig.kickMode(Host.player.getUUID()));
        assertEquals(List.of(), hud());
        // The command works with no belt worn, and the HUD line returns at once, with no tick in
        // between.
        assertEquals("Kick mode ON", say(Host.player, "kickmode"));
        assertEquals(List.of("KICK MODE"), hud());
        // A client logout is expected to clear the HUD line without any tick.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals(List.of(), hud());
    }

    @Test
    void refusalsInTheirOrder() {
        // Each step removes one refusal so the next one shows, which fixes the order: kick mode,
        // then henshin, then cooldown, then KRC's own check.
        ServerPlayer p = player(100, 0, null, null);
        assertEquals("Turn on kick mode first.", say(p, "kick"));
        say(p, "kickmode");
        Host.tick(2);
        assertEquals("You must be transformed.", say(p, "punch"));
        p.setItemSlot(EquipmentSlot.FEET, Host.belt("ichigo", ICHIGO));
        KrcCompat.setAbilityCooldown(p, 5);
        assertEquals("Ability is cooling down.", say(p, "kick"));
        KrcCompat.setAbilityCooldown(p, 0);
        // A meter of 0 is below the 100 that KamenRiderCraftCore.trigger demands, so KRC turns
        // rider_kick down and the mod reports that.
        p.getAttribute(KamenRiderCraftCore.ABILITY_METER).setBaseValue(0);
        assertEquals("Kamen Rider Craft refused rider_kick.", say(p, "kick"));
    }

    @Test
    void genericKickIsDrivenByTheModAndHitsWhatIsInFront() {
        ServerPlayer p = player(200, 0, "ichigo", ICHIGO);
        Mob target = mob(200, 2, 40);
        say(p, "kickmode");
        // A null reply means the command sent no message, which is how a started kick looks.
        assertNull(say(p, "kick"));
        Host.tick(5);
        // The ability starts at tick 1, and only the mod's tickKick calls move it for this player:
        // 1 plus one step on each of 5 ticks gives 6.
        assertEquals(6, KrcCompat.getAbilityTick(p));
        Host.tick(20);
        // KRC's hit detection for rider_kick searches only at tick 23, in a box reaching 3 blocks
        // along the look direction; the mob 2 blocks away is expected to be down from 40 to 20.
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
        // joker_memory_kick is not in KRC's ability table, so trigger would refuse it; the
        // expected 4 fits a start at 1 plus one step from KRC's own tick handler on each of 3
        // ticks, since that handler does not skip this ability.
        assertEquals("joker_memory_kick", KrcKabutoCompat.getUsedAbility(joker));
        assertEquals(4, KrcCompat.getAbilityTick(joker));
    }

    @Test
    void agitoLastFormChoosesTheParticles() {
        ServerPlayer p = player(400, 0, "agito", "kamenridercraft:agito_flame");
        say(p, "kickmode");
        Host.tick(1);
        String serial = KrcCompat.ensureBeltSerial(p.getItemBySlot(EquipmentSlot.FEET));
        // The last form is looked up by player and belt serial; one tick in kick mode is expected
        // to have recorded it.
        assertEquals("kamenridercraft:agito_flame", HenshinConfig.lastForm(p.getUUID(), serial));
        // Cleared so only particles from this kick count.
        level().particles.clear();
        say(p, "kick");
        Host.tick(1);
        // With a flame form recorded last, the Agito kick is expected to give off FLAME particles.
        assertTrue(level().particles.contains(ParticleTypes.FLAME));
    }

    @Test
    void logoutAndDeathStopDrivingTheKick() {
        ServerPlayer gone = player(500, 0, "ichigo", ICHIGO);
        ServerPlayer dead = player(510, 0, "ichigo", ICHIGO);
        for (ServerPlayer p : List.of(gone, dead)) {
            say(p, "kickmode");
            say(p, "kick");
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(gone));
        dead.hurt(new DamageSource(null, null), 1000);
        Host.tick(3);
        // KRC never advances a player in rider_kick on its own, so a tick still at 1 after 3 ticks
        // shows the mod stopped calling tickKick for both the logged-out and the dead player.
        assertEquals(1, KrcCompat.getAbilityTick(gone));
        assertEquals(1, KrcCompat.getAbilityTick(dead));
    }

    @Test
    void abilityMeterIsAddedToRiderMobTypesOnly() {
        // KRC itself gives the meter only to players and AnotherAgito, so the 300 on KAMEN_RIDER
        // must come from the mods under test, and PLAIN must stay without it.
        assertEquals(300.0, KamenRiderCraftCore.KAMEN_RIDER.attributes.get(KrcCompat.getAbilityMeterAttribute()));
        assertNull(PLAIN.attributes.get(KrcCompat.getAbilityMeterAttribute()));
    }

    @Test
    void riderMobPunchesANearTargetThenKicksAWeakOneAfterItsCooldown() {
        KamenRiderEntity rider = spawn(KamenRiderCraftCore.KAMEN_RIDER.create(level()), 1100, 0);
        rider.tickCount = 5000; // late in its life
        KamenRiderEntity idle = spawn(KamenRiderCraftCore.KAMEN_RIDER.create(level()), 1200, 0);
        rider.setTarget(mob(1100, 2, 40));
        // This target stands 10 blocks away, too far for a punch, so the idle rider is expected to
        // use nothing.
        idle.setTarget(mob(1200, 10, 40));
        Host.tick(10);
        // A target 2 blocks away draws a punch within 10 ticks; KRC's own end-of-ability cooldown
        // is only 20, so the 100 is set by the mod.
        assertEquals("rider_punch", KrcKabutoCompat.getUsedAbility(rider));
        assertEquals("default.punch", rider.animation);
        assertEquals(100, KrcCompat.getAbilityCooldown(rider));
        assertEquals("", KrcKabutoCompat.getUsedAbility(idle));
        // While punching, a fall distance of 5 is expected to give an upward speed of exactly 0.2,
        // a look toward the target along +z and a fall distance reset to 0.
        rider.fallDistance = 5;
        Host.tick(1);
        assertEquals(0.2, rider.getDeltaMovement().y, 1e-9);
        assertTrue(rider.getLookAngle().z > 0.9);
        assertEquals(0, rider.fallDistance);
        rider.tickCount = 1; // a chunk reload restarts the mob's tickCount

        Mob weak = mob(1100, -2, 40);
        // At 12 of 40 health, this mob is the weak target the rider is meant to kick.
        weak.setHealth(12);
        rider.setTarget(weak);
        // KRC's tick handler lowers the cooldown by one per tick: 100 less 1 tick above and 90
        // here leaves 9, so no ability yet, and the next 9 ticks bring it to 0, when the kick
        // follows.
        Host.tick(90);
        assertEquals("", KrcKabutoCompat.getUsedAbility(rider));
        Host.tick(9);
        assertEquals("rider_kick", KrcKabutoCompat.getUsedAbility(rider));
        assertEquals("default.kick", rider.animation);
    }

    @Test
    void kabutoKickFastForwardsHitsEachTargetOnceAndLiftsOnlyItsInvulnerability() {
        ServerPlayer p = player(2100, 0, "kabuto", KABUTO);
        ServerPlayer guarded = player(2110, 0, "kabuto", KABUTO);
        guarded.setInvulnerable(true);
        Mob target = mob(2100, 2, 100);
        for (ServerPlayer q : List.of(p, guarded)) {
            say(q, "kickmode");
            assertNull(say(q, "kick"));
        }
        // This heavy slowness is expected to be gone after one tick of the Kabuto kick.
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 20, false, false));
        Host.tick(1);
        // From a start of 1, one ordinary step would give 2; the expected 7 shows the kick being
        // fast-forwarded.
        assertEquals(7, KrcCompat.getAbilityTick(p));
        assertTrue(p.isInvulnerable());
        assertFalse(frozen(p));
        level().particles.clear();
        Host.tick(7);
        // A drop from 100 to 80 matches one kickHit with kabuto strength, which deals 20 where
        // normal strength deals 10; the hit is also expected to push the mob past z 3.
        assertEquals(80, target.getHealth());
        assertTrue(target.getZ() > 3);
        assertTrue(level().particles.contains(ParticleTypes.ELECTRIC_SPARK));
        Host.tick(40);
        assertEquals("", KrcKabutoCompat.getUsedAbility(p));
        // Health still at 80 after 40 more ticks shows the target was not hit a second time.
        assertEquals(80, target.getHealth());
        assertFalse(p.isInvulnerable());
        // guarded was invulnerable before its kick, and ending the kick must keep that; p's
        // invulnerability came only from the kick and must end with it.
        assertTrue(guarded.isInvulnerable());
    }

    @Test
    void clockUpFreezesInItsRadiusSparesBossesAndClockUpPlayersAndEnds() {
        ServerPlayer q = player(2300, 0, "kabuto", KABUTO);
        ServerPlayer fast = player(2300, -8, "kabuto", "kamenridercraft:hyper_kabuto_form");
        ServerPlayer other = player(2306, 4, null, null);
        Mob mob = mob(2300, 6, 40);
        Mob boss = mob(2294, 4, 300);
        Mob far = mob(2312, 12, 40);
        // Measured from q: mob is 6 away, other and boss about 7.2 each, far about 17 and
        // nearHyper 20. nearHyper is 12 from fast, whose clock up is expected to freeze it, and
        // boss differs from a plain mob only in its 300 max health.
        Mob nearHyper = mob(2300, -20, 40);
        Projectile arrow = spawn(new Projectile(new EntityType<>(Projectile.class, Projectile::new, 0.5F, 0.5F, 1), level()), 2300, 3);
        arrow.setDeltaMovement(0, 0, 1);
        // fast, 8 blocks from q, is already in clock up and is expected to be spared by q's.
        assertTrue(KrcCompat.triggerAbility(fast, "clock_up"));
        assertTrue(KrcCompat.triggerAbility(q, "clock_up"));
        Host.tick(1);
        assertTrue(frozen(mob) && frozen(other) && frozen(nearHyper));
        assertEquals(0, mob.getDeltaMovement().z);
        assertFalse(frozen(boss) || frozen(fast) || frozen(far) || frozen(q));
        // The arrow's +z motion of 1 is expected to be zeroed as well.
        assertEquals(0, arrow.getDeltaMovement().z);
        // KRC's trigger sets no cooldown, so the 100 comes from the mod.
        assertEquals(100, KrcCompat.getAbilityCooldown(q));

        // A tick of 0 ends clock up in KRC's state, and the freeze is expected to lift on the next
        // tick.
        KrcKabutoCompat.setAbilityTick(q, 0);
        Host.tick(1);
        assertFalse(frozen(mob));
        KrcCompat.setAbilityCooldown(q, 0);
        // Cooldown and tick are both 0, so KRC accepts a new clock up, which is expected not to
        // freeze the mob within one tick.
        assertTrue(KrcCompat.triggerAbility(q, "clock_up"));
        Host.tick(1);
        assertFalse(frozen(mob));
    }

    @Test
    void settingsLoadAtServerStartAndTheScreenTogglesAndSavesThem() throws Exception {
        Path file = Path.of("config", "generic_henshin.properties");
        Path kabutoFile = Path.of("config", "generic_henshin_kabuto.properties");
        // Mob skills are written as off, and the Kabuto file is removed so that the start must
        // write it again with defaults; Files.delete throws if that file is absent, so it must
        // exist at this point.
        Files.writeString(file, "mobSkillsEnabled=false\n");
        Files.delete(kabutoFile);
        // Starting the server again is what reads both files.
        Host.server.start();
        assertFalse(HenshinConfig.isMobSkillsEnabled());
        assertTrue(Files.readString(kabutoFile).contains("clockUpCheckIntervalTicks=10"));
        KamenRiderEntity rider = spawn(KamenRiderCraftCore.KAMEN_RIDER.create(level()), 3100, 0);
        rider.setTarget(mob(3100, 2, 40));
        Host.tick(10);
        // With mob skills off, a rider with a target 2 blocks away uses nothing.
        assertEquals("", KrcKabutoCompat.getUsedAbility(rider));

        Minecraft mc = Minecraft.getInstance();
        IConfigScreenFactory factory =
                (IConfigScreenFactory) ModLoadingContext.get().extensionPoints.get(IConfigScreenFactory.class).get();
        mc.setScreen(factory.createScreen(new ModContainer(), null));
        // Button indexes follow the screen's layout: the first toggles mob skills, the fourth
        // closes the screen and saves.
        Button mobSkills = mc.screen.renderables.get(0);
        mobSkills.onPress();
        assertEquals("Rider mob skills: ON", mobSkills.getMessage().getString());
        mc.screen.renderables.get(3).onPress();
        assertNull(mc.screen);
        assertTrue(Files.readString(file).contains("mobSkillsEnabled=true"));
        Host.tick(10);
        // The saved setting takes effect on the running server without another start.
        assertEquals("rider_punch", KrcKabutoCompat.getUsedAbility(rider));
    }

    /**
     * Decodes the add-on's spawn_linked_mob loot function from its registered codec and applies it
     * to a bone stack the given number of times at origin (x, 0, z). Each call must return the
     * same stack. The method then returns every AnotherAgito inside the box from 1 below to 1
     * above that origin.
     */
    static List<AnotherAgitoEntity> roll(double x, double z, int times) {
        LootItemFunction function = (LootItemFunction) BuiltInRegistries.LOOT_FUNCTION_TYPE
                .getOptional(ResourceLocation.fromNamespaceAndPath(LittleJoysAddonMod.MOD_ID, "spawn_linked_mob"))
                .orElseThrow().codec().decode();
        ItemStack stack = new ItemStack(new Item("minecraft:bone"));
        for (int i = 0; i < times; i++) {
            assertSame(stack, function.apply(stack, new LootContext(level(), Map.of(LootContextParams.ORIGIN, new Vec3(x, 0, z)))));
        }
        return level().getEntitiesOfClass(AnotherAgitoEntity.class, new AABB(x - 1, -1, z - 1, x + 1, 1, z + 1));
    }

    @Test
    void lootFunctionSpawnsChampionsWhileFewerThanFiveAreLinked() {
        // The last test expects a server stop to untrack linked mobs, so stopping first keeps mobs
        // from earlier tests out of the count of five.
        Host.server.stop();
        List<AnotherAgitoEntity> mobs = roll(4000, 3, 6);
        // Six rolls yield only five mobs, each a champion: AnotherAgito's base 100 health doubled
        // by MobChampions.makeChampion gives 200.
        assertEquals(5, mobs.size());
        assertEquals(200, mobs.get(0).getMaxHealth());
        mobs.get(0).hurt(new DamageSource(null, null), 1000);
        Host.tick(1);
        // After one of the five dies and a tick passes, two more rolls are expected to leave five
        // in the box again.
        assertEquals(5, roll(4000, 3, 2).size());
    }

    @Test
    void playerKilledByALinkedMobClearsThemAll() {
        Host.server.stop();
        List<AnotherAgitoEntity> mobs = roll(5000, 3, 2);
        ServerPlayer victim = player(5000, 0, null, null);
        // The source names mobs.get(0) as attacker, so this death counts as a kill by a linked
        // mob.
        victim.hurt(new DamageSource(mobs.get(0), mobs.get(0)), 1000);
        assertTrue(mobs.get(1).isRemoved());
    }

    @Test
    @SuppressWarnings("unchecked")
    void linkedMobsGoWhenNoPlayerIsNearOrAfterThirtySeconds() throws Exception {
        Host.server.stop();
        ServerPlayer p = player(6000, 0, null, null);
        AnotherAgitoEntity left = roll(6000, 0, 1).get(0);
        Host.tick(20);
        assertFalse(left.isRemoved());
        // 65 blocks away, the player is too far to keep the mob.
        p.setPos(6065, 0, 0);
        Host.tick(20);
        assertTrue(left.isRemoved());

        // Spawned 5 blocks from the player at 6065, so only its age can remove it.
        AnotherAgitoEntity old = roll(6060, 0, 1).get(0);
        // The map holds System.currentTimeMillis spawn times by mob UUID; moving this one back
        // 31000 ms puts it past thirty seconds.
        Field spawnTime = LittleJoysAddonMod.class.getDeclaredField("MOB_SPAWN_TIME");
        spawnTime.setAccessible(true);
        ((Map<UUID, Long>) spawnTime.get(null)).put(old.getUUID(), System.currentTimeMillis() - 31_000);
        Host.tick(20);
        assertTrue(old.isRemoved());
    }

    @Test
    void anotherAgitoUsesRiderMobSkillsAndLevelUnloadUntracksIt() {
        Host.server.stop();
        AnotherAgitoEntity agito = roll(7000, 0, 1).get(0);
        ServerPlayer p = player(7000, 2, null, null);
        agito.setTarget(p);
        Host.tick(10);
        assertEquals("rider_punch", KrcKabutoCompat.getUsedAbility(agito));
        // This second stop unloads the level, after which agito is expected to stay even when the
        // player moves 100 blocks away.
        Host.server.stop();
        p.setPos(7100, 0, 0);
        Host.tick(20);
        assertFalse(agito.isRemoved());
    }
}
