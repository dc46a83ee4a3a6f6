package com.normevia.assistant.accessbility;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.normevia.assistant.accessbility.floatball.FloatBallAccessibility;
import com.normevia.assistant.app.PopooSettings;
import com.normevia.assistant.app.accessibility.AccessibilityHelper;

import java.util.HashMap;
import java.util.Map;

import core.kit.broadcast.BroadcastUtils;

/**
 * The app's accessibility service: it performs the float ball actions that need one (back, home,
 * recents, notifications, quick settings, power menu, split screen, lock screen, screenshot, last
 * app). FloatBallManager sends every gesture as an in-app broadcast "com.example.floatball.on...";
 * while connected, the service receives them and applies the action chosen for that gesture with
 * {@link FloatBallAccessibility#applyKeyAction}, itself as the performer. Actions that open the
 * main screen (codes 11 to 13) are already carried out by FloatBallManager without a service, so
 * they are not applied a second time here.
 */
public class PopooAccessibilityService extends AccessibilityService {

    /**
     * Broadcast action of each gesture, and the gesture tag its chosen action is stored under.
     */
    private static final Map<String, String> GESTURE_TAGS = new HashMap<>();

    static {
        GESTURE_TAGS.put("com.example.floatball.onclick", "click");
        GESTURE_TAGS.put("com.example.floatball.onlongclick", "longClick");
        GESTURE_TAGS.put("com.example.floatball.onup", "up");
        GESTURE_TAGS.put("com.example.floatball.ondown", "down");
        GESTURE_TAGS.put("com.example.floatball.onleft", "left");
        GESTURE_TAGS.put("com.example.floatball.onright", "right");
    }

    /**
     * Action codes (settings_accessibility positions) that are global actions performed by this
     * service: 1 back .. 10 last app.
     */
    private static final int FIRST_GLOBAL_ACTION_CODE = 1;
    private static final int LAST_GLOBAL_ACTION_CODE = 10;

    private boolean receiving;

    private final BroadcastReceiver gestureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = GESTURE_TAGS.get(intent.getAction());
            if (tag == null) {
                return;
            }
            int code = PopooSettings.getInstance().getAccessibilityActionCode(tag);
            if (code >= FIRST_GLOBAL_ACTION_CODE && code <= LAST_GLOBAL_ACTION_CODE) {
                FloatBallAccessibility.applyKeyAction(PopooAccessibilityService.this, tag);
            }
        }
    };

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityHelper.attachService(this);
        if (!receiving) {
            BroadcastUtils.register(gestureReceiver, GESTURE_TAGS.keySet().toArray(new String[0]));
            receiving = true;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopReceiving();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        stopReceiving();
        super.onDestroy();
    }

    private void stopReceiving() {
        if (receiving) {
            BroadcastUtils.unregister(gestureReceiver);
            receiving = false;
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The service acts on float ball gestures only; window events need no handling.
    }

    @Override
    public void onInterrupt() {
    }
}
