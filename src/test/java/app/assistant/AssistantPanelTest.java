package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.normevia.withu.group.GroupsAndSearchTest.install;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.aip.unit.AccessTokenManager;
import com.baidu.aip.unit.UnitClient;
import com.normevia.popoo.R;
import com.normevia.popoo.StandIns;
import com.normevia.popoo.popoo.PopooActivity;
import com.normevia.popoo.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import base.kit.asr.AsrManager;
import core.kit.broadcast.BroadcastUtils;
import lib.app.core.box.PersistentStore;
import lib.kit.location.LocationHelper;
import modules.kit.assistant.DefaultText;

/**
 * The assistant panel of the main screen: typed and spoken questions, "open <app>", the weather question, and the
 * ball's long press, with the server stand-ins answering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AssistantPanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PopooActivity> controller;
    private PopooActivity activity;

    @Before
    public void startMainScreen() throws Exception {
        StandIns.start();
        AsrManager.release();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(PopooActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, PopooActivity.class));
        activity = controller.setup().get();
        idle();
        // the thinking indicator animates without end: frames only come as the clock advances
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void closeStore() {
        // the app's work still running then fails on the closed store: not through Bugly's handler, which exits
        Thread.setDefaultUncaughtExceptionHandler(null);
        PersistentStore.getStore().close();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String said() {
        return ((TextView) activity.findViewById(R.id.tvPopooSay)).getText().toString();
    }

    /** Lets the main looper run until the panel says something (answers come from the stand-ins' threads). */
    private String awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 100 && said().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return said();
    }

    private void type(String text) {
        EditText input = activity.findViewById(R.id.etPopooInput);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private void touchBall(boolean longPress) throws InterruptedException {
        View ball = activity.findViewById(R.id.floatBallView).findViewById(R.id.img_bg);
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (longPress) {
            Thread.sleep(400); // the ball times its long press on the wall clock
            idle();
        }
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /** Answers the permission dialog the way the system does, while the screen is paused behind it. */
    private void answerPermission(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        controller.pause();
        if (granted) shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        controller.resume();
        idle();
    }

    private static Bundle results(String sentence) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(sentence)));
        return bundle;
    }

    @Test
    public void typedQuestionIsAnsweredByTheChatBotAndTheInputShowsAgain() throws Exception {
        type("你好呀");
        assertEquals("你说：你好呀", awaitAnswer());
        assertEquals("你好呀", ((TextView) activity.findViewById(R.id.tvUserSay)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etPopooInput).getVisibility());
    }

    @Test
    public void tokenAnswerCutOffWhileReadSaysTheDefaultText() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null); // Bugly's exits
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = cut.accept()) {
                    socket.getInputStream().read(new byte[8192]);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"access_".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            System.setProperty(UnitClient.HOST_PROPERTY, "http://127.0.0.1:" + cut.getLocalPort());
            AccessTokenManager.getInstance().clear();
            type("你好呀");
            assertEquals(DefaultText.INSTANCE.getText(), awaitAnswer());
        } finally {
            System.setProperty(UnitClient.HOST_PROPERTY, StandIns.unit.getBaseUrl());
        }
    }

    @Test
    public void spokenQuestionStartsListeningAfterTheMicPermissionAndIsAnswered() throws Exception {
        touchBall(false);
        answerPermission(true);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertNotNull(recognizer.getLastRecognizerIntent());

        recognizer.triggerOnReadyForSpeech(new Bundle());
        assertEquals(View.GONE, activity.findViewById(R.id.etPopooInput).getVisibility());
        recognizer.triggerOnPartialResults(results("今天"));
        assertEquals("今天", ((TextView) activity.findViewById(R.id.tvUserSay)).getText().toString());
        recognizer.triggerOnResults(results("今天过得好吗"));
        assertEquals("你说：今天过得好吗", awaitAnswer());

        touchBall(false);
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etPopooInput).getVisibility());
    }

    @Test
    public void deniedMicSaysTheMicrophoneCannotBeUsed() throws Exception {
        touchBall(false);
        answerPermission(false);
        assertEquals(app.getString(R.string.error_micphone_cannot_use), said());
    }

    @Test
    public void openAppStartsTheInstalledAppOfThatNameAlsoOneInstalledLater() throws Exception {
        install("org.example.calc", "计算器");
        type("打开计算器");
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("org.example.calc", started.getComponent().getPackageName());
        assertEquals("正在为你打开：计算器", said());

        install("org.example.notes", "记事本"); // while the main screen lives
        type("打开记事本");
        idle();
        assertEquals("org.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void weatherQuestionAsksForLocationAndTellsTheForecastOrTheDenial() throws Exception {
        type("天气怎么样");
        answerPermission(false);
        assertEquals(app.getString(R.string.permission_rationale_locate_weather), said());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.CHINA);
        address.setLocality("上海市");
        shadowOf(LocationHelper.getClient().getGeocoder()).setFromLocation(Collections.singletonList(address));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        type("今天天气怎么样");
        answerPermission(true);
        String forecast = awaitAnswer();
        assertTrue(forecast, forecast.matches("今天.+，.+，.+"));
    }

    @Test
    public void longPressOnTheBallOpensSettingsAndQuickAppsOnlyClearTheTexts() throws Exception {
        touchBall(true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        activity.getAppFragment().setOutputText("hello");
        BroadcastUtils.getInstance().addAction("ACTION_QUICK_APP_STARTED").send();
        idle();
        assertEquals("", said());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
