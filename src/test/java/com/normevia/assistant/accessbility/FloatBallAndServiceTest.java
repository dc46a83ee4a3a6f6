/*
 * Drives the floating ball overlay, the accessibility service and the foreground service under
 * Robolectric. Each test builds real activities or services, finds the ball among the views the
 * shadow window manager holds, sends it synthetic touches, and moves the main looper forward with
 * idle(). Results are read from shadow state: overlay visibility and layout, recognizer intents,
 * global actions performed, and started and stopped services. The after-method destroys the ball
 * manager and closes the settings store.
 */
package com.normevia.assistant.accessbility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.kit.widget.textview.WithSpinnerTextView;
import com.normevia.assistant.accessbility.floatball.FloatBallView;
import com.normevia.assistant.app.PopooSettings;
import com.normevia.popoo.R;
import com.normevia.popoo.StandIns;
import com.normevia.popoo.popoo.PopooActivity;
import com.normevia.popoo.receiver.PopooBootReceiver;
import com.normevia.popoo.service.PopooForegroundService;
import com.normevia.popoo.settings.OverlaysWindowSettingsActivity;
import com.normevia.popoo.settings.PopooSettingsActivity;
import com.normevia.popoo.settings.SettingsScreensTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.time.Duration;

import base.kit.asr.AsrManager;

/**
 * The float ball over other apps, its gestures and their actions, and the foreground service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FloatBallAndServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Closes the store; the next test starts from fresh settings (their singletons outlive a test). */
    @After
    public void closeStore() throws Exception {
        // Destroys the ball manager before the store closes, then reuses SettingsScreensTest's own
        // after-method to close the store.
        FloatBallManager.INSTANCE.destroy(app);
        new SettingsScreensTest().closeStore();
    }

    private static void idle() {
        // Runs main-looper work due within one second of shadow time, enough for posted UI updates
        // and short delays. The boot receiver's delayed start needs the longer explicit idleFor
        // calls in the third test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The ball in its overlay window, or null. */
    private FloatBallView ball() {
        // Robolectric records each view added through the WindowManager, so the ball's overlay
        // window shows up here while the ball is on screen.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews()) {
            if (view instanceof FloatBallView) return (FloatBallView) view;
        }
        return null;
    }

    /** Touches the ball down, moves it by (dx, dy), after a long press when asked, and lifts. */
    private void touchBall(float dx, float dy, boolean longPress) throws InterruptedException {
        // ball() must not be null here, or this throws NullPointerException, so callers touch only
        // while the overlay is shown.
        View ball = ball().findViewById(R.id.img_bg);
        long now = SystemClock.uptimeMillis();
        // All three events share one time stamp and start at (60, 60); only the move and the lift
        // carry the offset. So (0, 0) is a tap, (0, 80) a downward swipe, and (100, 150) after a
        // long press a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 60, 0));
        if (longPress) {
            Thread.sleep(400); // the ball times its long press on the wall clock
            // After the wall-clock wait, this runs whatever the main looper has queued for the
            // press, before the move arrives.
            idle();
        }
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60 + dx, 60 + dy, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60 + dx, 60 + dy, 0));
        idle();
    }

    @Test
    public void ballShowsOffTheMainScreenKeepsItsPlaceAndItsTapListensOnTheLiveMainScreen() throws Exception {
        // Releasing AsrManager before the screen starts means the recognizer that the tap later
        // uses is created in this test, so getLatestSpeechRecognizer finds it.
        StandIns.start();
        AsrManager.release();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The ball is enabled, but while the main screen is in front no overlay exists yet, as the
        // first assertion checks.
        PopooSettings.getInstance().setOverlays4BallViewEnabled(true);
        ActivityController<PopooActivity> main = Robolectric.buildActivity(PopooActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, PopooActivity.class)).setup();
        idle();
        ShadowChoreographer.setPaused(true); // the thinking indicator animates without end
        assertNull(ball());

        // Leaving the main screen brings the ball up. Returning to it only makes the ball
        // INVISIBLE, so ball() still finds the view after the restart.
        main.pause().stop();
        assertEquals(View.VISIBLE, ball().getVisibility());
        touchBall(100, 150, true); // dragged
        // Kept to compare with the layout after the main screen has come and gone: the window must
        // keep its dragged x and y.
        WindowManager.LayoutParams dragged = (WindowManager.LayoutParams) ball().getLayoutParams();
        main.restart().start().resume();
        assertEquals(View.INVISIBLE, ball().getVisibility());
        main.pause().stop();
        assertEquals(dragged.x, ((WindowManager.LayoutParams) ball().getLayoutParams()).x);
        assertEquals(dragged.y, ((WindowManager.LayoutParams) ball().getLayoutParams()).y);

        touchBall(0, 0, false); // a tap: by default, the main screen listening
        // Delivers the activity the tap started to the existing controller and resumes it, as the
        // system would bring the live main screen back.
        main.newIntent(shadowOf(app).getNextStartedActivity()).restart().start().resume();
        idle();
        // A recognizer intent on the latest recognizer shows that listening began on the resumed
        // screen.
        assertNotNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
    }

    @Test
    public void overlaySettingsShowAndRemoveTheBallAndAChosenSwipeRunsItsGlobalAction() throws Exception {
        // Lists the service in ENABLED_ACCESSIBILITY_SERVICES before it is created, so it counts
        // as enabled when it connects.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, PopooAccessibilityService.class).flattenToString());
        PopooAccessibilityService service = Robolectric.setupService(PopooAccessibilityService.class);
        Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected"); // as the system binds it
        connected.setAccessible(true);
        connected.invoke(service);

        OverlaysWindowSettingsActivity settings = Robolectric.setupActivity(OverlaysWindowSettingsActivity.class);
        // The first click turns the ball on. The second click, at the end, turns it off, and then
        // no FloatBallView is left in the window manager.
        settings.findViewById(R.id.wsbtvEnableOverlaysBallView).performClick();
        ((WithSpinnerTextView) settings.findViewById(R.id.wstvFloatBallDown)).getSpinner().setSelection(1); // back
        idle();
        // A plain downward move of 80 px, with no long press, is the swipe-down gesture that the
        // spinner choice above maps to back.
        touchBall(0, 80, false);
        // Polls up to 50 times, 50 ms apart (about 2.5 s of wall time), for the first recorded
        // global action.
        for (int i = 0; i < 50 && shadowOf(service).getGlobalActionsPerformed().isEmpty(); i++) {
            Thread.sleep(50); // performed on a background thread
            idle();
        }
        assertEquals(AccessibilityService.GLOBAL_ACTION_BACK, (int) shadowOf(service).getGlobalActionsPerformed().get(0));

        settings.findViewById(R.id.wsbtvEnableOverlaysBallView).performClick();
        assertNull(ball());
    }

    @Test
    public void foregroundServiceRunsWithItsNotificationWhenOnAndStartsWithTheMainScreenAndAfterBoot() throws Exception {
        PopooSettingsActivity settings = Robolectric.setupActivity(PopooSettingsActivity.class);
        // Each click on this switch flips the foreground setting: on here, off, and then on again
        // for the start-up checks.
        settings.findViewById(R.id.wsbtvForeground).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // Builds the service from the exact intent the settings screen started, and creating it
        // must post a foreground notification.
        PopooForegroundService service = Robolectric.buildService(PopooForegroundService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(PopooActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        settings.findViewById(R.id.wsbtvForeground).performClick();
        // Turning the setting off stops the same component that was started.
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());

        settings.findViewById(R.id.wsbtvForeground).performClick();
        // Drops the earlier start, so the next check sees only the start caused by the main
        // screen's creation.
        shadowOf(app).clearStartedServices();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only create() is run: with the setting on, the service start already happens while the
        // main screen is created.
        Robolectric.buildActivity(PopooActivity.class, new Intent(Intent.ACTION_MAIN).setClass(app, PopooActivity.class)).create();
        assertEquals(started.getComponent(), shadowOf(app).getNextStartedService().getComponent());

        // The receiver delays its start: nothing is started at 29 s, the service has started by 31
        // s, and the ball is shown along with it.
        new PopooBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(started.getComponent(), shadowOf(app).getNextStartedService().getComponent());
        assertNotNull(ball());
    }
}
