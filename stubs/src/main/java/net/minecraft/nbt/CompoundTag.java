// Stand-in for Minecraft's CompoundTag (stubs/): named tag values. A value is a Byte, Short, Integer, Long,
// Float, Double, String, int[]/long[]/byte[], ListTag or CompoundTag. CODEC stores it as a JSON object.
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.lang.reflect.Array;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    public static final Codec<CompoundTag> CODEC = new Codec<>(json -> json != null && json.isJsonObject()
            ? DataResult.success((CompoundTag) fromJson(json)) : DataResult.error("Not a compound tag: " + json),
            tag -> DataResult.success(toJson(tag)));

    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** contains: whether the key is there, of any type. */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    /** getString: "" when missing or not a string. */
    public String m_128461_(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    /** getShort: 0 when missing or not a number. */
    public short m_128448_(String key) {
        return values.get(key) instanceof Number n ? n.shortValue() : 0;
    }

    /** getCompound: a new empty compound when missing. */
    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** merge: the argument's keys win; compounds under the same key merge. */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Object> entry : other.values.entrySet()) {
            if (entry.getValue() instanceof CompoundTag inner && values.get(entry.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(inner);
            } else {
                values.put(entry.getKey(), copyValue(entry.getValue()));
            }
        }
        return this;
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, copyValue(value)));
        return copy;
    }

    static Object copyValue(Object value) {
        if (value instanceof CompoundTag c) return c.copy();
        if (value instanceof ListTag l) return l.copy();
        if (value != null && value.getClass().isArray()) {
            Object copy = Array.newInstance(value.getClass().getComponentType(), Array.getLength(value));
            System.arraycopy(value, 0, copy, 0, Array.getLength(value));
            return copy;
        }
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Equality goes by the JSON form, so a byte 1 and an int 1, or an int[] and a ListTag of
        // the same ints, count as equal here, unlike Minecraft, where tags of different types are
        // never equal.
        return o instanceof CompoundTag other && toJson(this).equals(toJson(other));
    }

    @Override
    public int hashCode() {
        return toJson(this).hashCode();
    }

    @Override
    public String toString() {
        // Gives JSON such as {"a":1}, unlike Minecraft, whose toString gives SNBT with type
        // suffixes such as {a:1b}.
        return toJson(this).toString();
    }

    private static JsonElement toJson(Object value) {
        if (value instanceof CompoundTag c) {
            JsonObject json = new JsonObject();
            c.values.forEach((key, v) -> json.add(key, toJson(v)));
            return json;
        }
        if (value instanceof ListTag || (value != null && value.getClass().isArray())) {
            JsonArray json = new JsonArray();
            int size = value instanceof ListTag l ? l.size() : Array.getLength(value);
            for (int i = 0; i < size; i++) json.add(toJson(value instanceof ListTag l ? l.get(i) : Array.get(value, i)));
            return json;
        }
        if (value instanceof Number n) return new JsonPrimitive(n);
        return new JsonPrimitive(String.valueOf(value));
    }

    /** Whole JSON numbers become Integer (Long when larger), others Double; booleans become bytes. */
    private static Object fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(e -> {
                if (!e.getValue().isJsonNull()) tag.values.put(e.getKey(), fromJson(e.getValue()));
            });
            return tag;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(e -> list.add(fromJson(e)));
            return list;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) return (byte) (primitive.getAsBoolean() ? 1 : 0);
        if (!primitive.isNumber()) return primitive.getAsString();
        if (primitive.getAsString().matches(".*[.eE].*")) return primitive.getAsDouble();
        long whole = primitive.getAsBigDecimal().longValueExact();
        return whole == (int) whole ? (Object) (int) whole : (Object) whole;
    }
}
