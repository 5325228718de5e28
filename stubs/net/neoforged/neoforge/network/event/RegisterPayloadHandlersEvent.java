// Stand-in: NeoForge's RegisterPayloadHandlersEvent.
package net.neoforged.neoforge.network.event;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.bus.api.Event;

public class RegisterPayloadHandlersEvent extends Event {
    /**
     * The version is ignored and all registrars share one static map.
     */
    public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(); }
}
