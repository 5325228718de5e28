/*
 * Shows a fixed text line in the top-left of the HUD while the local player's kick mode is on. The
 * flag is written from outside, by the sync packet handler through setKickMode, and reset on
 * logout; the registered GUI layer only reads it each frame.
 */
package com.example.generichenshin.client;

import com.example.generichenshin.GenericHenshinMod;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/** HUD：本地玩家 kick 模式开启时显示提示 */
public final class ClientHudOverlay {
    /** 客户端的 kick 模式副本，由 KickModeSyncPacket 设置，退出时清除 */
    private static volatile boolean kickMode;

    private ClientHudOverlay() {}

    public static void setKickMode(boolean on) {
        kickMode = on;
    }

    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // Registered above all other layers so the hint is drawn on top of the other HUD elements.
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath(GenericHenshinMod.MODID, "kick_mode"),
                ClientHudOverlay::render);
    }

    private static void render(GuiGraphics graphics, DeltaTracker delta) {
        if (!kickMode) return;
        // Drawn 4 pixels from the top-left corner in an opaque ARGB colour, with the text taken
        // from a translation key.
        graphics.drawString(Minecraft.getInstance().font,
                Component.translatable("hud.generic_henshin.kick_mode"), 4, 4, 0xFFFF5555);
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Resetting on logout means the next world starts with the hint hidden until the server
        // sends a new value.
        kickMode = false;
    }
}
