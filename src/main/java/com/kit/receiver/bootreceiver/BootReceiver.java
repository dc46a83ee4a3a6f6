package com.kit.receiver.bootreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Base of the app's receiver for the device's boot: subclasses start what the app runs after a boot.
 */
public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "BootReceiver";

    /**
     * Notes the boot broadcast in the log; subclasses add their work after calling it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "received " + intent.getAction());
    }
}
