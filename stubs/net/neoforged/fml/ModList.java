// Stand-in: FML's ModList.
package net.neoforged.fml;

import java.util.*;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    public final Set<String> mods = new LinkedHashSet<>();
    public static ModList get() { return INSTANCE; }
    /**
     * The mods set starts empty, while FML's ModList is filled by the loader.
     */
    public boolean isLoaded(String modId) { return mods.contains(modId); }
}
