/*
 * Helpers shared by the tests: they place entities in the host's overworld at y 0, build players
 * with an optional belt, run a command as a player and read its first reply, and render all GUI
 * layers to read back the drawn HUD text.
 */
package example;

import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;

public final class World {
    public static ServerLevel level() {
        return Host.server.overworld();
    }

    public static <T extends Entity> T spawn(T entity, double x, double z) {
        entity.setPos(x, 0, z);
        level().addFreshEntity(entity);
        return entity;
    }

    public static Mob mob(double x, double z, double maxHealth) {
        return spawn(new EntityType<>(Mob.class, Mob::new, 0.6F, 1.8F, maxHealth).create(level()), x, z);
    }

    public static ServerPlayer player(double x, double z, String rider, String form) {
        // The name comes from x, so players at different x get different names.
        ServerPlayer player = spawn(new ServerPlayer(level(), "P" + x), x, z);
        if (rider != null) player.setItemSlot(EquipmentSlot.FEET, Host.belt(rider, form));
        return player;
    }

    public static String say(ServerPlayer player, String words) {
        // Cleared first so replies to earlier commands don't count.
        player.messages.clear();
        Host.server.dispatcher.execute("generic_henshin " + words, new CommandSourceStack(player));
        // Null means the command replied nothing; only the first message is returned.
        return player.messages.isEmpty() ? null : player.messages.get(0).getString();
    }

    public static List<String> hud() {
        GuiGraphics graphics = new GuiGraphics();
        Host.LAYERS.layers.values().forEach(layer -> layer.render(graphics, new DeltaTracker() {}));
        return graphics.drawn;
    }
}
