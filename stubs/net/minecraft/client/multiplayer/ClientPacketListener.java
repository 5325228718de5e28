// Stand-in: the client's connection.
package net.minecraft.client.multiplayer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final MinecraftServer server;
    private final ServerPlayer player;
    public ClientPacketListener(MinecraftServer server, ServerPlayer player) { this.server = server; this.player = player; }
    /**
     * Runs the command on the server at once; Minecraft sends it to the server as a packet.
     */
    public void sendCommand(String command) { server.dispatcher.execute(command, new CommandSourceStack(player)); }
}
