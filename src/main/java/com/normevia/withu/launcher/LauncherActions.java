package com.normevia.withu.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.normevia.withu.launcher.bean.LaunchableInfo;
import com.normevia.withu.quickapp.QuickAppFragment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import app.launcher.AppSettings;
import base.core.res.Ids;
import lib.common.executor.ExecutorFactory;
import lib.kit.res.R;
import lib.kit.utils.ToastUtils;
import lib.launcher.data.db.LaunchableInfoRepository;

/**
 * A list that shows apps and launches them: a tap starts the app, a long press opens its quick panel
 * ({@link QuickAppFragment}). The host (an adapter) gives its items, size, list and context; the work is
 * {@link LauncherActionsUtil}'s.
 */
public interface LauncherActions {

    /**
     * The size in px of one item's cell.
     */
    int getItemSize();

    /**
     * The height in px of one item: its cell size.
     */
    default int getItemHeight() {
        return getItemSize();
    }

    /**
     * The list showing the items, null while there is none.
     */
    @Nullable
    RecyclerView getHostRecyclerView();

    /**
     * The context of the list (its activity), null while there is none.
     */
    @Nullable
    Context getHostContext();

    /**
     * The apps shown, in order.
     */
    @NonNull
    List<LaunchableInfo> getLaunchables();

    /**
     * The number of columns the items are laid out in: the launcher's desktop columns.
     */
    default int getColumnCount() {
        return AppSettings.getInstance().getDesktopColumnCount();
    }

    /**
     * A tap (start the app) or long press (open its quick panel) on the item at the position.
     */
    default boolean onLaunchableClick(boolean isLongClick, int position, @Nullable LaunchableInfo item) {
        return LauncherActionsUtil.onLaunchableClick(this, isLongClick, position, item);
    }

    /**
     * The quick panel for the app.
     */
    @NonNull
    default QuickAppFragment createFragment(@NonNull LaunchableInfo launchableInfo) {
        return LauncherActionsUtil.createFragment(this, launchableInfo);
    }

    /**
     * Shows the app in the holder's views.
     */
    default void bindViewHolder(@NonNull BaseViewHolder helper, @Nullable LaunchableInfo info) {
        LauncherActionsUtil.bindLaunchableItem(this, helper, info);
    }

    /**
     * What showing, starting and opening apps does.
     */
    final class LauncherActionsUtil {

        /** Part of the cell the icon takes. */
        private static final float ICON_RATIO = 0.6f;

        private static final Executor executor = ExecutorFactory.create("LauncherActions");

        private LauncherActionsUtil() {
        }

        /**
         * The app's name (the user's name for it when set) in the holder's android.R.id.text1, its icon above the
         * name, and its notification badge (R.id.appNotify) shown when it has notifications and badges are on.
         */
        public static void bindLaunchableItem(@NonNull LauncherActions host, @Nullable BaseViewHolder helper,
                                              @Nullable LaunchableInfo item) {
            if (helper == null || item == null) {
                return;
            }
            TextView label = helper.getViewOrNull(android.R.id.text1);
            if (label != null) {
                label.setText(labelOf(item));
                Drawable icon = LaunchInfoHelper.loadIcon(item);
                int size = (int) (host.getItemSize() * ICON_RATIO);
                icon.setBounds(0, 0, size, size);
                label.setCompoundDrawables(null, icon, null, null);
            }
            View badge = helper.getViewOrNull(Ids.appNotify);
            if (badge != null) {
                boolean show = AppSettings.getInstance().isShowAppNotify() && item.getNotifyCount() > 0;
                badge.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * A tap on the adapter's item: see {@link LauncherActions#onLaunchableClick}.
         */
        public static void onItemClick(@NonNull LauncherActions host, @NonNull BaseQuickAdapter<?, ?> adapter,
                                       @NonNull View view, int position) {
            host.onLaunchableClick(false, position, itemAt(adapter, position));
        }

        /**
         * A long press on the adapter's item: see {@link LauncherActions#onLaunchableClick}.
         */
        public static boolean onItemLongClick(@NonNull LauncherActions host, @NonNull BaseQuickAdapter<?, ?> adapter,
                                              @NonNull View view, int position) {
            return host.onLaunchableClick(true, position, itemAt(adapter, position));
        }

        /**
         * A tap starts the app (see {@link #launch}); a long press opens the app's quick panel over the host's
         * activity. False when there is no app or no host to do it in.
         */
        public static boolean onLaunchableClick(@NonNull LauncherActions host, boolean isLongClick, int position,
                                                @Nullable LaunchableInfo item) {
            Context context = host.getHostContext();
            if (item == null || context == null) {
                return false;
            }
            if (!isLongClick) {
                return launch(context, item);
            }
            if (!(context instanceof FragmentActivity)) {
                return false;
            }
            QuickAppFragment fragment = host.createFragment(item);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, QuickAppFragment.TAG)
                    .commitAllowingStateLoss();
            return true;
        }

        @NonNull
        public static QuickAppFragment createFragment(@NonNull LauncherActions host, @NonNull LaunchableInfo launchableInfo) {
            return QuickAppFragment.newInstance(launchableInfo);
        }

        /**
         * Starts the app and records the launch (time and count, saved in the background). False (with a toast)
         * when it can't be started.
         */
        public static boolean launch(@NonNull Context context, @NonNull LaunchableInfo item) {
            Intent intent = item.getLaunchIntent();
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                ToastUtils.show(R.string.launch_failed);
                return false;
            }
            item.updateLastLaunchTime();
            item.incrementUsages();
            executor.execute(() -> LaunchableInfoRepository.saveAll(Collections.singletonList(item)));
            return true;
        }

        /**
         * The name shown for the app: the user's name for it, else its label.
         */
        @Nullable
        public static String labelOf(@NonNull LaunchableInfo item) {
            String replaceName = item.getReplaceName();
            return replaceName == null || replaceName.isEmpty() ? item.getName() : replaceName;
        }

        @Nullable
        private static LaunchableInfo itemAt(@NonNull BaseQuickAdapter<?, ?> adapter, int position) {
            Object item = adapter.getItemOrNull(position);
            return item instanceof LaunchableInfo ? (LaunchableInfo) item : null;
        }
    }
}
