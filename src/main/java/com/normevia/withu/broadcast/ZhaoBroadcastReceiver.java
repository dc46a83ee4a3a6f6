package com.normevia.withu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's receivers for in-app broadcasts (registered with core.kit.broadcast.BroadcastUtils): each
 * screen or holder subclasses it and handles the actions it registered for.
 */
public class ZhaoBroadcastReceiver extends BroadcastReceiver {
    /**
     * The base has no action of its own to handle; subclasses that call it lose nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
