package com.kit.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import lib.kit.utils.ScreenUtils;

/**
 * Base of the app's fragments. The view is inflated from {@link #getLayoutId()}; {@link #readArguments()} runs in
 * onCreate, then {@link #initViews(View)} and {@link #onViewReady(View)} run in that order once the view exists.
 * A subclass that declares {@code implements View.OnTouchListener} gets its root view's touches through
 * {@link #onTouch(View, MotionEvent)}, which consumes them so they don't reach the views behind the fragment.
 */
public abstract class BaseV4Fragment extends Fragment {

    private boolean viewCreated;
    private boolean ready;

    /**
     * The layout this fragment shows.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        onAttach();
    }

    /**
     * Called once the fragment is attached to its host.
     */
    public void onAttach() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * Reads the fragment's arguments into fields; runs in onCreate, before the view exists.
     */
    protected void readArguments() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (this instanceof View.OnTouchListener) {
            view.setOnTouchListener((View.OnTouchListener) this);
        }
        initViews(view);
        onViewReady(view);
        ready = true;
    }

    /**
     * Binds and sets up the views of the newly created layout.
     */
    public void initViews(@NonNull View layout) {
    }

    /**
     * Called after {@link #initViews(View)}, once the layout is set up.
     */
    public void onViewReady(@NonNull View view) {
    }

    /**
     * Touches on the root view that no child took: consumed, so they don't fall through to the views behind this
     * fragment. Used by subclasses that declare {@code implements View.OnTouchListener}.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onDestroyView() {
        ready = false;
        viewCreated = false;
        super.onDestroyView();
    }

    /**
     * True from the creation of the view until it is destroyed.
     */
    public boolean isViewCreated() {
        return viewCreated && getView() != null;
    }

    /**
     * True while the fragment is added and its view is set up ({@link #onViewReady(View)} has run).
     */
    public boolean isReady() {
        return ready && isAdded() && getView() != null;
    }

    /**
     * True when the fragment can no longer touch its views or host: not added, detached, without a view, or its
     * activity finishing or destroyed.
     */
    public boolean isFragmentInvalid() {
        FragmentActivity activity = getActivity();
        return !isAdded() || isDetached() || getView() == null || activity == null
                || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Whether this fragment handles the back press itself; while true, it is not popped.
     */
    public boolean isBackIntercepted() {
        return false;
    }

    /**
     * Empties the view caches a subclass keeps; the base keeps none.
     */
    public void clearViewCache() {
    }

    /**
     * The root view of this fragment's layout, or null before it is created.
     */
    @Nullable
    public View getRootView() {
        return getView();
    }

    /**
     * The view with the given id in this fragment's layout, or null when there is none or no layout yet (left
     * unannotated so that Kotlin callers may treat it as present).
     */
    public <T extends View> T getView(@IdRes int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return getView(id);
    }

    public View findView(@IdRes int id) {
        return getView(id);
    }

    @Nullable
    public View findViewOrNull(@IdRes int id) {
        return getView(id);
    }

    /**
     * The height available to the fragment's content: its laid-out root height, or the screen height before
     * layout.
     */
    public int getContentHeight() {
        View root = getView();
        if (root != null && root.getHeight() > 0) {
            return root.getHeight();
        }
        return ScreenUtils.getScreenHeight(getActivity());
    }

    /**
     * Closes this fragment by removing it from its fragment manager (state loss allowed, so it also works after
     * the host saved its state).
     */
    public void callFinish() {
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        manager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * Shows the host screen's loading dialog.
     */
    public void showLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }
}
