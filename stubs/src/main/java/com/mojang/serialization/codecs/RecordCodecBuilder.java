// Stand-in for DataFixerUpper's RecordCodecBuilder (stubs/): builds a codec of a record from its fields,
// for the arities the sources use (3 and 9 fields). A record is a JSON object with one key per field.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, DataResult<F>> decoder;
    private final BiFunction<O, JsonObject, DataResult<JsonObject>> encoder;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this(field::decode, (value, object) -> field.encode(getter.apply(value), object));
    }

    private RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder,
                               BiFunction<O, JsonObject, DataResult<JsonObject>> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return new Codec<>(json -> json != null && json.isJsonObject()
                ? record.decoder.apply(json.getAsJsonObject()) : DataResult.error("Not an object: " + json),
                value -> record.encoder.apply(value, new JsonObject()).map(object -> object));
    }

    /** Reads every field, then builds the record; the first field that fails fails the record. */
    private static <O> RecordCodecBuilder<O, O> combine(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        return new RecordCodecBuilder<>(object -> {
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < values.length; i++) {
                DataResult<?> value = fields.get(i).decoder.apply(object);
                if (value.error().isPresent()) return DataResult.error(value.error().get().message());
                values[i] = value.result().orElse(null);
            }
            return DataResult.success(constructor.apply(values));
        }, (value, object) -> {
            for (RecordCodecBuilder<O, ?> field : fields) {
                DataResult<JsonObject> result = field.encoder.apply(value, object);
                if (result.error().isPresent()) return result;
            }
            return DataResult.success(object);
        });
    }

    /**
     * Only groups of three and nine fields exist here, while DataFixerUpper's Instance offers
     * group for one to sixteen fields.
     */
    public static final class Instance<O> {
        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new P3<>(List.of(a, b, c));
        }

        public <A, B, C, D, E, F, G, H, I> P9<O, A, B, C, D, E, F, G, H, I> group(
                RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
                RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i) {
            return new P9<>(List.of(a, b, c, d, e, f, g, h, i));
        }
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public interface Function9<A, B, C, D, E, F, G, H, I, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i);
    }

    public record P3<O, A, B, C>(List<RecordCodecBuilder<O, ?>> fields) {
        /**
         * The instance argument is unused here, while DataFixerUpper's apply combines the fields
         * through it as an applicative.
         */
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<A, B, C, O> function) {
            return combine(fields, v -> function.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    public record P9<O, A, B, C, D, E, F, G, H, I>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function9<A, B, C, D, E, F, G, H, I, O> function) {
            return combine(fields, v -> function.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5],
                    (G) v[6], (H) v[7], (I) v[8]));
        }
    }
}
