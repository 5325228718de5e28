// Stand-in: Minecraft's Level.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public class Level {
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    public boolean isClientSide() { return false; }
    public long getGameTime() { return gameTime; }
    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }
    public Entity getEntity(int id) {
        return entities.stream().filter(e -> e.getId() == id && !e.isRemoved()).findFirst().orElse(null);
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Keeps spectators; Minecraft's two-argument overload filters them out.
        return getEntitiesOfClass(type, box, e -> true);
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(e -> type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box))
                .map(type::cast).filter(filter).toList();
    }
}
