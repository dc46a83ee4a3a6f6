package app.kit.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Ratios and rounded divisions for layout and display.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * {@code a / b} as a decimal (1080 / 2400 gives 0.45); 0 when {@code b} is 0.
     */
    public static double divide(int a, int b) {
        return b == 0 ? 0 : (double) a / b;
    }

    /**
     * {@code a / b} rounded half up to {@code scale} decimals (1234.5 / 1 at 2 gives 1234.50); 0 when {@code b}
     * is 0 or either value is not finite.
     */
    public static double compute(double a, double b, int scale) {
        if (b == 0 || Double.isNaN(a) || Double.isInfinite(a) || Double.isNaN(b) || Double.isInfinite(b)) {
            return 0;
        }
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The width/height ratio (1080 x 1920 gives 0.5625); 0 when the height is 0.
     */
    public static double aspectRatio(int width, int height) {
        return divide(width, height);
    }

    /**
     * The share {@code part} of {@code whole} (3 of 7 gives 0.43); 0 when {@code whole} is 0.
     */
    public static double scale(int part, int whole) {
        return divide(part, whole);
    }
}
