package com.normevia.withu.app.widget.edge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.normevia.popoo.R;

/**
 * A RelativeLayout whose top edge is transparent: over the top {@link #setEdgeSize edge size}
 * pixels its children fade from invisible (at the very top) to fully drawn. An edge size of 0 draws
 * the children as usual. XML: {@code app:edgeTransSize}.
 */
public class EdgeTransRelativeLayout extends RelativeLayout {

    private final Paint fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float edgeSize;
    private float shaderSize = -1;

    public EdgeTransRelativeLayout(Context context) {
        this(context, null);
    }

    public EdgeTransRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeTransRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EdgeTransRelativeLayout, defStyleAttr, 0);
            edgeSize = Math.max(0f, a.getDimension(R.styleable.EdgeTransRelativeLayout_edgeTransSize, 0f));
            a.recycle();
        }
    }

    /** Height in pixels of the fading top edge; 0 turns the fade off. */
    public void setEdgeSize(float size) {
        float newSize = Math.max(0f, size);
        if (newSize != edgeSize) {
            edgeSize = newSize;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (edgeSize <= 0f || w == 0 || h == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        if (shaderSize != edgeSize) {
            // opaque black at the top erases fully, transparent at edgeSize erases nothing
            fadePaint.setShader(new LinearGradient(0, 0, 0, edgeSize,
                    Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            shaderSize = edgeSize;
        }
        canvas.drawRect(0, 0, w, Math.min(edgeSize, h), fadePaint);
        canvas.restoreToCount(save);
    }
}
