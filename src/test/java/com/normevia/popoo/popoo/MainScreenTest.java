/*
 * Drives the main screen under Robolectric with each start action it accepts and checks what the
 * action shows or starts. Every test goes through start, which grants the storage permissions plus
 * any asked for, builds the activity with an explicit intent carrying the action, runs it to
 * resumed and then advances the main looper a second so posted work lands. The configured
 * qualifier gives a 720 by 1280 pixel screen (360 by 640 dp at xhdpi's factor of 2), which the
 * panel size check relies on. The after-step closes the store each test's app opened.
 */
package com.normevia.popoo.popoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.normevia.popoo.R;
import com.normevia.withu.search.AppsByAlphabetFragment;
import com.normevia.withu.weather.LauncherWeatherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import lib.app.core.box.PersistentStore;

/**
 * The main screen (PopooActivity), started the way the launcher and the app's shortcuts start it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    /**
     * The application Robolectric builds for each test from the manifest; its shadow records
     * granted permissions and every activity started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** ObjectBox's check for an open file deadlocks with the finalizer closing a store left open. */
    @After
    public void closeStore() {
        // the app's work still running then fails on the closed store: not through Bugly's handler, which exits
        Thread.setDefaultUncaughtExceptionHandler(null);
        PersistentStore.getStore().close();
    }

    /**
     * Grants accumulate on the shadow application, so a permission granted earlier in the same
     * test stays granted until denied, as the weather test relies on for its second start.
     */
    private PopooActivity start(String action, String... granted) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no extra permissions granted is an empty array and this grants nothing more.
        shadowOf(app).grantPermissions(granted);
        Intent intent = new Intent(action).setClass(app, PopooActivity.class);
        ActivityController<PopooActivity> controller = Robolectric.buildActivity(PopooActivity.class, intent);
        PopooActivity activity = controller.setup().get();
        // idleFor moves the looper clock forward one second, running tasks posted with delays up
        // to that as well as those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void launcherIntentShowsTheAssistantPanelWithTheCardsFlowAndToday() {
        // ACTION_MAIN is the action the launcher starts the screen with.
        PopooActivity activity = start(Intent.ACTION_MAIN);

        assertNotNull(activity.getAppFragment());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etPopooInput).getVisibility());
        assertNotNull(activity.getCardsFlowFragment());

        Calendar now = Calendar.getInstance();
        // Expected text: the month plus one, because Calendar counts months from 0 (March gives 2,
        // shown as 3), then the day, two spaces and the full weekday name in the Chinese locale.
        String today = (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日  "
                + new SimpleDateFormat("EEEE", Locale.CHINA).format(now.getTime());
        assertEquals(today, ((TextView) activity.findViewById(R.id.tvDate)).getText().toString());
        // Only checked as non-empty, since its content is not fixed by this test.
        assertFalse(((TextView) activity.findViewById(R.id.tvDateDetail)).getText().toString().isEmpty());
    }

    @Test
    public void weatherIntentOpensTheWeatherOnlyWithLocationGranted() {
        // With both location permissions granted the weather action is expected to start the
        // weather screen directly.
        start("com.sample.launcher.action.WEATHER", Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherWeatherActivity.class.getName(), started.getComponent().getClassName());

        // Denied now, so the second start asks for them and the test answers that request with
        // both denied.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        PopooActivity activity = start("com.sample.launcher.action.WEATHER");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Drains the remaining started intents; after the denial the only ones allowed are
        // Robolectric's permission-request intents, and the loop also passes when none was
        // started.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next.getAction());
        }
    }

    @Test
    public void alphabetIntentOpensTheAppsPanelHalfTheScreenWide() {
        PopooActivity activity = start("com.sample.launcher.action.ALPHABET_APPS");

        View panel = activity.findViewById(R.id.replace2);
        // 360 pixels is half the 720-pixel screen width; 1280 is the full height.
        assertEquals(360, panel.getWidth());
        assertEquals(1280, panel.getHeight());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.replace2)
                instanceof AppsByAlphabetFragment);
    }

    @Test
    public void lockScreenIntentWithoutDeviceAdminSaysWhatIsNeeded() {
        start("com.sample.launcher.action.LOCK_SCREEN");
        // Without device admin active the lock action only shows a toast with the admin
        // description string.
        assertEquals(app.getString(R.string.device_admin_permission_desc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slidingTheSheetFadesTheScreenNoLowerThanItsFloor() {
        PopooActivity activity = start(Intent.ACTION_MAIN);
        // The callback is read from the activity's field so the test can feed slide offsets
        // without dragging the sheet.
        BottomSheetBehavior.BottomSheetCallback slide = activity.panelSlideListener;
        View container = activity.findViewById(R.id.container);
        View sheet = activity.findViewById(R.id.replace);

        // The asserts expect offset 0.3 to give 0.85, 0.9 to give 0.9 and 1 to give 1: alpha
        // follows the offset above 0.85 and stays at 0.85 below it.
        slide.onSlide(sheet, 0.3f);
        assertEquals(0.85f, container.getAlpha(), 0f);
        slide.onSlide(sheet, 0.9f);
        assertEquals(0.9f, container.getAlpha(), 0f);
        slide.onSlide(sheet, 1f);
        assertEquals(1f, container.getAlpha(), 0f);
    }
}
