// Stand-in: Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;

public final class BuiltInRegistries {
    /**
     * Starts empty, unlike Minecraft's, which holds every vanilla entity type.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<LootItemFunctionType<?>> LOOT_FUNCTION_TYPE = new Registry<>();
}
