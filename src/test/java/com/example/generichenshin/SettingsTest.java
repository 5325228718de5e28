package com.example.generichenshin;

import static example.World.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.generichenshin.config.HenshinConfig;
import com.example.generichenshin.kabuto.KrcKabutoCompat;
import com.kelco.kamenridercraft.KamenRiderCraftCore;
import com.kelco.kamenridercraft.entity.mobs.KamenRiderEntity;
import example.Host;
import java.nio.file.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.neoforged.fml.*;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.*;

class SettingsTest {
    static final Path FILE = Path.of("config", "generic_henshin.properties");
    static final Path KABUTO_FILE = Path.of("config", "generic_henshin_kabuto.properties");

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "mobSkillsEnabled=false\n");
        Files.deleteIfExists(KABUTO_FILE);
        Host.boot(true);
    }

    @AfterAll
    static void removeFiles() throws Exception {
        Files.delete(FILE);
        Files.delete(KABUTO_FILE);
    }

    @Test
    void settingsLoadAtServerStartAndTheScreenTogglesAndSavesThem() throws Exception {
        assertFalse(HenshinConfig.isMobSkillsEnabled());
        assertTrue(Files.readString(KABUTO_FILE).contains("clockUpCheckIntervalTicks=10"));
        KamenRiderEntity rider = spawn(KamenRiderCraftCore.KAMEN_RIDER.create(level()), 100, 0);
        rider.setTarget(mob(100, 2, 40));
        Host.tick(10);
        assertEquals("", KrcKabutoCompat.getUsedAbility(rider));

        Minecraft mc = Minecraft.getInstance();
        IConfigScreenFactory factory =
                (IConfigScreenFactory) ModLoadingContext.get().extensionPoints.get(IConfigScreenFactory.class).get();
        mc.setScreen(factory.createScreen(new ModContainer(), null));
        Button mobSkills = mc.screen.renderables.get(0);
        mobSkills.onPress();
        assertEquals("Rider mob skills: ON", mobSkills.getMessage().getString());
        mc.screen.renderables.get(3).onPress();
        assertNull(mc.screen);
        assertTrue(Files.readString(FILE).contains("mobSkillsEnabled=true"));
        Host.tick(10);
        assertEquals("rider_punch", KrcKabutoCompat.getUsedAbility(rider));
    }
}
