/*
 * Stand-in for cdflynn's BubbleScroller view (not served): written from the app's calls
 * (UpdateVisibleAppsCoroutine, LaunchableScrollListener, AppsByAlphabetFragment).
 */
package cdflynn.android.library.scroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A vertical fast-scroll strip: the section titles of an indicator are spread evenly down its
 * height; touching or dragging along it picks the section under the finger, highlights it, shows
 * it in a bubble beside the finger and tells the listener.
 */
public class BubbleScroller extends View {

    /**
     * The sections a scroller shows.
     */
    public interface SectionIndicator {
        int getSectionCount();

        String getSectionTitle(int position);
    }

    /**
     * Told when the user picks a section on the strip.
     */
    public interface OnSectionSelectedListener {
        void onSectionSelected(int sectionPosition);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SectionIndicator indicator;
    private OnSectionSelectedListener listener;
    private int highlighted = -1;
    private boolean touching;
    private float touchY;

    public BubbleScroller(Context context) {
        this(context, null);
    }

    public BubbleScroller(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(11));
        highlightPaint.set(textPaint);
        highlightPaint.setColor(0xFF2196F3);
        highlightPaint.setTypeface(Typeface.DEFAULT_BOLD);
        bubblePaint.setColor(0xFF2196F3);
        bubbleTextPaint.setColor(Color.WHITE);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        bubbleTextPaint.setTextSize(sp(24));
        bubbleTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setSectionIndicator(@Nullable SectionIndicator indicator) {
        this.indicator = indicator;
        notifySectionsChanged();
    }

    /**
     * The attached section indicator, or null.
     */
    @Nullable
    public SectionIndicator getSectionIndicator() {
        return indicator;
    }

    public void setOnSectionSelectedListener(@Nullable OnSectionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights the section (a position outside the sections clears the highlight).
     */
    public void setHighlightedSection(int sectionPosition) {
        int count = getSectionCount();
        int position = sectionPosition >= 0 && sectionPosition < count ? sectionPosition : -1;
        if (position != highlighted) {
            highlighted = position;
            invalidate();
        }
    }

    /**
     * The highlighted section, or -1.
     */
    public int getHighlightedSection() {
        return highlighted;
    }

    /**
     * Redraws after the indicator's sections changed; a highlight past the new end is cleared.
     */
    public void notifySectionsChanged() {
        if (highlighted >= getSectionCount()) highlighted = -1;
        invalidate();
    }

    private int getSectionCount() {
        return indicator == null ? 0 : Math.max(0, indicator.getSectionCount());
    }

    private float slotHeight() {
        int count = getSectionCount();
        int space = getHeight() - getPaddingTop() - getPaddingBottom();
        return count == 0 ? 0 : space / (float) count;
    }

    /**
     * The section under a y coordinate of this view, clamped to the sections.
     */
    private int sectionAt(float y) {
        int count = getSectionCount();
        float slot = slotHeight();
        if (count == 0 || slot <= 0) return -1;
        int position = (int) ((y - getPaddingTop()) / slot);
        return Math.max(0, Math.min(count - 1, position));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getSectionCount() == 0) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                touchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                int position = sectionAt(event.getY());
                if (position != highlighted || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    setHighlightedSection(position);
                    if (listener != null && position >= 0) listener.onSectionSelected(position);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getSectionCount();
        float slot = slotHeight();
        if (count == 0 || slot <= 0) return;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < count; i++) {
            String title = indicator.getSectionTitle(i);
            if (title == null) continue;
            Paint paint = i == highlighted ? highlightPaint : textPaint;
            float y = getPaddingTop() + slot * i + slot / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(title, x, y, paint);
        }
        if (touching && highlighted >= 0) {
            // The bubble sits left of the strip when there is room, else over it.
            float radius = bubbleTextPaint.getTextSize();
            float cx = x - radius * 2 >= radius ? x - radius * 2 : x;
            float cy = Math.max(radius, Math.min(getHeight() - radius, touchY));
            canvas.drawCircle(cx, cy, radius, bubblePaint);
            String title = indicator.getSectionTitle(highlighted);
            if (title != null) {
                canvas.drawText(title, cx, cy - (bubbleTextPaint.descent() + bubbleTextPaint.ascent()) / 2f, bubbleTextPaint);
            }
        }
    }
}
