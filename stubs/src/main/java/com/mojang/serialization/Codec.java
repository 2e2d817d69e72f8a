// Stand-in for DataFixerUpper (Mojang's codec library): a Codec turns a value into Gson JSON and back.
// Decode errors are IllegalStateExceptions whose message names the field, element or key that failed.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public interface Codec<A> {
    Codec<String> STRING = primitive("a string", JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive("a boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, JsonPrimitive::new);
    Codec<Integer> INT = primitive("a number", JsonPrimitive::isNumber, JsonPrimitive::getAsInt, JsonPrimitive::new);

    /**
     * DataFixerUpper's codecs encode and decode through a DynamicOps and report failure in a
     * DataResult; these work on Gson trees alone.
     */
    JsonElement encode(A value);

    A decode(JsonElement json);

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public JsonElement encode(S value) {
                return self.encode(from.apply(value));
            }

            @Override
            public S decode(JsonElement json) {
                return to.apply(self.decode(json));
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public JsonElement encode(List<A> list) {
                JsonArray array = new JsonArray();
                for (A value : list) {
                    array.add(element.encode(value));
                }
                return array;
            }

            @Override
            public List<A> decode(JsonElement json) {
                if (!json.isJsonArray()) {
                    throw new IllegalStateException("not a list: " + json);
                }
                JsonArray array = json.getAsJsonArray();
                List<A> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    try {
                        list.add(element.decode(array.get(i)));
                    } catch (RuntimeException e) {
                        throw new IllegalStateException("element " + i + ": " + e.getMessage(), e);
                    }
                }
                return Collections.unmodifiableList(list);
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, false, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, true, defaultValue);
    }

    // Keys become JSON object keys: a key that encodes to a JSON string is used as it is, any other
    // key is written as its JSON text and parsed back from it.
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            @Override
            public JsonElement encode(Map<K, V> map) {
                JsonObject object = new JsonObject();
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    JsonElement key = keyCodec.encode(entry.getKey());
                    boolean isString = key.isJsonPrimitive() && key.getAsJsonPrimitive().isString();
                    // DataFixerUpper's JSON ops refuse any key that is not a JSON string, so there
                    // unboundedMap(Codec.INT, ...) fails to encode. Here key 5 is written as "5",
                    // and decodeKey reads it back: INT rejects the string "5", and the fallback
                    // parses it into the number 5.
                    object.add(isString ? key.getAsString() : key.toString(), elementCodec.encode(entry.getValue()));
                }
                return object;
            }

            @Override
            public Map<K, V> decode(JsonElement json) {
                if (!json.isJsonObject()) {
                    throw new IllegalStateException("not a map: " + json);
                }
                Map<K, V> map = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    try {
                        map.put(decodeKey(entry.getKey()), elementCodec.decode(entry.getValue()));
                    } catch (RuntimeException e) {
                        throw new IllegalStateException("key \"" + entry.getKey() + "\": " + e.getMessage(), e);
                    }
                }
                return Collections.unmodifiableMap(map);
            }

            private K decodeKey(String key) {
                try {
                    return keyCodec.decode(new JsonPrimitive(key));
                } catch (RuntimeException asString) {
                    return keyCodec.decode(JsonParser.parseString(key));
                }
            }
        };
    }

    private static <A> Codec<A> primitive(String what, Predicate<JsonPrimitive> accepts,
                                          Function<JsonPrimitive, A> read, Function<A, JsonElement> write) {
        return new Codec<>() {
            @Override
            public JsonElement encode(A value) {
                return write.apply(value);
            }

            @Override
            public A decode(JsonElement json) {
                if (!json.isJsonPrimitive() || !accepts.test(json.getAsJsonPrimitive())) {
                    throw new IllegalStateException("not " + what + ": " + json);
                }
                return read.apply(json.getAsJsonPrimitive());
            }
        };
    }
}
