// Stand-in: FML's ModLoadingContext.
package net.neoforged.fml;

import java.util.*;
import java.util.function.Supplier;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    public final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();
    public static ModLoadingContext get() { return INSTANCE; }
    /**
     * Stores into one shared map, while FML registers on the active mod's container.
     */
    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) { extensionPoints.put(point, extension); }
}
