// Stand-in: NeoForge's PacketDistributor; delivers to the local client's player only.
package net.neoforged.neoforge.network;

import io.netty.buffer.*;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.*;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(player, payload);
        for (CustomPacketPayload p : payloads) deliver(player, p);
    }
    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) sendToPlayer(player, payload, payloads);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(ServerPlayer player, CustomPacketPayload payload) {
        // Payloads for any player but the local client's are dropped, while NeoForge sends them
        // over that player's connection.
        if (Minecraft.getInstance().player != player) return;
        PayloadRegistrar.ToClient registration = PayloadRegistrar.TO_CLIENT.get(payload.type().id());
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, payload);
        // The handler runs at once on this thread, with no network transfer.
        registration.handler().handle(registration.codec().decode(buffer), () -> player);
    }
}
