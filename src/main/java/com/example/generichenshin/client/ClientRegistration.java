/*
 * Declares the mod's three key mappings, with default keys K, V and B in one shared category, and
 * registers them through the key-mapping event; ClientGameEvents polls these same instances.
 */
package com.example.generichenshin.client;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/** 按键：kick 模式、kick、punch */
public final class ClientRegistration {
    /**
     * Translation key for the controls-screen group that all three mappings share.
     */
    private static final String CATEGORY = "key.categories.generic_henshin";
    public static final KeyMapping KICK_MODE = new KeyMapping("key.generic_henshin.kickmode", GLFW.GLFW_KEY_K, CATEGORY);
    public static final KeyMapping KICK = new KeyMapping("key.generic_henshin.kick", GLFW.GLFW_KEY_V, CATEGORY);
    public static final KeyMapping PUNCH = new KeyMapping("key.generic_henshin.punch", GLFW.GLFW_KEY_B, CATEGORY);

    private ClientRegistration() {}

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(KICK_MODE);
        event.register(KICK);
        event.register(PUNCH);
    }
}
