package com.normevia.withu.app.mvpbase;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normevia.withu.app.ui.SimpleFragment;

/**
 * Base of the fragments driven by a presenter. The presenter comes from {@link #getPresenter()} (by default the
 * one {@link #createPresenter()} makes on first use, kept for the fragment's life); it is attached to this
 * fragment when the view is created, before the view hooks run, and detached when the view is destroyed.
 *
 * @param <V> the view type the presenter drives (this fragment)
 * @param <P> the presenter
 */
public abstract class MVPBaseFragment<V, P extends BasePresenter<V>> extends SimpleFragment implements ContextProvider {

    @Nullable
    private P presenter;

    /**
     * Makes this fragment's presenter. A subclass overrides this or {@link #getPresenter()}.
     */
    @NonNull
    protected P createPresenter() {
        throw new IllegalStateException(getClass().getName() + " overrides neither createPresenter() nor getPresenter()");
    }

    /**
     * This fragment's presenter, made once by {@link #createPresenter()}.
     */
    @NonNull
    protected P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        getPresenter().attachView((V) this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getPresenter().detachView();
    }
}
