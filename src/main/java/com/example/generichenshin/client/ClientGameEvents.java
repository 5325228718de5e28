/*
 * Each client tick, drains every queued press of the three mod key mappings and turns each press
 * into one server command under the mod's command root, so the server decides what kick mode, kick
 * and punch do.
 */
package com.example.generichenshin.client;

import com.example.generichenshin.GenericHenshinMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** 按下的键发送对应的 /generic_henshin 命令 */
public final class ClientGameEvents {
    private ClientGameEvents() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // A null connection means no world is joined; consumeClick is then not called, so presses
        // stay queued in the mapping until a later tick finds a connection.
        if (connection == null) return;
        while (ClientRegistration.KICK_MODE.consumeClick()) {
            connection.sendCommand(GenericHenshinMod.COMMAND + " kickmode");
        }
        while (ClientRegistration.KICK.consumeClick()) {
            connection.sendCommand(GenericHenshinMod.COMMAND + " kick");
        }
        while (ClientRegistration.PUNCH.consumeClick()) {
            connection.sendCommand(GenericHenshinMod.COMMAND + " punch");
        }
    }
}
