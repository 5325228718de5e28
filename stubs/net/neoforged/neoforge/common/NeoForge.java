// Stand-in: NeoForge's game bus holder (the bus is the real one).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.*;

public final class NeoForge { public static final IEventBus EVENT_BUS = BusBuilder.builder().build(); }
