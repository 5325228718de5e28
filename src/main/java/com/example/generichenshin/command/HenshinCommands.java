/*
 * Registers the mod's command with three literal subcommands, each mapped to a KickService action
 * that takes the executing player and may return a message. The shared run helper resolves the
 * player, applies the action and relays any non-null reply to that player as a system message.
 */
package com.example.generichenshin.command;

import com.example.generichenshin.GenericHenshinMod;
import com.example.generichenshin.service.KickService;
import com.mojang.brigadier.context.CommandContext;

import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** /generic_henshin kickmode | kick | punch：由执行命令的玩家触发，并显示返回的消息。 */
public final class HenshinCommands {
    private HenshinCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal(GenericHenshinMod.COMMAND)
                .then(Commands.literal("kickmode").executes(ctx -> run(ctx, KickService::toggleKickMode)))
                .then(Commands.literal("kick").executes(ctx -> run(ctx, KickService::doKick)))
                .then(Commands.literal("punch").executes(ctx -> run(ctx, KickService::doPunch))));
    }

    private static int run(CommandContext<CommandSourceStack> ctx, Function<ServerPlayer, Component> action) {
        ServerPlayer sp = ctx.getSource().getPlayer();
        // Sources without a player, such as the server console, get result 0 and the action is
        // skipped.
        if (sp == null) return 0;
        Component message = action.apply(sp);
        if (message != null) sp.sendSystemMessage(message);
        // Result 1 is the success count reported to Brigadier, whether or not a message was sent.
        return 1;
    }
}
