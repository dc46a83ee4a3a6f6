/*
 * Base for BaseQuickAdapter lists that adds helpers to reach the hosting activity, or a fragment
 * in it, through the adapter's context, and to launch coroutines. launchIO runs a block in the
 * activity's lifecycle scope, which is cancelled along with that lifecycle. When no
 * AppCompatActivity can be found, it uses GlobalScope instead. launchIOWithDefaults fills in
 * default arguments through a bitmask.
 */
package com.normevia.withu.app.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @param <CLASS> 列表内容数据类型
 * @param <HOLDER> {@link BasicQuickAdapter} 所需的 ViewHolder
 */
public abstract class BasicQuickAdapter<CLASS, HOLDER extends BaseViewHolder> extends BaseQuickAdapter<CLASS, HOLDER> {

    public BasicQuickAdapter(final int layoutResId) {
        super(layoutResId, null);
    }

    public BasicQuickAdapter(final int layoutResId, @Nullable final List<CLASS> data) {
        super(layoutResId, data);
    }

    @Nullable
    public final <T extends Activity> T getActivity() {
        final Context context = getContext();
        // The cast is unchecked, so a wrong T only fails where the caller uses the result.
        return context instanceof Activity ? (T) context : null;
    }

    @Nullable
    public final <T extends Fragment> T getFragment(final int fragmentId) {
        final Context context = getContext();
        // Returns null if the context is not an AppCompatActivity or if the support fragment
        // manager has no fragment with that id.
        return (context instanceof AppCompatActivity) ?
               (T) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(fragmentId) :
               null;
    }

    @NotNull
    public final Job launchIO(@NotNull CoroutineContext context, @NotNull CoroutineStart start,
                                      @NotNull Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        // Getting the scope goes through getActivity, so the launch target is chosen again on
        // every call.
        final LifecycleCoroutineScope scope = getLifecycleScope();
        if (scope != null) {
            return BuildersKt.launch(scope, context, start, block);
        } else {
            return BuildersKt.launch(GlobalScope.INSTANCE, context, start, block);
        }
    }

    /**
     * Calls {@link #launchIO} with default arguments: bit 0 of {@code mask} uses the IO dispatcher as context,
     * bit 1 uses {@link CoroutineStart#DEFAULT}.
     */
    public static Job launchIOWithDefaults(BasicQuickAdapter adapter, CoroutineContext context, CoroutineStart start,
                                           Function2 block, int mask, Object marker) {
        // A non-null marker means the call came from a super call with defaults, which this helper
        // rejects.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: launchIO");
        }
        // Example: with mask 3, the given context and start are ignored and the block runs on the
        // IO dispatcher with DEFAULT start. With mask 0, both are used as passed. With mask 1, the
        // context is replaced by the IO dispatcher alone, since the result of plus is not kept.
        if ((mask & 1) != 0) {
            EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
            CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
            emptyContext.plus(ioDispatcher);
            context = ioDispatcher;
        }
        return adapter.launchIO(context, (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }

    private LifecycleCoroutineScope lifecycleScope;

    @Nullable
    public final LifecycleCoroutineScope getLifecycleScope() {
        final AppCompatActivity activity = getActivity();
        // The result of getActivity is inferred as AppCompatActivity, so the context must be an
        // AppCompatActivity or not an Activity at all; a plain Activity makes this cast throw
        // ClassCastException. The field is overwritten each call and only reflects the latest
        // lookup.
        this.lifecycleScope = activity == null ? null : LifecycleOwnerKt.getLifecycleScope(activity);
        return this.lifecycleScope;
    }


}
