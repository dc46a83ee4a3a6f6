package com.kit.utils.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.kit.app.core.AppMaster;

/**
 * Builds the intent for one screen (a class, a target name registered with {@link IntentManager}, or a system
 * action) with its extras, and starts it through {@link IntentManager}.
 */
public class IntentBuilder {
    private static final String TAG = "IntentBuilder";
    private final Intent intent = new Intent();

    public static IntentBuilder create() {
        return new IntentBuilder();
    }

    public static IntentBuilder get() {
        return create();
    }

    public static IntentBuilder builder() {
        return create();
    }

    public IntentBuilder setClass(Context context, Class<?> cls) {
        intent.setClass(context, cls);
        return this;
    }

    public IntentBuilder target(Context context, Class<?> cls) {
        return setClass(context, cls);
    }

    /**
     * The screen registered under the target name; an unknown name leaves the intent without a screen.
     */
    public IntentBuilder setTarget(Context context, String targetName) {
        Class<?> cls = IntentManager.get().getTarget(targetName);
        if (cls == null) {
            Log.w(TAG, "no screen registered as " + targetName);
        } else {
            setClass(context, cls);
        }
        return this;
    }

    /**
     * The debug screen registered under the target name, only in a debug build of the app: elsewhere the intent
     * stays without a screen.
     */
    public IntentBuilder flagDebug(Context context, String targetName) {
        if (AppMaster.getInstance().isDebug()) {
            setTarget(context, targetName);
        }
        return this;
    }

    public IntentBuilder setAction(String action) {
        intent.setAction(action);
        return this;
    }

    public IntentBuilder putExtra(String name, int value) {
        intent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putExtra(String name, String value) {
        intent.putExtra(name, value);
        return this;
    }

    public void start(Context context) {
        start(context, null);
    }

    /**
     * Starts the screen with the given activity options (e.g. a transition's, null for none). An intent that
     * names neither a screen nor an action starts nothing.
     */
    public void start(Context context, Bundle options) {
        if (intent.getComponent() == null && intent.getAction() == null) {
            Log.w(TAG, "nothing to start");
            return;
        }
        IntentManager.get().start(context, intent, options);
    }
}
