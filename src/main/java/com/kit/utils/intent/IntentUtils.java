package com.kit.utils.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import core.kit.broadcast.BroadcastUtils;

/**
 * Intent jobs that need no screen of the app: opening a web or store address, passing on a screen's result.
 */
public final class IntentUtils {
    /**
     * The result extra that names an in-app action to pass on.
     */
    public static final String EXTRA_ACTION = "action";
    private static final String TAG = "IntentUtils";

    private IntentUtils() {
    }

    /**
     * Passes on the extras a finished screen answered with: when they name an in-app action (under
     * {@link #EXTRA_ACTION}), that action is sent as an in-app broadcast carrying the extras, so the screens that
     * listen for it hear of the result. A null bundle or one without an action is left alone.
     */
    public static void handleResult(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String action = bundle.getString(EXTRA_ACTION);
        if (action == null || action.isEmpty()) {
            return;
        }
        BroadcastUtils.create().setAction(action).putExtras(bundle).send();
    }

    /**
     * Opens the address in the app that handles it (browser, app store). Returns false when no installed app
     * can open it.
     */
    public static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + url);
            return false;
        }
    }
}
