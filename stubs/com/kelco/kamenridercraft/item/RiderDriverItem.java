// Stand-in for a KRC rider belt: the rider's name and its base form ids.
package com.kelco.kamenridercraft.item;

import java.util.List;
import net.minecraft.world.item.Item;

public class RiderDriverItem extends Item {
    public final String rider;
    public final List<String> baseFormIds;
    public RiderDriverItem(String id, String rider, List<String> baseFormIds) {
        super(id);
        this.rider = rider;
        this.baseFormIds = baseFormIds;
    }
}
