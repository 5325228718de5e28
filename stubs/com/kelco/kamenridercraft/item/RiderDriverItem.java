// Stand-in: a KRC rider belt.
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
