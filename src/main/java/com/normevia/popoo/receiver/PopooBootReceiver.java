/*
 * Runs the kit BootReceiver's handling, then schedules ForegroundServiceStarter to run 30 seconds
 * later.
 */
package com.normevia.popoo.receiver;

import android.content.Context;
import android.content.Intent;

import com.kit.receiver.bootreceiver.BootReceiver;

import lib.kit.utils.SystemUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PopooBootReceiver extends BootReceiver {

    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onReceive(context, intent);
        // 30 * 1000L is 30000 ms; the L suffix makes the product a long.
        SystemUtils.runDelayed(30 * 1000L, ForegroundServiceStarter.INSTANCE);
    }
}
