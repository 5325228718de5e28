// Stand-in: Minecraft's Registry.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    /**
     * A repeated id replaces the entry; Minecraft's registries reject duplicate ids.
     */
    public <V extends T> V register(ResourceLocation id, V value) { entries.put(id, value); return value; }
    public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(entries.get(id)); }
    @Override
    public Iterator<T> iterator() { return entries.values().iterator(); }
}
