package lib.kit.utils;

import androidx.annotation.Nullable;

/**
 * One-call JSON parsing (see {@link GsonHelper}).
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * The JSON text as an object of the class; null when the text is empty or not JSON of that shape.
     */
    @Nullable
    public static <T> T fromJson(@Nullable String json, Class<T> type) {
        return GsonHelper.newInstance().load(json).parse(type);
    }
}
