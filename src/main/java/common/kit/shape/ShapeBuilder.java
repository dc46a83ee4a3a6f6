package common.kit.shape;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

import lib.common.drawable.DrawableBuilder;

/**
 * The shape builder that screens use for their ball and back buttons, in its own terms (style, light theme,
 * pressed colour); {@link DrawableBuilder} makes the drawable.
 */
public final class ShapeBuilder {
    private final DrawableBuilder builder = DrawableBuilder.create();

    private ShapeBuilder() {
    }

    public static ShapeBuilder create() {
        return new ShapeBuilder();
    }

    /**
     * A {@link android.graphics.drawable.GradientDrawable} shape: 0 rectangle, 1 oval.
     */
    public void setStyle(int style) {
        builder.shape(style);
    }

    /**
     * The stroke width from a dimension resource.
     */
    public void setStrokeWidth(@DimenRes int resId) {
        builder.strokeWidthRes(resId);
    }

    public void setStrokeColor(@ColorInt int color) {
        builder.strokeColor(color);
    }

    /**
     * Colour resources are read in day mode (true) or night mode (false).
     */
    public void setLightTheme(boolean light) {
        builder.nightMode(!light);
    }

    /**
     * The radius of all four corners in pixels.
     */
    public void setCornerAll(int px) {
        builder.cornerRadius(px);
    }

    /**
     * The fill shown while pressed, from a colour resource.
     */
    public void setColorPressed(@ColorRes int resId) {
        builder.pressedColorRes(resId);
    }

    @NonNull
    public Drawable build() {
        return builder.build(true);
    }
}
