package com.kit.utils.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

import lib.kit.app.stack.TaskManager;

/**
 * Starts the app's screens: by target name (a map of names to activity classes that the application hands in)
 * or by class, and reads what a screen was started with.
 */
public class IntentManager {
    private static final IntentManager instance = new IntentManager();
    private Map<String, Class> targets;
    private Intent intent;

    public static IntentManager getInstance() {
        return instance;
    }

    public static IntentManager get() {
        return instance;
    }

    /**
     * Keeps the given map itself, so targets registered later resolve too.
     */
    public void setTargets(Map<String, Class> targets) {
        this.targets = targets;
    }

    public Class getTarget(String target) {
        return targets.get(target);
    }

    public void startTarget(Context context, String target) {
        setIntent(context, getTarget(target));
        start(context);
    }

    public void setIntent(Context context, Class<?> cls) {
        intent = new Intent(context, cls);
    }

    public void start(Context context) {
        start(context, intent, null);
    }

    /**
     * Starts the screen the intent names, with the given activity options (null for none).
     */
    public void start(Context context, Intent intent, Bundle options) {
        if (!(context instanceof Activity)) {
            // outside an activity a screen can only be started in a task of its own
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent, options);
    }

    /**
     * Finishes every open screen of the app.
     */
    public void finishAll(Context context) {
        TaskManager.getInstance().clear();
    }

    public Bundle getData(Intent intent) {
        return intent.getExtras();
    }
}
