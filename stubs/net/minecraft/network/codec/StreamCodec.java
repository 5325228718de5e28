// Stand-in: Minecraft's StreamCodec.
package net.minecraft.network.codec;

import java.util.function.*;

public interface StreamCodec<B, V> {
    V decode(B buffer);
    void encode(B buffer, V value);
    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            public V decode(B buffer) { return decoder.apply(buffer); }
            public void encode(B buffer, V value) { encoder.accept(buffer, value); }
        };
    }
    static <B, V, T1> StreamCodec<B, V> composite(StreamCodec<? super B, T1> codec1, Function<V, T1> getter1,
            Function<T1, V> factory) {
        return of((b, v) -> codec1.encode(b, getter1.apply(v)), b -> factory.apply(codec1.decode(b)));
    }
    static <B, V, T1, T2> StreamCodec<B, V> composite(StreamCodec<? super B, T1> codec1, Function<V, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<V, T2> getter2, BiFunction<T1, T2, V> factory) {
        return of((b, v) -> {
            codec1.encode(b, getter1.apply(v));
            codec2.encode(b, getter2.apply(v));
        }, b -> factory.apply(codec1.decode(b), codec2.decode(b)));
    }
}
