/*
 * Registers a loot function that, as a side effect of loot generation, spawns one linked mob at
 * the loot origin and returns the item unchanged. The spawned mob is added to the level, recorded
 * in LittleJoysAddonMod's linked-mob registry so the next cap check counts it, and passed to
 * MobChampionsLink. The function type sits in a deferred register that must be attached to the mod
 * bus through register before the registry events fire.
 */
package com.example.generichenshin.littlejoys;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 联动刷怪的战利品函数：在来源位置刷出 AnotherAgito（联动怪未满上限时），物品原样返回。 */
public final class LittleJoysLootFunctions {
    private static final DeferredRegister<LootItemFunctionType<?>> FUNCTIONS =
            DeferredRegister.create(BuiltInRegistries.LOOT_FUNCTION_TYPE, LittleJoysAddonMod.MOD_ID);
    /**
     * A unit codec: the function has no settings, so each decode just builds a fresh instance.
     */
    public static final Supplier<LootItemFunctionType<SpawnLinkedMobFunction>> SPAWN_LINKED_MOB =
            FUNCTIONS.register("spawn_linked_mob",
                    () -> new LootItemFunctionType<>(MapCodec.unit(SpawnLinkedMobFunction::new)));
    private static final ResourceLocation ANOTHER_AGITO =
            ResourceLocation.fromNamespaceAndPath("kamenridercraft", "another_agito");

    private LittleJoysLootFunctions() {}

    public static void register(IEventBus modBus) {
        FUNCTIONS.register(modBus);
    }

    public static final class SpawnLinkedMobFunction implements LootItemFunction {
        @Override
        public LootItemFunctionType<SpawnLinkedMobFunction> getType() {
            return SPAWN_LINKED_MOB.get();
        }

        @Override
        public ItemStack apply(ItemStack stack, LootContext context) {
            Vec3 origin = context.getParamOrNull(LootContextParams.ORIGIN);
            // Skipped when the context has no origin or the registry is full; once the size equals
            // the cap no spawn happens, so this path never pushes the count past the cap.
            if (origin == null || LittleJoysAddonMod.LINKED_MOBS.size() >= LittleJoysAddonMod.MAX_LINKED_MOBS) {
                return stack;
            }
            ServerLevel level = context.getLevel();
            // KRC 缺失时没有该实体类型，不刷怪
            if (!(BuiltInRegistries.ENTITY_TYPE.getOptional(ANOTHER_AGITO)
                    .map(type -> type.create(level)).orElse(null) instanceof Mob mob)) {
                // Also reached when create returns null or an entity that is not a Mob; the item
                // is returned untouched.
                return stack;
            }
            mob.setPos(origin.x, origin.y, origin.z);
            level.addFreshEntity(mob);
            LittleJoysAddonMod.registerLinkedMob(mob);
            MobChampionsLink.makeChampion(mob);
            return stack;
        }
    }
}
