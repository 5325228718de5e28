// Stand-in: Minecraft's EntityType.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>(Player.class, null, 0.6F, 1.8F, 20);
    public final Map<Holder<Attribute>, Double> attributes = new HashMap<>();
    private final Class<? extends T> baseClass;
    private final EntityFactory<T> factory;
    final float width;
    final float height;
    public EntityType(Class<? extends T> baseClass, EntityFactory<T> factory, float width, float height, double maxHealth) {
        this.baseClass = baseClass;
        this.factory = factory;
        this.width = width;
        this.height = height;
        attributes.put(Attributes.MAX_HEALTH, maxHealth);
    }
    public Class<? extends T> getBaseClass() { return baseClass; }
    /**
     * Throws for PLAYER, whose factory is null here; Minecraft's player type returns null from
     * create.
     */
    public T create(Level level) { return factory.create(this, level); }
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }
}
