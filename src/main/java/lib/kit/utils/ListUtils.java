package lib.kit.utils;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe helpers for lists and other collections.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Appends the item to the list; does nothing for a null list.
     */
    public static <T> void add(@Nullable List<T> list, T item) {
        if (list != null) {
            list.add(item);
        }
    }
}
