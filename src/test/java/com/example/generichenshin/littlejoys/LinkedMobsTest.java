package com.example.generichenshin.littlejoys;

import static example.World.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.generichenshin.kabuto.KrcKabutoCompat;
import com.kelco.kamenridercraft.entity.mobs.bosses.AnotherAgitoEntity;
import example.Host;
import java.lang.reflect.Field;
import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.*;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.*;

class LinkedMobsTest {
    @BeforeAll
    static void boot() throws Exception {
        Host.boot(true);
    }

    @BeforeEach
    void untrackAll() {
        LittleJoysAddonMod.LINKED_MOBS.clear();
    }

    /** Applies the registered loot function the given times at (x, 0, z); the AnotherAgito mobs there. */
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
    void lootFunctionSpawnsUpToFiveChampionsAndDeathUntracks() {
        List<AnotherAgitoEntity> mobs = roll(3, 3, 6);
        assertEquals(5, mobs.size());
        assertEquals(5, LittleJoysAddonMod.LINKED_MOBS.size());
        assertEquals(200, mobs.get(0).getMaxHealth());
        mobs.get(0).hurt(new DamageSource(null, null), 1000);
        assertEquals(4, LittleJoysAddonMod.LINKED_MOBS.size());
    }

    @Test
    void playerKilledByALinkedMobClearsThemAll() {
        List<AnotherAgitoEntity> mobs = roll(1000, 3, 2);
        ServerPlayer victim = player(1000, 0, null, null);
        victim.hurt(new DamageSource(mobs.get(0), mobs.get(0)), 1000);
        assertTrue(LittleJoysAddonMod.LINKED_MOBS.isEmpty());
        assertTrue(mobs.get(1).isRemoved());
    }

    @Test
    @SuppressWarnings("unchecked")
    void linkedMobsGoWhenNoPlayerIsNearOrAfterThirtySeconds() throws Exception {
        ServerPlayer p = player(2000, 0, null, null);
        AnotherAgitoEntity left = roll(2000, 0, 1).get(0);
        Host.tick(20);
        assertFalse(left.isRemoved());
        p.setPos(2065, 0, 0);
        Host.tick(20);
        assertTrue(left.isRemoved());

        AnotherAgitoEntity old = roll(2060, 0, 1).get(0);
        Field spawnTime = LittleJoysAddonMod.class.getDeclaredField("MOB_SPAWN_TIME");
        spawnTime.setAccessible(true);
        ((Map<UUID, Long>) spawnTime.get(null)).put(old.getUUID(), System.currentTimeMillis() - 31_000);
        Host.tick(20);
        assertTrue(old.isRemoved());
    }

    @Test
    void anotherAgitoUsesRiderMobSkillsAndLevelUnloadUntracks() {
        AnotherAgitoEntity agito = roll(0, 8, 1).get(0);
        agito.setTarget(mob(0, 10, 40));
        Host.tick(10);
        assertEquals("rider_punch", KrcKabutoCompat.getUsedAbility(agito));
        Host.server.stop();
        assertTrue(LittleJoysAddonMod.LINKED_MOBS.isEmpty());
    }
}
