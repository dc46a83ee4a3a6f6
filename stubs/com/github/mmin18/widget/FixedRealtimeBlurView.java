/*
 * Stand-in for com.github.mmin18.widget.FixedRealtimeBlurView, the app's view built on the
 * RealtimeBlurView library, which no Maven repository serves. Written from the app's calls
 * (setBlurRadius, setOverlayColor, release): a view that shows a blurred copy of what lies behind
 * it, tinted with an overlay colour.
 */
package com.github.mmin18.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.normevia.popoo.R;

import java.util.Arrays;

/**
 * A view that shows a blurred copy of what lies behind it (the rest of its window), with an overlay
 * colour laid over the copy. Before each frame it draws its window, itself left out, into a bitmap
 * scaled down by the downsample factor, blurs that bitmap (three box-blur passes, close to a
 * Gaussian blur) and draws it stretched to its own size. XML: {@code app:realtimeBlurRadius},
 * {@code app:realtimeDownsampleFactor}, {@code app:realtimeOverlayColor}.
 */
public class FixedRealtimeBlurView extends View {

    /** Blur views being drawn into a copy of their window draw nothing then (no blur of blur). */
    private static int capturing;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final int[] ownLocation = new int[2];
    private final int[] rootLocation = new int[2];

    /** Blur radius in pixels of this view (not of the scaled-down copy). */
    private int blurRadius;
    private float downsampleFactor;
    private int overlayColor;

    @Nullable
    private View rootView;
    @Nullable
    private Bitmap behindBitmap;
    @Nullable
    private Canvas behindCanvas;
    @Nullable
    private Bitmap blurredBitmap;
    private int[] pixels = new int[0];
    private int[] scratch = new int[0];
    private int[] shownPixels = new int[0];
    private boolean dirty = true;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            updateBlur();
            return true;
        }
    };

    public FixedRealtimeBlurView(Context context) {
        this(context, null);
    }

    public FixedRealtimeBlurView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        int radius = Math.round(10 * density);
        float downsample = 4f;
        int overlay = 0xAAFFFFFF;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedRealtimeBlurView);
            radius = a.getDimensionPixelSize(R.styleable.FixedRealtimeBlurView_realtimeBlurRadius, radius);
            downsample = a.getFloat(R.styleable.FixedRealtimeBlurView_realtimeDownsampleFactor, downsample);
            overlay = a.getColor(R.styleable.FixedRealtimeBlurView_realtimeOverlayColor, overlay);
            a.recycle();
        }
        blurRadius = Math.max(0, radius);
        downsampleFactor = Math.max(1f, downsample);
        overlayColor = overlay;
        overlayPaint.setStyle(Paint.Style.FILL);
    }

    /** Blur radius in pixels; 0 shows the (scaled-down) copy unblurred. */
    public void setBlurRadius(int radius) {
        int newRadius = Math.max(0, radius);
        if (newRadius != blurRadius) {
            blurRadius = newRadius;
            dirty = true;
            invalidate();
        }
    }

    /** Colour drawn over the blurred copy (its alpha sets how much of the copy shows through). */
    public void setOverlayColor(int color) {
        if (color != overlayColor) {
            overlayColor = color;
            invalidate();
        }
    }

    /** Frees the bitmaps; they are made again when the view next draws with a size. */
    public void release() {
        if (behindBitmap != null) {
            behindBitmap.recycle();
            behindBitmap = null;
        }
        behindCanvas = null;
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        pixels = new int[0];
        scratch = new int[0];
        shownPixels = new int[0];
        dirty = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        rootView = getRootView();
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            rootView = null;
        }
        release();
        super.onDetachedFromWindow();
    }

    /** Copies and blurs what lies behind; asks for a redraw only when the result changed. */
    private void updateBlur() {
        View root = rootView;
        int width = getWidth();
        int height = getHeight();
        if (root == null || width == 0 || height == 0 || !isShown() || capturing > 0) {
            return;
        }
        int w = Math.max(1, (int) (width / downsampleFactor));
        int h = Math.max(1, (int) (height / downsampleFactor));
        if (behindBitmap == null || behindBitmap.getWidth() != w || behindBitmap.getHeight() != h) {
            release();
            behindBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            behindCanvas = new Canvas(behindBitmap);
            blurredBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            pixels = new int[w * h];
            scratch = new int[w * h];
            shownPixels = new int[w * h];
        }

        getLocationInWindow(ownLocation);
        root.getLocationInWindow(rootLocation);
        Canvas canvas = behindCanvas;
        behindBitmap.eraseColor(Color.TRANSPARENT);
        int save = canvas.save();
        canvas.scale(w / (float) width, h / (float) height);
        canvas.translate(rootLocation[0] - ownLocation[0], rootLocation[1] - ownLocation[1]);
        capturing++;
        try {
            root.draw(canvas);
        } catch (RuntimeException stop) {
            // a view behind that cannot draw into a software canvas: keep the last copy
            return;
        } finally {
            capturing--;
            canvas.restoreToCount(save);
        }

        behindBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int boxRadius = Math.round(blurRadius / downsampleFactor / 2f);
        if (boxRadius > 0) {
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, scratch, w, h, boxRadius);   // rows: pixels -> scratch (transposed)
                boxBlur(scratch, pixels, h, w, boxRadius);   // columns: scratch -> pixels
            }
        }
        if (dirty || !Arrays.equals(pixels, shownPixels)) {
            System.arraycopy(pixels, 0, shownPixels, 0, pixels.length);
            blurredBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            dirty = false;
            invalidate();
        }
    }

    /**
     * Averages each pixel of each row of {@code in} ({@code w} by {@code h}) with its
     * {@code radius} neighbours on either side (edge pixels repeat), writing the result transposed
     * into {@code out} ({@code h} by {@code w}), so that a second call blurs the columns.
     */
    static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
        int window = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + clamp(i, w)];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int leaving = in[row + clamp(x - radius, w)];
                int entering = in[row + clamp(x + radius + 1, w)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing > 0) {
            // being drawn into a copy of the window: leave this view (and its blur) out
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            srcRect.set(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
            dstRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurredBitmap, srcRect, dstRect, bitmapPaint);
        }
        overlayPaint.setColor(overlayColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
    }
}
