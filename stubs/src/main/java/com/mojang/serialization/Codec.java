// Stand-in for DataFixerUpper's Codec (stubs/): reads a value from JSON and writes it back, with errors as
// DataResult. Only the JSON format (JsonOps) is supported.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class Codec<A> {
    public static final Codec<String> STRING = primitive("a string", JsonPrimitive::isString, JsonElement::getAsString, JsonPrimitive::new);
    public static final Codec<Integer> INT = primitive("a number", JsonPrimitive::isNumber, JsonElement::getAsInt, JsonPrimitive::new);
    public static final Codec<Float> FLOAT = primitive("a number", JsonPrimitive::isNumber, JsonElement::getAsFloat, JsonPrimitive::new);

    private final Function<JsonElement, DataResult<A>> decoder;
    private final Function<A, DataResult<JsonElement>> encoder;

    public Codec(Function<JsonElement, DataResult<A>> decoder, Function<A, DataResult<JsonElement>> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    private static <A> Codec<A> primitive(String what, Predicate<JsonPrimitive> test, Function<JsonElement, A> read,
                                          Function<A, JsonElement> write) {
        return new Codec<>(json -> json != null && json.isJsonPrimitive() && test.test(json.getAsJsonPrimitive())
                ? DataResult.success(read.apply(json)) : DataResult.error("Not " + what + ": " + json),
                value -> DataResult.success(write.apply(value)));
    }

    /**
     * parse ignores ops and casts the input to a Gson JsonElement, so input of any other type
     * throws ClassCastException. DataFixerUpper's Codec decodes through whichever DynamicOps it is
     * given.
     */
    public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decoder.apply((JsonElement) input);
    }

    /**
     * encodeStart likewise ignores ops and always builds a JsonElement, cast unchecked to T, where
     * DataFixerUpper encodes into the format that ops names.
     */
    @SuppressWarnings("unchecked")
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return (DataResult<T>) encoder.apply(value);
    }

    DataResult<A> decode(JsonElement json) {
        return decoder.apply(json);
    }

    DataResult<JsonElement> encode(A value) {
        return encoder.apply(value);
    }

    /** A codec of B read through this one: to may fail, from may not. */
    public <B> Codec<B> comapFlatMap(Function<? super A, DataResult<B>> to, Function<? super B, ? extends A> from) {
        return new Codec<>(json -> decoder.apply(json).flatMap(to), value -> encoder.apply(from.apply(value)));
    }

    public MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, false, null);
    }

    /** A missing field, or one that does not parse, gives the default; the default is not written. */
    public MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, true, defaultValue);
    }

    public Codec<List<A>> listOf() {
        return new Codec<>(json -> {
            if (json == null || !json.isJsonArray()) return DataResult.error("Not a list: " + json);
            List<A> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                DataResult<A> value = decoder.apply(element);
                if (value.error().isPresent()) return DataResult.error(value.error().get().message());
                list.add(value.result().orElse(null));
            }
            return DataResult.success(list);
        }, list -> {
            JsonArray array = new JsonArray();
            for (A value : list) {
                DataResult<JsonElement> element = encoder.apply(value);
                if (element.error().isPresent()) return element;
                array.add(element.result().get());
            }
            return DataResult.success(array);
        });
    }

    public static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>(json -> {
            if (json == null || !json.isJsonObject()) return DataResult.error("Not a map: " + json);
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                DataResult<K> key = keyCodec.decode(new JsonPrimitive(entry.getKey()));
                DataResult<V> value = valueCodec.decode(entry.getValue());
                if (key.error().isPresent()) return DataResult.error(key.error().get().message());
                if (value.error().isPresent()) return DataResult.error(value.error().get().message());
                map.put(key.result().get(), value.result().get());
            }
            return DataResult.success(map);
        }, map -> {
            JsonObject object = new JsonObject();
            for (Map.Entry<K, V> entry : map.entrySet()) {
                JsonElement key = keyCodec.encode(entry.getKey()).result().orElse(null);
                if (key == null || !key.isJsonPrimitive()) return DataResult.error("Map key is not a string: " + entry.getKey());
                DataResult<JsonElement> value = valueCodec.encode(entry.getValue());
                if (value.error().isPresent()) return value;
                object.add(key.getAsString(), value.result().get());
            }
            return DataResult.success(object);
        });
    }
}
