package com.normevia.popoo;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The device's wallpaper under Robolectric, registered for every run in robolectric.properties. Robolectric
 * 4.18.1's own ShadowWallpaperManager names a class of Android 16 (android.app.wallpaper.WallpaperDescription)
 * and can't load on SDK 35, so any use of WallpaperManager there fails. This stand-in answers the reads the app
 * makes: the device's wallpaper is a plain image of one colour.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaper {
    public static final int COLOR = Color.rgb(70, 110, 160);
    private static Bitmap wallpaper;

    private static Drawable drawable() {
        if (wallpaper == null) {
            wallpaper = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            wallpaper.eraseColor(COLOR);
        }
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
    }

    @Implementation
    protected Drawable getDrawable() {
        return drawable();
    }

    @Implementation
    protected Drawable getFastDrawable() {
        return drawable();
    }

    @Implementation
    protected Drawable peekDrawable() {
        return drawable();
    }

    @Implementation
    protected Drawable peekFastDrawable() {
        return drawable();
    }

    @Implementation
    protected Drawable getBuiltInDrawable() {
        return drawable();
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
