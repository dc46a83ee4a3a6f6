package com.normevia.withu.app.widget.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kit.widget.recyclerview.ScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with a SailfishOS-style pull-down menu. When the list is at its top and the user drags
 * it further down, a menu drops in over the top of the list. The further the pull, the more items
 * show, from the bottom item up; the topmost item fully shown is the highlighted one (selected,
 * full opacity). Letting go on a highlighted item chooses it; then the menu slides back up.
 *
 * <p>The menu is a vertical column built by {@link #setupMenu} from one inflated item layout per
 * title (the layout's root, or its first TextView, shows the title), with the
 * {@link #setDividerDrawable divider} between items. It is added to this list's parent and laid
 * over the list, only its revealed part being drawn. In a landscape orientation it is half as wide
 * as the list, centred; otherwise as wide as the list.
 *
 * <p>The pull is measured in pixels of finger travel times {@link #PULL_RESISTANCE}. The first
 * {@link #getMenuOffset()} pixels of pull show nothing, so a small accidental drag leaves the menu
 * shut.
 */
public class SailfishOSMenuRecyclerView extends ScrollRecyclerView {

    /** What the menu tells its owner. */
    public interface SailfishOSMenuListener {

        /** The menu started to show during a pull. */
        void onMenuShown(View menuView);

        /** The menu is out of sight again (pulled back, or closing after a release). */
        void onMenuHidden(View menuView);

        /** The pull distance changed: {@code offset} pixels, while dragging and while closing. */
        void onMenuScrolled(float offset);

        /** The user let go on the item at {@code position} (its index in the titles). */
        void onSailfishOSMenuSelected(int position, TextView itemView, View menuView);

        /** The menu has closed after a pull ended. */
        void onMenuClosed();
    }

    /** Share of the finger's travel that the pull follows. */
    static final float PULL_RESISTANCE = 0.5f;
    static final long CLOSE_DURATION_MS = 250;

    private final int touchSlop;
    private final List<View> itemRoots = new ArrayList<>();
    private final List<TextView> itemViews = new ArrayList<>();
    private final Rect revealClip = new Rect();

    @Nullable
    private LinearLayout menuView;
    @Nullable
    private Drawable dividerDrawable;
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    @Nullable
    private SailfishOSMenuListener listener;

    private boolean pulling;
    private float downY;
    private float pullStartY;
    private float pullOffset;
    private boolean menuShown;
    private int highlighted = -1;
    @Nullable
    private ValueAnimator closeAnimator;

    public SailfishOSMenuRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SailfishOSMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SailfishOSMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Drawn between the menu's items. */
    public void setDividerDrawable(@Nullable Drawable divider) {
        dividerDrawable = divider;
        if (menuView != null) {
            applyDivider(menuView);
        }
    }

    /**
     * Builds the menu: one item per title, each inflated from {@code itemLayout}.
     *
     * @param orientation the screen orientation the menu is shown in (an ActivityInfo
     *                    SCREEN_ORIENTATION_* value; unspecified or sensor ones follow the
     *                    current configuration)
     */
    public void setupMenu(int orientation, @NonNull List<String> titles, @LayoutRes int itemLayout) {
        screenOrientation = orientation;
        if (closeAnimator != null) {
            ValueAnimator running = closeAnimator;
            closeAnimator = null;
            running.cancel();
        }
        pulling = false;
        pullOffset = 0;
        menuShown = false;
        highlighted = -1;
        if (menuView != null && menuView.getParent() instanceof ViewGroup) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }
        itemRoots.clear();
        itemViews.clear();

        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        applyDivider(menu);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String title : titles) {
            View item = inflater.inflate(itemLayout, menu, false);
            TextView text = findTextView(item);
            if (text == null) {
                throw new IllegalArgumentException("The menu item layout holds no TextView");
            }
            text.setText(title);
            menu.addView(item);
            itemRoots.add(item);
            itemViews.add(text);
        }
        menu.setVisibility(INVISIBLE);
        menuView = menu;
        applyHighlight();
        attachMenu();
    }

    public void setOnSailfishOSMenuListener(@Nullable SailfishOSMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Pull distance, in pixels, that shows nothing yet: half the height of the bottom menu item
     * (0 before the menu is laid out).
     */
    public int getMenuOffset() {
        if (itemRoots.isEmpty()) {
            return 0;
        }
        return itemRoots.get(itemRoots.size() - 1).getHeight() / 2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachMenu();
    }

    @Override
    protected void onDetachedFromWindow() {
        // leaving the screen: the menu shuts at once, without reporting to the listener
        if (closeAnimator != null) {
            ValueAnimator running = closeAnimator;
            closeAnimator = null;
            running.cancel();
        }
        pulling = false;
        pullOffset = 0f;
        menuShown = false;
        highlighted = -1;
        applyHighlight();
        positionMenu();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // not during this layout pass: the menu is a sibling, laid out by the parent
        post(this::updateMenuWidth);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        positionMenu();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (menuView == null) {
            return super.onInterceptTouchEvent(e);
        }
        if (pulling) {
            return true;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = e.getRawY();
        } else if (action == MotionEvent.ACTION_MOVE && shouldStartPull(e)) {
            startPull(e);
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (menuView == null) {
            return super.onTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (!pulling) {
            if (action == MotionEvent.ACTION_DOWN) {
                downY = e.getRawY();
            } else if (action == MotionEvent.ACTION_MOVE && shouldStartPull(e)) {
                startPull(e);
                return true;
            }
            return super.onTouchEvent(e);
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                applyPull(Math.min(maxPull(), (e.getRawY() - pullStartY) * PULL_RESISTANCE));
                break;
            case MotionEvent.ACTION_UP:
                release(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                release(false);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean shouldStartPull(MotionEvent e) {
        return !itemRoots.isEmpty()
                && closeAnimator == null
                && e.getRawY() - downY > touchSlop
                && !canScrollVertically(-1);
    }

    private void startPull(MotionEvent e) {
        pulling = true;
        pullStartY = e.getRawY();
        stopScroll();
        // RecyclerView forgets the drag it may have begun
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /** Ends the pull: chooses the highlighted item (when {@code choose}), then closes the menu. */
    private void release(boolean choose) {
        pulling = false;
        int chosen = choose ? highlighted : -1;
        if (chosen >= 0 && listener != null && menuView != null) {
            listener.onSailfishOSMenuSelected(chosen, itemViews.get(chosen), menuView);
        }
        closeMenu();
    }

    private void closeMenu() {
        if (pullOffset <= 0f) {
            finishClose();
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(pullOffset, 0f);
        animator.setDuration(CLOSE_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            if (closeAnimator == animation) {
                applyPull((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (closeAnimator == animation) {
                    finishClose();
                }
            }
        });
        closeAnimator = animator;
        animator.start();
    }

    private void finishClose() {
        closeAnimator = null;
        if (pullOffset != 0f) {
            applyPull(0f);
        }
        if (listener != null) {
            listener.onMenuClosed();
        }
    }

    private void applyPull(float offset) {
        pullOffset = Math.max(0f, offset);
        float reveal = revealedHeight();
        positionMenu();
        boolean shown = reveal > 0f;
        if (shown != menuShown) {
            menuShown = shown;
            if (listener != null && menuView != null) {
                if (shown) {
                    listener.onMenuShown(menuView);
                } else {
                    listener.onMenuHidden(menuView);
                }
            }
        }
        int newHighlight = highlightFor(reveal);
        if (newHighlight != highlighted) {
            highlighted = newHighlight;
            applyHighlight();
        }
        if (listener != null) {
            listener.onMenuScrolled(pullOffset);
        }
        // a listener may resize sibling views through their layout params
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestLayout();
        }
    }

    /** Height of the menu's part in sight: the pull beyond the dead zone, at most the menu's height. */
    private float revealedHeight() {
        if (menuView == null) {
            return 0f;
        }
        return Math.max(0f, Math.min(menuView.getHeight(), pullOffset - getMenuOffset()));
    }

    /** The pull stops one item's height past the fully open menu. */
    private float maxPull() {
        if (menuView == null || itemRoots.isEmpty()) {
            return 0f;
        }
        int tallest = 0;
        for (View item : itemRoots) {
            tallest = Math.max(tallest, item.getHeight());
        }
        return getMenuOffset() + menuView.getHeight() + tallest;
    }

    /** Index of the topmost item fully in sight, or -1. */
    private int highlightFor(float reveal) {
        if (menuView == null || reveal <= 0f) {
            return -1;
        }
        int menuHeight = menuView.getHeight();
        for (int i = 0; i < itemRoots.size(); i++) {
            if (menuHeight - itemRoots.get(i).getTop() <= reveal + 0.5f) {
                return i;
            }
        }
        return -1;
    }

    private void applyHighlight() {
        for (int i = 0; i < itemRoots.size(); i++) {
            View item = itemRoots.get(i);
            item.setSelected(i == highlighted);
            item.setAlpha(i == highlighted ? 1f : 0.5f);
        }
    }

    /** Lays the menu over the list's top so that only its revealed bottom part shows. */
    private void positionMenu() {
        LinearLayout menu = menuView;
        if (menu == null || menu.getParent() != getParent()) {
            return;
        }
        float reveal = revealedHeight();
        int menuHeight = menu.getHeight();
        float top = getTop() + reveal - menuHeight;
        float left = getLeft() + (getWidth() - menu.getWidth()) / 2f;
        menu.setTranslationY(top - menu.getTop());
        menu.setTranslationX(left - menu.getLeft());
        revealClip.set(0, (int) (menuHeight - reveal), menu.getWidth(), menuHeight);
        menu.setClipBounds(revealClip);
        menu.setVisibility(reveal > 0f ? VISIBLE : INVISIBLE);
    }

    private void attachMenu() {
        if (menuView == null || menuView.getParent() != null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) getParent()).addView(menuView,
                new ViewGroup.LayoutParams(menuWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void updateMenuWidth() {
        if (menuView == null || menuView.getParent() == null) {
            return;
        }
        ViewGroup.LayoutParams params = menuView.getLayoutParams();
        int width = menuWidth();
        if (params.width != width) {
            params.width = width;
            menuView.setLayoutParams(params);
        }
    }

    private int menuWidth() {
        int width = getWidth();
        if (width <= 0) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return isLandscape() ? width / 2 : width;
    }

    private boolean isLandscape() {
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return true;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                return false;
            default:
                return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    private void applyDivider(LinearLayout menu) {
        menu.setDividerDrawable(dividerDrawable);
        menu.setShowDividers(dividerDrawable == null
                ? LinearLayout.SHOW_DIVIDER_NONE : LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    @Nullable
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
