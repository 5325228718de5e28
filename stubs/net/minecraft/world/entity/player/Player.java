// Stand-in: Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    /**
     * Takes a bare name, while Minecraft's Player gets its name from a GameProfile.
     */
    public Player(Level level, String name) { super(EntityType.PLAYER, level); this.name = name; }
    @Override
    public Component getName() { return Component.literal(name); }
}
