package com.normevia.popoo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import androidx.appcompat.app.AppCompatDelegate;

import com.kit.app.core.AppMaster;
import com.kit.utils.intent.IntentManager;
import com.normevia.popoo.popoo.PopooActivity;
import com.normevia.popoo.settings.SettingsActivity;
import com.normevia.withu.data.cache.UserCache;
import com.normevia.withu.launcher.bean.GroupInfo;
import com.normevia.withu.weather.LauncherWeatherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.Collections;

import app.launcher.AppSettings;
import io.objectbox.Box;
import io.objectbox.BoxStore;
import lib.app.core.box.PersistentStore;
import lib.app.core.storage.local.kv.KeyValueStore;

/**
 * The application's start, as Robolectric runs it from the manifest: PopooApp.onCreate -> Popoo.init -> PopooApp.init.
 */
@RunWith(RobolectricTestRunner.class)
public class PopooAppStartTest {
    private Field checker;

    /**
     * A second start meets the open store. ObjectBox's check for the open file would run the finalizers on a thread
     * of its own, holding a lock that the store it fails to build waits for once finalized: the two deadlock. With a
     * checker taken as running (this thread), the check runs on the caller, without the finalizers.
     */
    @Before
    public void checkOpenFileHere() throws Exception {
        checker = BoxStore.class.getDeclaredField("openFilesCheckerThread");
        checker.setAccessible(true);
        checker.set(null, Thread.currentThread());
    }

    /** ObjectBox's check for an open file deadlocks with the finalizer closing a store left open. */
    @After
    public void closeStore() throws Exception {
        checker.set(null, null);
        // the app's work still running then fails on the closed store: not through Bugly's handler, which exits
        Thread.setDefaultUncaughtExceptionHandler(null);
        PersistentStore.getStore().close();
    }

    @Test
    public void startOpensTheStoreResolvesTargetsAndFollowsTheThemeSettings() {
        PopooApp app = (PopooApp) RuntimeEnvironment.getApplication();
        assertSame(app, AppMaster.getInstance().getContext());

        BoxStore store = PersistentStore.getStore();
        Box<GroupInfo> groups = store.boxFor(GroupInfo.class);
        GroupInfo group = new GroupInfo();
        group.groupName = "Work";
        long id = groups.put(group);
        assertEquals("Work", groups.get(id).groupName);

        IntentManager intents = IntentManager.getInstance();
        assertEquals(PopooActivity.class, intents.getTarget("TARGET_MAIN"));
        assertEquals(SettingsActivity.class, intents.getTarget("TARGET_SETTINGS"));
        assertEquals(LauncherWeatherActivity.class, intents.getTarget("TARGET_WEATHER"));

        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        AppSettings.getInstance().setDarkMode(AppCompatDelegate.MODE_NIGHT_YES);
        app.init(app);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void theStoreIsOpenedOnceAndOnlyInTheMainProcess() {
        PopooApp app = (PopooApp) RuntimeEnvironment.getApplication();
        BoxStore store = PersistentStore.getStore();
        KeyValueStore.put("currUserId", "user-1");

        // a second start in the main process meets the open store: its DbException is ignored
        app.init(app);
        assertSame(store, PersistentStore.getStore());

        // another process of the app leaves the store alone
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", Process.myPid(), null);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(remote));
        store.close();
        app.init(app);
        assertSame(store, PersistentStore.getStore());
        assertTrue(store.isClosed());
    }

    @Test
    public void restartOpensTheMainScreenFinishesTheOthersAndEndsTheProcess() {
        PopooApp app = (PopooApp) RuntimeEnvironment.getApplication();
        Activity open = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        app.restartApp();

        assertTrue(open.isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PopooActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
