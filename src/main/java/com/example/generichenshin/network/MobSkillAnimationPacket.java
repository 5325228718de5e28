/*
 * Tells clients to play a named KRC animation on an entity, sent as a network entity id because
 * object references cannot cross the connection; NetworkHandler resolves the id in the receiving
 * player's level.
 */
package com.example.generichenshin.network;

import com.example.generichenshin.GenericHenshinMod;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** 服务端 → 客户端：在实体上播放 KRC 动画（default.kick / default.punch） */
public record MobSkillAnimationPacket(int entityId, String animName) implements CustomPacketPayload {
    public static final Type<MobSkillAnimationPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(GenericHenshinMod.MODID, "mob_skill_animation"));
    /**
     * Fields are encoded in declaration order: the id as an int, then the name as UTF-8.
     */
    public static final StreamCodec<ByteBuf, MobSkillAnimationPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, MobSkillAnimationPacket::entityId,
            ByteBufCodecs.STRING_UTF8, MobSkillAnimationPacket::animName,
            MobSkillAnimationPacket::new);

    @Override
    public Type<MobSkillAnimationPacket> type() {
        return TYPE;
    }
}
