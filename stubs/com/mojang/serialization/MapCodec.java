// Stand-in: DataFixerUpper's MapCodec.
package com.mojang.serialization;

import java.util.function.Supplier;

public final class MapCodec<A> {
    private final Supplier<A> value;
    private MapCodec(Supplier<A> value) { this.value = value; }
    public static <A> MapCodec<A> unit(Supplier<A> value) { return new MapCodec<>(value); }
    /**
     * Returns the value itself, not a DataResult.
     */
    public A decode() { return value.get(); }
}
