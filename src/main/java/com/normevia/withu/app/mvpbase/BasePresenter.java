package com.normevia.withu.app.mvpbase;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.CoroutineScope;

/**
 * Base of the app's presenters: holds the view (a screen or fragment) between {@link #attachView} and
 * {@link #detachView()}, and gives the activity and the lifecycle coroutine scope that belong to it.
 *
 * @param <V> the view type this presenter drives
 */
public class BasePresenter<V> {

    @Nullable
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * The attached view, or null when none is attached.
     */
    @Nullable
    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * The activity of the attached view: the view itself when it is an activity, a fragment's host, or the
     * context a {@link ContextProvider} gives when that is an activity; null otherwise.
     */
    @Nullable
    public Activity getActivity() {
        V current = view;
        if (current instanceof Activity) {
            return (Activity) current;
        }
        if (current instanceof Fragment) {
            return ((Fragment) current).getActivity();
        }
        if (current instanceof ContextProvider) {
            Context context = ((ContextProvider) current).getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    /**
     * The coroutine scope tied to the attached view's lifecycle (cancelled when it is destroyed), or null when
     * no view with a lifecycle is attached.
     */
    @Nullable
    public CoroutineScope getLifecycleScope() {
        V current = view;
        if (current instanceof LifecycleOwner) {
            return LifecycleOwnerKt.getLifecycleScope((LifecycleOwner) current);
        }
        Activity activity = getActivity();
        if (activity instanceof LifecycleOwner) {
            return LifecycleOwnerKt.getLifecycleScope((LifecycleOwner) activity);
        }
        return null;
    }
}
