// Stand-in: the Mob Champions mod, whose one call makes a mob a champion (twice the health).
package mobchampions;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.*;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("mobchampions")
public final class MobChampions {
    public MobChampions(IEventBus modBus) {}
    public static void makeChampion(LivingEntity mob) {
        AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
        health.setBaseValue(health.getValue() * 2);
        mob.setHealth(mob.getMaxHealth());
    }
}
