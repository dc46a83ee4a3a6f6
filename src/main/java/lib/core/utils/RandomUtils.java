package lib.core.utils;

import java.util.Random;

/**
 * Random numbers for picks that need no security (a colour, a title).
 */
public final class RandomUtils {
    private static final Random RANDOM = new Random();

    private RandomUtils() {
    }

    /**
     * A random int from {@code from} (included) to {@code to} (excluded): nextInt(0, 3) gives 0, 1 or 2. Gives
     * {@code from} when {@code to} is not above it.
     */
    public static int nextInt(int from, int to) {
        if (to <= from) {
            return from;
        }
        return from + RANDOM.nextInt(to - from);
    }

    /**
     * Same as {@link #nextInt(int, int)}.
     */
    public static int randomInt(int from, int to) {
        return nextInt(from, to);
    }
}
