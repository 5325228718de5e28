/*
 * Config screen opened from the mod list that shows three toggle buttons and a Done button. Each
 * toggle reads and writes one setting through a getter and setter pair and changes it in memory
 * only; both settings files are written once, when the screen closes, before the previous screen
 * comes back.
 */
package com.example.generichenshin.client;

import com.example.generichenshin.config.HenshinConfig;
import com.example.generichenshin.kabuto.KabutoTuningConfig;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Mod 列表中的配置界面：开关设置项，Done 保存并返回上一界面 */
public final class GenericHenshinConfigScreen extends Screen {
    private final Screen parent;

    private GenericHenshinConfigScreen(Screen parent) {
        super(Component.translatable("screen.generic_henshin.title"));
        this.parent = parent;
    }

    public static Screen create(Screen parent) {
        return new GenericHenshinConfigScreen(parent);
    }

    @Override
    protected void init() {
        // Buttons are 200 pixels wide, so subtracting 100 centres them; toggle rows sit 24 pixels
        // apart.
        int x = width / 2 - 100;
        addRenderableWidget(toggle(x, 40, "screen.generic_henshin.mob_skills",
                HenshinConfig::isMobSkillsEnabled, HenshinConfig::setMobSkillsEnabled));
        addRenderableWidget(toggle(x, 64, "screen.generic_henshin.kabuto_kick",
                () -> KabutoTuningConfig.kabutoKickEnabled, v -> KabutoTuningConfig.kabutoKickEnabled = v));
        addRenderableWidget(toggle(x, 88, "screen.generic_henshin.clock_up",
                () -> KabutoTuningConfig.clockUpEnabled, v -> KabutoTuningConfig.clockUpEnabled = v));
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(x, height - 28, 200, 20).build());
    }

    private static Button toggle(int x, int y, String key, BooleanSupplier get, Consumer<Boolean> set) {
        return Button.builder(label(key, get.getAsBoolean()), b -> {
            // The setter gets the negation of a freshly read value, and the label is read again
            // afterwards so it shows what the setter actually stored.
            set.accept(!get.getAsBoolean());
            b.setMessage(label(key, get.getAsBoolean()));
        }).bounds(x, y, 200, 20).build();
    }

    private static Component label(String key, boolean on) {
        // The translation key receives ON or OFF as its single argument.
        return Component.translatable(key, on ? "ON" : "OFF");
    }

    @Override
    public void onClose() {
        // Both files are written even when nothing changed, and writing happens before the parent
        // screen is shown.
        HenshinConfig.save();
        KabutoTuningConfig.save();
        minecraft.setScreen(parent);
    }
}
