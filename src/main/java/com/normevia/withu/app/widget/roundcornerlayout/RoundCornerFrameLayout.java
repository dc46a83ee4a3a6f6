package com.normevia.withu.app.widget.roundcornerlayout;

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
 * A FrameLayout with four rounded corners: its background and children are cut to a rounded
 * rectangle of {@link #setCornerRadius the corner radius}. A radius of 0 gives square corners.
 * XML: {@code app:roundCornerRadius}.
 */
public class RoundCornerFrameLayout extends FrameLayout {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public RoundCornerFrameLayout(Context context) {
        this(context, null);
    }

    public RoundCornerFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        // draw(Canvas) does the rounding, so it must run even without a background
        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerFrameLayout, defStyleAttr, 0);
            cornerRadius = Math.max(0f, a.getDimension(R.styleable.RoundCornerFrameLayout_roundCornerRadius, 0f));
            a.recycle();
        }
    }

    /** Radius in pixels of the four corners. */
    public void setCornerRadius(float radius) {
        float newRadius = Math.max(0f, radius);
        if (newRadius != cornerRadius) {
            cornerRadius = newRadius;
            invalidate();
        }
    }

    /** Same as {@link #setCornerRadius(float)}, for whole pixels. */
    public void setCornerRadius(int radius) {
        setCornerRadius((float) radius);
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (cornerRadius <= 0f || w == 0 || h == 0) {
            super.draw(canvas);
            return;
        }
        int save = canvas.saveLayer(0, 0, w, h, null);
        super.draw(canvas);
        float r = Math.min(cornerRadius, Math.min(w, h) / 2f);
        bounds.set(0, 0, w, h);
        outside.rewind();
        outside.addRoundRect(bounds, r, r, Path.Direction.CW);
        canvas.drawPath(outside, maskPaint);
        canvas.restoreToCount(save);
    }
}
