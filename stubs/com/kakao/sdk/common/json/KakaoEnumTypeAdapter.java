// Stand-in for the login/share SDK's Gson adapter for enums: a constant is written as its
// @SerializedName value (else its name) and read back from that value or the name, ignoring case;
// an unknown value or JSON null reads as null.
package com.kakao.sdk.common.json;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class KakaoEnumTypeAdapter extends TypeAdapter<Enum<?>> {
    private final Map<String, Enum<?>> byValue = new HashMap<>();
    private final Map<Enum<?>, String> toValue = new HashMap<>();

    public KakaoEnumTypeAdapter(Class<?> enumClass) {
        for (Object constant : enumClass.getEnumConstants()) {
            Enum<?> value = (Enum<?>) constant;
            String name = value.name();
            try {
                Field field = enumClass.getField(name);
                SerializedName annotation = field.getAnnotation(SerializedName.class);
                if (annotation != null) {
                    name = annotation.value();
                    for (String alternate : annotation.alternate()) {
                        byValue.put(alternate.toLowerCase(Locale.US), value);
                    }
                }
            } catch (NoSuchFieldException ignored) {
            }
            toValue.put(value, name);
            byValue.put(value.name().toLowerCase(Locale.US), value);
            byValue.put(name.toLowerCase(Locale.US), value);
        }
    }

    @Override
    public void write(JsonWriter out, Enum<?> value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(toValue.get(value));
        }
    }

    @Override
    public Enum<?> read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return byValue.get(in.nextString().toLowerCase(Locale.US));
    }
}
