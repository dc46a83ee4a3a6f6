/*
 * Builds and runs the panel for one app. newInstance stores the app in the fragment's arguments,
 * readArguments restores it, and initViews binds the icon and name, wires the three buttons, then
 * announces the panel. Open and App info close the panel right away. Uninstall keeps it open until
 * the installer reports back; a successful result removes the app from the launcher's data on a
 * background thread. Every removal goes through close(), and onDestroy always announces the
 * closing.
 */
package com.normevia.withu.quickapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.normevia.withu.app.ui.SimpleFragment;
import com.normevia.withu.launcher.LaunchInfoHelper;
import com.normevia.withu.launcher.LauncherActions;
import com.normevia.withu.launcher.LauncherDataHub;
import com.normevia.withu.launcher.bean.LaunchableInfo;

import java.util.Collections;

import base.launcher.data.app.cache.AppInfoCache;
import core.kit.broadcast.BroadcastUtils;
import lib.common.executor.ExecutorFactory;
import lib.kit.res.R;
import lib.kit.utils.ToastUtils;
import lib.launcher.data.db.LaunchableInfoRepository;

/**
 * An app's quick panel, shown over the screen after a long press on the app: its icon and name, and buttons to
 * open it, show its system info page or uninstall it. A touch outside the panel closes it. While it is open the
 * main screen is told so through the in-app broadcasts {@link #ACTION_QUICK_APP_STARTED} and
 * {@link #ACTION_QUICK_APP_CLOSED}.
 */
public class QuickAppFragment extends SimpleFragment {

    /** The tag the panel is added under. */
    public static final String TAG = "QuickAppFragment";

    /**
     * STARTED is sent only at the end of a full initViews, but CLOSED is sent from onDestroy, so
     * an early close still produces a CLOSED without a STARTED.
     */
    public static final String ACTION_QUICK_APP_STARTED = "ACTION_QUICK_APP_STARTED";
    public static final String ACTION_QUICK_APP_CLOSED = "ACTION_QUICK_APP_CLOSED";

    private static final String KEY_LAUNCHABLE = "LaunchableInfo";
    /**
     * Lets onActivityResult tell the uninstaller's answer apart from any other result this
     * fragment receives.
     */
    private static final int REQUEST_UNINSTALL = 0x5141;

    @Nullable
    private LaunchableInfo launchableInfo;

    /**
     * The app travels in the arguments bundle, so a fragment the system recreates can still read
     * it in readArguments.
     */
    @NonNull
    public static QuickAppFragment newInstance(@NonNull LaunchableInfo launchableInfo) {
        QuickAppFragment fragment = new QuickAppFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_LAUNCHABLE, launchableInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quick_app;
    }

    @Override
    protected void readArguments() {
        Bundle arguments = getArguments();
        // Missing arguments or a missing entry leave launchableInfo null, and initViews then
        // closes the panel.
        launchableInfo = arguments == null ? null : arguments.getParcelable(KEY_LAUNCHABLE);
    }

    @Nullable
    public LaunchableInfo getLaunchableInfo() {
        return launchableInfo;
    }

    @Override
    public void initViews(@NonNull View layout) {
        super.initViews(layout);
        // A local copy, so every button's listener acts on the same app even if the field changes
        // later.
        LaunchableInfo app = launchableInfo;
        if (app == null) {
            close();
            return;
        }
        ImageView icon = layout.findViewById(R.id.ivIcon);
        icon.setImageDrawable(LaunchInfoHelper.loadIcon(app));
        TextView name = layout.findViewById(R.id.tvName);
        name.setText(LauncherActions.LauncherActionsUtil.labelOf(app));
        layout.findViewById(R.id.btnOpen).setOnClickListener(v -> {
            LauncherActions.LauncherActionsUtil.launch(v.getContext(), app);
            close();
        });
        layout.findViewById(R.id.btnAppInfo).setOnClickListener(v -> {
            // Builds a "package:" URI with the app's package name, the form the details screen and
            // the uninstaller both expect.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.getPackageName(), null));
            start(intent);
            close();
        });
        layout.findViewById(R.id.btnUninstall).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.fromParts("package", app.getPackageName(), null));
            // Asks the uninstaller to report its outcome, so onActivityResult receives RESULT_OK
            // only when the app was removed.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            try {
                // The panel stays open while the uninstaller runs; onActivityResult closes it.
                startActivityForResult(intent, REQUEST_UNINSTALL);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(R.string.launch_failed);
            }
        });
        BroadcastUtils.create().setAction(ACTION_QUICK_APP_STARTED).send();
    }

    /**
     * A touch outside the panel (on the dimmed background) closes it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is consumed, but only the lifting of a finger closes the panel.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            close();
        }
        return true;
    }

    /**
     * After the app was uninstalled it is dropped from the launcher's apps and the panel closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LaunchableInfo app = launchableInfo;
        // A cancelled or failed uninstall, or a panel with no app, leaves the panel as it is.
        if (requestCode != REQUEST_UNINSTALL || resultCode != Activity.RESULT_OK || app == null) {
            return;
        }
        // The cache is rebuilt from the repository only after the removal, so it no longer lists
        // the app before the hub refreshes. The panel closes without waiting for this work.
        ExecutorFactory.create("QuickAppFragment").execute(() -> {
            LaunchableInfoRepository.removeAll(Collections.singletonList(app));
            AppInfoCache.update(LaunchableInfoRepository.queryAll());
            LauncherDataHub.refresh();
        });
        close();
    }

    /**
     * Removes the panel.
     */
    public void close() {
        // Closing twice, or before the fragment is attached, does nothing; the parent manager is
        // available only while the fragment is added.
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getParentFragmentManager();
        // Allows the removal even after the activity saved its state, as can happen during a
        // result callback; the removal may then be lost if that state is restored.
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        BroadcastUtils.create().setAction(ACTION_QUICK_APP_CLOSED).send();
        super.onDestroy();
    }

    /**
     * Used by the App info button; a device with no matching settings screen gets a toast instead
     * of a crash.
     */
    private void start(@NonNull Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(R.string.launch_failed);
        }
    }
}
