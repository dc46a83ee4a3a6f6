/*
 * Robolectric tests for the three text screens and for the restart offer on the cards-flow
 * settings screen. Each text screen is built from an explicit intent and checked for its title and
 * for showing its asset file's text unchanged, then closed from its back view. The restart test
 * toggles a setting row and runs the main looper so the Snackbar appears. It then taps the
 * Snackbar's action and checks that the screen finishes, the main activity starts and the process
 * is killed. After each test the default uncaught-exception handler is cleared before the
 * persistent store is closed.
 */
package com.normevia.withu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.normevia.popoo.R;
import com.normevia.popoo.popoo.PopooActivity;
import com.normevia.withu.cardsflow.cardsflow.CardsFlowSettingsActivity;
import com.normevia.withu.app.ui.SimpleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lib.app.core.box.PersistentStore;

/**
 * The text screens reached from About, and the settings screens' restart offer.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** ObjectBox's check for an open file deadlocks with the finalizer closing a store left open. */
    @After
    public void closeStore() {
        // the app's work still running then fails on the closed store: not through Bugly's handler, which exits
        Thread.setDefaultUncaughtExceptionHandler(null);
        PersistentStore.getStore().close();
    }

    /**
     * Reads a file from the test application's assets as UTF-8 text. Try-with-resources closes the
     * stream even if reading throws. A missing asset throws, and that fails the calling test.
     */
    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void eachTextScreenShowsItsTitleAndTextAndClosesFromBack() throws Exception {
        // Each row holds the activity class, its expected title and the asset file whose text it
        // must show. Object[] lets the three kinds share one array, which is why the elements are
        // cast below.
        Object[][] screens = {
                {HowToUseActivity.class, "How to use", "how_to_use.txt"},
                {WhatsNewActivity.class, "What's new", "feature_list.txt"},
                {ThanksOpenSourceActivity.class, "Open source thanks", "thanks_open_source.txt"},
        };
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) screen[0];
            // The intent names the class explicitly, as the app would start the screen. setup()
            // takes the screen through create, start and resume.
            Activity activity = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls))
                    .setup().get();
            assertEquals(screen[1], ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
            // The markdown view must hold the asset's raw text character for character, so any
            // change made to the text on the way in fails this check.
            assertEquals(asset((String) screen[2]),
                    ((TextView) activity.findViewById(R.id.tvMarkdown)).getText().toString());

            activity.findViewById(R.id.back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void changedSettingOffersARestartThatRestartsTheApp() {
        SimpleActivity activity = Robolectric.buildActivity(CardsFlowSettingsActivity.class).setup().get();

        activity.findViewById(R.id.wsbtvNotificationCards).performClick();
        // Idling the main looper runs the work the click queued, so the Snackbar exists and is
        // shown or queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Snackbar snackbar = activity.getSnackbar();
        assertTrue(snackbar.isShownOrQueued());

        // The action button is looked up by the material library's own id inside the Snackbar's
        // view.
        View restart = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Restart", ((TextView) restart).getText().toString());
        restart.performClick();

        assertTrue(activity.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PopooActivity.class.getName(), started.getComponent().getClassName());
        // ShadowProcess records a kill of the current pid instead of ending the test JVM, which is
        // what lets this be asserted.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
