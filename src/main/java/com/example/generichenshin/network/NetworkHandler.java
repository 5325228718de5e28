/*
 * Registers the two server-to-client payloads under protocol version 1, each with its codec and a
 * handler that passes the decoded value to the client HUD or to KRC's animation call.
 */
package com.example.generichenshin.network;

import com.example.generichenshin.client.ClientHudOverlay;
import com.example.generichenshin.compat.KrcCompat;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** 服务端 → 客户端的 payload：kick 模式同步与 rider mob 技能动画。 */
public final class NetworkHandler {
    private NetworkHandler() {}

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // getEntity returns null for an id that is not loaded on this client, and playAnimation
        // then does nothing.
        event.registrar("1")
                .playToClient(KickModeSyncPacket.TYPE, KickModeSyncPacket.STREAM_CODEC,
                        (packet, context) -> ClientHudOverlay.setKickMode(packet.on()))
                .playToClient(MobSkillAnimationPacket.TYPE, MobSkillAnimationPacket.STREAM_CODEC,
                        (packet, context) -> KrcCompat.playAnimation(
                                context.player().level().getEntity(packet.entityId()), packet.animName()));
    }
}
