package lib.kit.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import common.kit.util.log.Log2;

/**
 * JSON through Gson: load a text, then parse it as a given type; or write any object as JSON.
 */
public final class GsonHelper {
    private static final Gson GSON = new Gson();

    private String source;

    private GsonHelper() {
    }

    public static GsonHelper newInstance() {
        return new GsonHelper();
    }

    /**
     * Same as {@link #newInstance()}.
     */
    public static GsonHelper create() {
        return newInstance();
    }

    /**
     * The JSON text that {@link #parse(Type)} reads.
     */
    public GsonHelper load(@Nullable String json) {
        this.source = json;
        return this;
    }

    /**
     * Same as {@link #load(String)}.
     */
    public GsonHelper setSource(@Nullable String json) {
        return load(json);
    }

    /**
     * The loaded text as the type (e.g. a {@code TypeToken}'s type); null when no text is loaded, it is blank
     * or "null", or it is not JSON of that shape.
     */
    @Nullable
    public <T> T parse(@NonNull Type type) {
        if (source == null || source.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(source, type);
        } catch (JsonParseException e) {
            Log2.warn("JSON not readable as " + type + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Same as {@link #parse(Type)}.
     */
    @Nullable
    public <T> T fromJson(@NonNull Type type) {
        return parse(type);
    }

    /**
     * The object as JSON ("null" for null).
     */
    @NonNull
    public String toJson(@Nullable Object value) {
        return GSON.toJson(value);
    }
}
