/*
 * Sets up the mod when it loads. The constructor subscribes the command, service, config, kick and
 * time-stop handler classes to the game event bus, and adds attribute and network payload
 * registration to the mod bus. Key mappings, HUD layers, client event handlers and a config-screen
 * factory are added only on the physical client. When entity attributes are built, the ability
 * meter attribute is added to each registered entity type whose base class name passes the
 * rider-mob name check.
 */
package com.example.generichenshin;

import com.example.generichenshin.client.ClientGameEvents;
import com.example.generichenshin.client.ClientHudOverlay;
import com.example.generichenshin.client.ClientRegistration;
import com.example.generichenshin.client.GenericHenshinConfigScreen;
import com.example.generichenshin.command.HenshinCommands;
import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.config.HenshinConfig;
import com.example.generichenshin.kabuto.KabutoSkillService;
import com.example.generichenshin.kabuto.KabutoTuningConfig;
import com.example.generichenshin.kabuto.TimeStopService;
import com.example.generichenshin.network.NetworkHandler;
import com.example.generichenshin.service.HenshinService;
import com.example.generichenshin.service.KickService;
import com.example.generichenshin.service.MobSkillService;
import com.example.generichenshin.service.PenaltyService;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(GenericHenshinMod.MODID)
public final class GenericHenshinMod {
    public static final String MODID = "generic_henshin";
    public static final String COMMAND = "generic_henshin";
    /**
     * Named after the mod id, so log lines from this class can be told apart from the kabuto
     * services, which log under their own name.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public GenericHenshinMod(IEventBus modBus) {
        // Registering a Class subscribes its static @SubscribeEvent methods, so these handlers
        // keep their state in static fields rather than in instances.
        NeoForge.EVENT_BUS.register(HenshinCommands.class);
        NeoForge.EVENT_BUS.register(HenshinService.class);
        NeoForge.EVENT_BUS.register(KickService.class);
        NeoForge.EVENT_BUS.register(PenaltyService.class);
        NeoForge.EVENT_BUS.register(HenshinConfig.class);

        // 甲斗技能服务（踢击增强 + 时停力场）
        NeoForge.EVENT_BUS.register(KabutoSkillService.class);
        NeoForge.EVENT_BUS.register(TimeStopService.class);
        NeoForge.EVENT_BUS.register(KabutoTuningConfig.class);   // 甲斗调参配置

        // Mod-bus listeners run during mod loading, apart from the gameplay events sent on
        // NeoForge.EVENT_BUS above.
        modBus.addListener(GenericHenshinMod::onEntityAttributeModification);
        modBus.addListener(NetworkHandler::registerPayloads);

        // The check keeps client-only key, HUD and screen classes from being registered on a
        // dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(ClientRegistration::registerKeyMappings);
            modBus.addListener(ClientHudOverlay::onRegisterGuiLayers);
            NeoForge.EVENT_BUS.register(ClientGameEvents.class);
            NeoForge.EVENT_BUS.register(ClientHudOverlay.class);

            // 在 Mod 列表里提供配置界面
            ModLoadingContext.get().registerExtensionPoint(
                    IConfigScreenFactory.class,
                    () -> (container, parent) -> GenericHenshinConfigScreen.create(parent));
        }

        // The quickCheck result is only logged, and loading goes on either way.
        LOGGER.info("Generic Henshin loaded. KRC present: {}", KrcCompat.quickCheck());
    }

    private static void onEntityAttributeModification(EntityAttributeModificationEvent event) {
        Holder<Attribute> abilityMeterAttr = KrcCompat.getAbilityMeterAttribute();
        // With no attribute holder, no entity type gets the attribute: a warning is logged and the
        // event returns at once.
        if (abilityMeterAttr == null) {
            LOGGER.warn("Rider mob skill: KRC ABILITY_METER attribute not found, mob skills may not work.");
            return;
        }
        int added = 0;
        // Only the simple name of each type's base class is tested, so a same-named class in any
        // package also matches.
        for (EntityType type : BuiltInRegistries.ENTITY_TYPE) {
            String cls = type.getBaseClass().getSimpleName();
            if (MobSkillService.isRiderMobClassName(cls)) {
                // 300.0 is the base value the attribute gets on each matched type, and the count
                // feeds the summary log.
                event.add(type, abilityMeterAttr, 300.0D);
                added++;
            }
        }
        LOGGER.info("Rider mob skill: added ABILITY_METER to {} KRC rider mob types.", added);
    }
}
