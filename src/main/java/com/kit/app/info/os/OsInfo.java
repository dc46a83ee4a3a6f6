package com.kit.app.info.os;

import android.os.Build;

import java.util.Locale;

/**
 * Facts about the system the app runs on.
 */
public final class OsInfo {
    /**
     * Makers whose phones ship a customised ROM of their own (MIUI, Flyme, EMUI/Magic UI, ColorOS, Funtouch OS)
     * that handles the system bars in its own way.
     */
    private static final String[] SPECIAL_ROM_MAKERS = {"xiaomi", "redmi", "meizu", "huawei", "honor", "oppo", "vivo"};

    private OsInfo() {
    }

    /**
     * Whether the device runs one of the makers' customised ROMs, from android.os.Build: its manufacturer or
     * brand is one of those makers, or its build names Flyme.
     */
    public static boolean isSpecialRom() {
        String manufacturer = lower(Build.MANUFACTURER);
        String brand = lower(Build.BRAND);
        for (String maker : SPECIAL_ROM_MAKERS) {
            if (maker.equals(manufacturer) || maker.equals(brand)) {
                return true;
            }
        }
        return lower(Build.DISPLAY).contains("flyme");
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
