// Stand-in: a KRC rider mob.
package com.kelco.kamenridercraft.entity.mobs;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class KamenRiderEntity extends Mob {
    public String animation;
    public KamenRiderEntity(EntityType<? extends KamenRiderEntity> type, Level level) { super(type, level); }
}
