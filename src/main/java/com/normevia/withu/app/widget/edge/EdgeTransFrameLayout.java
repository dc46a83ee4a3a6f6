package com.normevia.withu.app.widget.edge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.normevia.popoo.R;

/**
 * A FrameLayout (a panel that slides up from the bottom) whose two top corners are rounded with
 * {@link #setRadius the radius}: outside the rounded corners the panel, background included, is
 * transparent. A radius of 0 gives square corners. XML: {@code app:edgeTransRadius}.
 */
public class EdgeTransFrameLayout extends FrameLayout {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public EdgeTransFrameLayout(Context context) {
        this(context, null);
    }

    public EdgeTransFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeTransFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // draw(Canvas) does the rounding, so it must run even without a background
        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EdgeTransFrameLayout, defStyleAttr, 0);
            radius = Math.max(0f, a.getDimension(R.styleable.EdgeTransFrameLayout_edgeTransRadius, 0f));
            a.recycle();
        }
    }

    /** Radius in pixels of the two top corners. */
    public void setRadius(float radius) {
        float newRadius = Math.max(0f, radius);
        if (newRadius != this.radius) {
            this.radius = newRadius;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (radius <= 0f || w == 0 || h == 0) {
            super.draw(canvas);
            return;
        }
        int save = canvas.saveLayer(0, 0, w, h, null);
        super.draw(canvas);
        float r = Math.min(radius, Math.min(w, h) / 2f);
        bounds.set(0, 0, w, h);
        outside.rewind();
        // rewind() resets the fill type: mask what lies outside the rounded rectangle
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        outside.addRoundRect(bounds, new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.drawPath(outside, maskPaint);
        canvas.restoreToCount(save);
    }
}
