/*
 * Opens the settings hub and its screens under Robolectric and follows each setting from the
 * screen that writes it to the screen that reads it, usually a main screen started afterwards.
 * Work the app does on its IO threads is awaited with idle, which sleeps real time and then
 * advances the main looper by the same amount; tests that depend on such work poll a condition in
 * bounded loops rather than trusting one wait. The after-step closes the store, disconnects a
 * bound notification listener and clears the two settings singletons, because these outlive a test
 * while the application and its store do not.
 */
package com.normevia.popoo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kit.widget.textview.WithSpinnerTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.normevia.assistant.accessbility.floatball.FloatBallView;
import com.normevia.assistant.app.PopooSettings;
import com.normevia.popoo.DeviceWallpaper;
import com.normevia.popoo.R;
import com.normevia.popoo.StandIns;
import com.normevia.popoo.popoo.PopooActivity;
import com.normevia.withu.activity.AboutActivity;
import com.normevia.withu.activity.DonateActivity;
import com.normevia.withu.activity.HowToUseActivity;
import com.normevia.withu.backupandtheme.BackupAndThemeActivity;
import com.normevia.withu.cardsflow.cardsflow.CardsFlowSettingsActivity;
import com.normevia.withu.icon.settings.IconSettingsActivity;
import com.normevia.withu.notification.StatusNotificationListenerService;
import com.normevia.withu.notification.StatusNotificationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.launcher.AppSettings;
import app.launcher.WallpaperResourceHolder;
import lib.app.core.box.PersistentStore;
import lib.kit.utils.ScreenUtils;
import modules.kit.assistant.DefaultText;

/**
 * The settings hub and the screens its rows open, each setting followed to the screen that reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsScreensTest {
    /**
     * The application built for this test; its shadow grants permissions and records started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Closes the store; the next test starts from fresh settings (their singletons outlive a test). */
    @After
    public void closeStore() throws Exception {
        // the app's work still running then fails on the closed store: not through Bugly's handler, which exits
        Thread.setDefaultUncaughtExceptionHandler(null);
        PersistentStore.getStore().close();
        // getService gives the listener only while one is connected; null means this test never
        // connected one.
        NotificationListenerService listener = StatusNotificationManager.Companion.getService();
        if (listener != null) listener.onListenerDisconnected(); // it goes with this test's app: later tests start unbound
        // Sets the private static instance field of both settings classes to null, so the next
        // getInstance builds them again against the next test's store; renaming that field makes
        // getDeclaredField throw here.
        for (Class<?> settings : new Class<?>[] {PopooSettings.class, AppSettings.class}) {
            Field instance = settings.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Both halves are needed: the sleep lets background threads run, and idleFor then runs the
     * main-looper tasks they posted; idle(100) waits 100 ms and moves the looper clock 100 ms.
     */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis); // work done on the app's IO threads
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Grants storage, builds the main screen for the action, waits a second for its start-up work
     * and stops frame callbacks for the rest of the test.
     */
    private PopooActivity startMainScreen(String action) throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PopooActivity main = Robolectric.buildActivity(PopooActivity.class, new Intent(action).setClass(app, PopooActivity.class))
                .setup().get();
        idle(1000);
        // With frames paused an endless animation cannot keep the looper busy through later idles.
        ShadowChoreographer.setPaused(true); // the thinking indicator animates without end
        return main;
    }

    /**
     * Samples the middle pixel, (640, 360) for a 1280 by 720 bitmap; the tests fill whole bitmaps
     * with one colour, so the centre stands for all of it.
     */
    private static int centreOf(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Returns false instead of throwing while the view holds no bitmap drawable, so polling loops
     * can call it before the picture loads.
     */
    private static boolean showsRed(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && centreOf(((BitmapDrawable) view.getDrawable()).getBitmap()) == Color.RED;
    }

    /**
     * decodeFile gives null for a missing or undecodable file; that and a half-written file both
     * give false, so loops keep waiting.
     */
    private static boolean isRed(String picture) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(picture);
            return bitmap != null && centreOf(bitmap) == Color.RED;
        } catch (RuntimeException halfWritten) { // Robolectric throws on a file read mid-copy
            return false;
        }
    }

    /**
     * rows and screens are paired by index: each row's click must start the screen at the same
     * position, which is then built to resumed to prove it starts; a new row needs an entry in
     * both arrays.
     */
    @Test
    public void hubRowsOpenTheirScreens() throws Exception {
        SettingsActivity hub = Robolectric.setupActivity(SettingsActivity.class);
        int[] rows = {R.id.wttvAbout, R.id.wttvHowToUse, R.id.wttvDonate, R.id.wttvOverlaysWindowSettings,
                R.id.wttvCardFlowSettings, R.id.wttvPopooSettings, R.id.wttvIconSettings, R.id.wttvAccountAndSync,
                R.id.wttvOtherSettings};
        Class<?>[] screens = {AboutActivity.class, HowToUseActivity.class, DonateActivity.class,
                OverlaysWindowSettingsActivity.class, CardsFlowSettingsActivity.class, PopooSettingsActivity.class,
                IconSettingsActivity.class, BackupAndThemeActivity.class, OtherSettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // asSubclass throws ClassCastException if an entry is not an Activity.
            assertNotNull(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get());
            idle(100);
        }
    }

    @Test
    public void assistantSwitchesReachTheAnswersAndTheBall() throws Exception {
        // Starts the local servers once and points the assistant's base URL at them, so the sent
        // message gets a reply.
        StandIns.start();
        PopooSettingsActivity settings = Robolectric.setupActivity(PopooSettingsActivity.class);
        // The enable switch is hidden on this screen.
        assertEquals(View.GONE, settings.findViewById(R.id.wsbtvPopooEnabled).getVisibility());
        settings.findViewById(R.id.wsbtvChatModeEnabled).performClick(); // chat answers off
        settings.findViewById(R.id.wsbtvPopooBreathEnabled).performClick(); // breathing on

        PopooActivity main = startMainScreen(Intent.ACTION_MAIN);
        Field breath = FloatBallView.class.getDeclaredField("animator"); // its breathing, which only shows as alpha
        breath.setAccessible(true);
        // A non-null animator means the breathing setting reached the ball when the main screen
        // built it.
        assertNotNull(breath.get(main.findViewById(R.id.floatBallView)));
        EditText input = main.findViewById(R.id.etPopooInput);
        input.setText("你好呀");
        // Sends the text as the keyboard's send key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TextView said = main.findViewById(R.id.tvPopooSay);
        // Polls up to 100 times 50 ms, about five seconds, until the answer view has text; the
        // expected reply is DefaultText's text.
        for (int i = 0; i < 100 && said.getText().length() == 0; i++) {
            idle(50);
        }
        assertEquals(DefaultText.INSTANCE.getText(), said.getText().toString());
    }

    @Test
    public void keyboardChoiceShowsInTheAppsPanelAndStatusNotificationIsSavedWithAccess() throws Exception {
        OtherSettingsActivity settings = Robolectric.setupActivity(OtherSettingsActivity.class);
        ((WithSpinnerTextView) settings.findViewById(R.id.wstvAlphabetSearchKeyboard)).getSpinner().setSelection(1); // T9
        idle(500);

        // Lists the app's listener as enabled in the secure setting, so the switch finds
        // notification access already given; the null check below shows no system access screen
        // was opened.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, StatusNotificationListenerService.class).flattenToString());
        settings.findViewById(R.id.wsbtvShowAppStatusNotification).performClick();
        idle(300);
        // the system binds the listener some time after the rebind
        Robolectric.buildService(StatusNotificationListenerService.class).create().get().onListenerConnected();
        idle(300);
        // The switch's value is read back only after the listener connected.
        assertTrue(AppSettings.getInstance().isShowAppNotify());
        assertNull(shadowOf(app).getNextStartedActivity());
        settings.findViewById(R.id.wttvWallpaperSettings).performClick();
        // The wallpaper row opens the background settings screen.
        assertEquals(BackgroundSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PopooActivity main = startMainScreen("com.sample.launcher.action.ALPHABET_APPS");
        // Tapping the keyboard icon in the apps panel shows the layout chosen above: T9 visible
        // and QWERTY gone.
        main.findViewById(R.id.ivKeyboard).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.t9LayoutView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.qwertLayoutView).getVisibility());
    }

    @Test
    public void pickedPictureWithoutBlurIsTheMainBackgroundAndKeepingSameTakesTheSystemWallpaper() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BackgroundSettingsActivity settings = Robolectric.setupActivity(BackgroundSettingsActivity.class);
        View keepSame = settings.findViewById(R.id.wsbtvKeepSameWithWallpaper);
        // 640 by 360 makes it landscape; written at the holder's landscape path so keeping the
        // device wallpaper has a landscape picture to cut from.
        Bitmap blue = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888); // a landscape wallpaper, not blurred yet
        blue.eraseColor(Color.BLUE);
        File landscape = new File(WallpaperResourceHolder.INSTANCE.getLandscapeWallpaperPath());
        landscape.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(landscape)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScreenUtils.setStatusBarHeight(48); // a phone's (a main screen started under Robolectric leaves 0)
        keepSame.performClick(); // off, on: the device's wallpaper kept and blurred first, the docker's part cut
        keepSame.performClick();
        // Two seconds for the blur and the docker cut to be written on the IO threads.
        idle(2000);
        assertTrue(new File(WallpaperResourceHolder.INSTANCE.getDockerLandscapePath()).exists());
        keepSame.performClick(); // off
        settings.findViewById(R.id.wttvBlurSize).performClick();
        SeekBar seekBar = settings.findViewById(R.id.seekbar);
        // Deleted first so the check below reads a file written by this step, not an earlier one.
        new File(WallpaperResourceHolder.INSTANCE.getLandscapeBlurPath()).delete();
        seekBar.setProgress(0);
        // The test calls the release step itself, as a drag ending at 0 would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(1000); // no blur: the landscape wallpaper is copied as it is
        assertEquals(Color.BLUE, centreOf(BitmapFactory.decodeFile(WallpaperResourceHolder.INSTANCE.getLandscapeBlurPath())));

        settings.findViewById(R.id.wsbtvSetWallpaper).performClick();
        // The set-wallpaper row starts a picker for a result; its intent is used below to deliver
        // the answer.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        // the main screen's size: shown unscaled, so Robolectric's legacy graphics keep its pixels
        Bitmap red = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Path and cut path both name the same file, so the screen gets the red picture whichever
        // one it reads.
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        media.setCutPath(picked.getPath());
        // Answers the picker with RESULT_OK and a result intent built by PictureSelector from the
        // single media item.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // the device's wallpaper is there already, file and cached bitmap: wait until this screen shows the picked
        // one, which it loads once the picked file is written and the cache cleared
        ImageView shown = settings.findViewById(R.id.background);
        // Up to 100 polls of 100 ms until the settings screen shows red.
        for (int i = 0; i < 100 && !showsRed(shown); i++) {
            idle(100);
        }

        // A main screen started after the pick; up to 50 polls of 100 ms for its background to
        // show red.
        ImageView background = startMainScreen(Intent.ACTION_MAIN).findViewById(R.id.background);
        for (int i = 0; i < 50 && !showsRed(background); i++) {
            idle(100); // the picture is shown once read on the app's IO threads
        }
        assertEquals(Color.RED, centreOf(((BitmapDrawable) background.getDrawable()).getBitmap()));
        settings.findViewById(R.id.wttvBlurSize).performClick(); // a blur level: the blur comes from the picked picture
        // Progress 40 asks for a real blur, written from the picked red picture, so its centre
        // stays red.
        seekBar.setProgress(40);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // isRed returns false on a file still being copied, so the loop keeps waiting instead of
        // failing.
        for (int i = 0; i < 50 && !isRed(WallpaperResourceHolder.INSTANCE.getWallpaperBlurPath()); i++) {
            idle(100); // the blur is written on the app's IO threads, slower on a loaded machine
        }
        assertEquals(Color.RED, centreOf(BitmapFactory.decodeFile(WallpaperResourceHolder.INSTANCE.getWallpaperBlurPath())));

        settings.findViewById(R.id.wsbtvKeepSameWithWallpaper).performClick(); // on
        idle(2000);
        // With keep-same on again the wallpaper path holds the device's wallpaper, whose centre
        // the assert expects to be DeviceWallpaper.COLOR.
        assertEquals(DeviceWallpaper.COLOR, centreOf(BitmapFactory.decodeFile(WallpaperResourceHolder.INSTANCE.getWallpaperPath())));
    }
}
