// Stand-in for DataFixerUpper's MapCodec (stubs/): one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.function.Function;

public class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    /**
     * decode reads straight from a Gson object, while DataFixerUpper's MapCodec decodes through
     * DynamicOps and a MapLike.
     */
    public DataResult<A> decode(JsonObject object) {
        JsonElement json = object.get(name);
        if (json == null) {
            return optional ? DataResult.success(defaultValue) : DataResult.error("No key " + name + " in " + object);
        }
        DataResult<A> value = codec.decode(json);
        if (value.error().isPresent()) {
            return optional ? DataResult.success(defaultValue) : DataResult.error(name + ": " + value.error().get().message());
        }
        return value;
    }

    public DataResult<JsonObject> encode(A value, JsonObject object) {
        if (optional && Objects.equals(value, defaultValue)) return DataResult.success(object);
        return codec.encode(value).map(json -> {
            object.add(name, json);
            return object;
        });
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
