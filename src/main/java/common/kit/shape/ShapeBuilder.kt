package common.kit.shape

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import lib.common.drawable.DrawableBuilder

/**
 * The shape builder that screens use for their ball and back buttons, in its own terms (style, light theme,
 * pressed colour); [DrawableBuilder] makes the drawable. Made with [create], [newInstance] or [getShapeUtils];
 * the drawable comes from [build] (Kotlin callers may also write `create()` on a builder).
 */
class ShapeBuilder private constructor() {
    private val builder = DrawableBuilder.create()

    /**
     * A [android.graphics.drawable.GradientDrawable] shape: 0 rectangle, 1 oval.
     */
    fun setStyle(style: Int) {
        builder.shape(style)
    }

    /**
     * Same as [setStyle].
     */
    fun setShapeMode(style: Int) = setStyle(style)

    /**
     * The stroke width from a dimension resource.
     */
    fun setStrokeWidth(@DimenRes resId: Int) {
        builder.strokeWidthRes(resId)
    }

    /**
     * The stroke width in pixels (0 draws no stroke).
     */
    fun strokeWidth(px: Int) {
        builder.strokeWidth(px)
    }

    fun setStrokeColor(@ColorInt color: Int) {
        builder.strokeColor(color)
    }

    /**
     * The stroke colour from a colour resource.
     */
    fun strokeColor(@ColorRes resId: Int) {
        builder.strokeColorRes(resId)
    }

    /**
     * The fill colour (transparent by default).
     */
    fun glColor(@ColorInt color: Int) {
        builder.setSolidColor(color)
    }

    /**
     * Colour resources are read in day mode (true) or night mode (false).
     */
    fun setLightTheme(light: Boolean) {
        builder.nightMode(!light)
    }

    /**
     * The radius of all four corners in pixels.
     */
    fun setCornerAll(px: Int) {
        builder.cornerRadius(px)
    }

    /**
     * Same as [setCornerAll].
     */
    fun cornerRadius(px: Int) = setCornerAll(px)

    /**
     * The fill shown while pressed, from a colour resource.
     */
    fun setColorPressed(@ColorRes resId: Int) {
        builder.pressedColorRes(resId)
    }

    /**
     * The drawable: the shape, or a state list with the pressed fill when one is set.
     */
    fun build(): Drawable = builder.build(true)

    /**
     * Same as [build]. On the JVM it is named `createDrawable`, as the static [Companion.create] takes `create()`.
     */
    @JvmName("createDrawable")
    fun create(): Drawable = build()

    companion object {
        @JvmStatic
        fun create(): ShapeBuilder = ShapeBuilder()

        /**
         * Same as [create].
         */
        @JvmStatic
        fun newInstance(): ShapeBuilder = create()

        /**
         * Same as [create].
         */
        @JvmStatic
        fun getShapeUtils(): ShapeBuilder = create()
    }
}
