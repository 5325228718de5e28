/*
 * Carries one boolean from server to client with the client player's kick mode; the codec writes
 * and reads that single field, and NetworkHandler routes it to ClientHudOverlay.
 */
package com.example.generichenshin.network;

import com.example.generichenshin.GenericHenshinMod;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** 服务端 → 客户端：玩家的 kick 模式 */
public record KickModeSyncPacket(boolean on) implements CustomPacketPayload {
    /**
     * The id must be the same on both sides for the payload to be recognised.
     */
    public static final Type<KickModeSyncPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(GenericHenshinMod.MODID, "kick_mode_sync"));
    public static final StreamCodec<ByteBuf, KickModeSyncPacket> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, KickModeSyncPacket::on, KickModeSyncPacket::new);

    @Override
    public Type<KickModeSyncPacket> type() {
        return TYPE;
    }
}
