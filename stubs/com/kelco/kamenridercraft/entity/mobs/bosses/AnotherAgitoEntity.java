// Stand-in: KRC's AnotherAgito boss.
package com.kelco.kamenridercraft.entity.mobs.bosses;

import com.kelco.kamenridercraft.entity.mobs.KamenRiderEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AnotherAgitoEntity extends KamenRiderEntity {
    public AnotherAgitoEntity(EntityType<? extends AnotherAgitoEntity> type, Level level) { super(type, level); }
}
