package lib.common.drawable;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.kit.app.core.AppMaster;

/**
 * Builds shape drawables (a {@link GradientDrawable}): fill, shape, stroke, corners, and a fill for the pressed
 * state. Colour and dimension resources are read when {@link #build(boolean)} runs, in night or day mode when
 * {@link #nightMode(boolean)} says so, else in the app's current mode.
 */
public final class DrawableBuilder {
    private int shape = GradientDrawable.RECTANGLE;
    private int solidColor = Color.TRANSPARENT;
    private int strokeWidth;
    private int strokeWidthRes;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeColorRes;
    private int cornerRadius;
    private int cornerRadiusRes;
    private int pressedColorRes;
    private Boolean nightMode;

    private DrawableBuilder() {
    }

    public static DrawableBuilder create() {
        return new DrawableBuilder();
    }

    /**
     * Same as {@link #create()}.
     */
    public static DrawableBuilder builder() {
        return create();
    }

    /**
     * The fill colour (transparent by default).
     */
    public DrawableBuilder setSolidColor(@ColorInt int color) {
        this.solidColor = color;
        return this;
    }

    /**
     * Same as {@link #setSolidColor(int)}.
     */
    public DrawableBuilder solidColor(@ColorInt int color) {
        return setSolidColor(color);
    }

    /**
     * Same as {@link #setSolidColor(int)}.
     */
    public DrawableBuilder backgroundColor(@ColorInt int color) {
        return setSolidColor(color);
    }

    /**
     * A {@link GradientDrawable} shape: 0 rectangle (default), 1 oval, 2 line, 3 ring.
     */
    public DrawableBuilder shape(int shape) {
        this.shape = shape;
        return this;
    }

    /**
     * The stroke width in pixels (0, the default, draws no stroke).
     */
    public DrawableBuilder strokeWidth(int px) {
        this.strokeWidth = px;
        this.strokeWidthRes = 0;
        return this;
    }

    /**
     * The stroke width from a dimension resource.
     */
    public DrawableBuilder strokeWidthRes(@DimenRes int resId) {
        this.strokeWidthRes = resId;
        return this;
    }

    public DrawableBuilder strokeColor(@ColorInt int color) {
        this.strokeColor = color;
        this.strokeColorRes = 0;
        return this;
    }

    /**
     * The stroke colour from a colour resource.
     */
    public DrawableBuilder strokeColorRes(@ColorRes int resId) {
        this.strokeColorRes = resId;
        return this;
    }

    /**
     * The radius of all four corners in pixels.
     */
    public DrawableBuilder cornerRadius(int px) {
        this.cornerRadius = px;
        this.cornerRadiusRes = 0;
        return this;
    }

    /**
     * The radius of all four corners from a dimension resource.
     */
    public DrawableBuilder cornerRadiusRes(@DimenRes int resId) {
        this.cornerRadiusRes = resId;
        return this;
    }

    /**
     * The fill shown while pressed, from a colour resource.
     */
    public DrawableBuilder pressedColorRes(@ColorRes int resId) {
        this.pressedColorRes = resId;
        return this;
    }

    /**
     * Reads the resources in night mode (true) or day mode (false).
     */
    public DrawableBuilder nightMode(boolean nightMode) {
        this.nightMode = nightMode;
        return this;
    }

    /**
     * Same as {@code build(true)}.
     */
    @NonNull
    public Drawable build() {
        return build(true);
    }

    /**
     * The drawable. With {@code pressedState} and a pressed colour set, a state list that shows the pressed fill
     * while pressed and the normal fill otherwise; else the plain shape.
     */
    @NonNull
    public Drawable build(boolean pressedState) {
        Resources res = resources();
        GradientDrawable normal = shape(res, solidColor);
        if (!pressedState || pressedColorRes == 0) {
            return normal;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                shape(res, ResourcesCompat.getColor(res, pressedColorRes, null)));
        states.addState(new int[]{}, normal);
        return states;
    }

    private GradientDrawable shape(Resources res, int fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(fill);
        int width = strokeWidthRes != 0 ? res.getDimensionPixelSize(strokeWidthRes) : strokeWidth;
        if (width > 0) {
            drawable.setStroke(width, strokeColorRes != 0 ? ResourcesCompat.getColor(res, strokeColorRes, null) : strokeColor);
        }
        float radius = cornerRadiusRes != 0 ? res.getDimension(cornerRadiusRes) : cornerRadius;
        if (radius > 0) {
            drawable.setCornerRadius(radius);
        }
        return drawable;
    }

    private Resources resources() {
        Context context = AppMaster.getInstance().getContext();
        if (nightMode == null) {
            return context.getResources();
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (nightMode ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        return context.createConfigurationContext(configuration).getResources();
    }
}
