// Stand-in: Minecraft's CommandSourceStack.
package net.minecraft.commands;

import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    /**
     * Built from a player alone, whereas Minecraft's CommandSourceStack also carries position,
     * level and permission level.
     */
    public CommandSourceStack(ServerPlayer player) { this.player = player; }
    public ServerPlayer getPlayer() { return player; }
}
