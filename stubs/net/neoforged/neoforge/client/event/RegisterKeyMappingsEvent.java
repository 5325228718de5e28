// Stand-in: NeoForge's RegisterKeyMappingsEvent.
package net.neoforged.neoforge.client.event;

import java.util.*;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public final List<KeyMapping> mappings = new ArrayList<>();
    /**
     * Mappings are only collected here, while NeoForge adds them to the game's options.
     */
    public void register(KeyMapping mapping) { mappings.add(mapping); }
}
