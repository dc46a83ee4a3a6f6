package com.normevia.popoo.receiver;

import android.content.Context;
import android.content.Intent;

import com.kit.app.core.AppMaster;
import com.kit.app.event.listener.NextListener;
import com.normevia.assistant.accessbility.FloatBallManager;
import com.normevia.assistant.app.PopooSettings;
import com.normevia.popoo.service.PopooForegroundService;

import kotlin.jvm.internal.Intrinsics;

/**
 * Run once as a delayed task after boot. INSTANCE is the only object ever created.
 */
final class ForegroundServiceStarter implements NextListener {
    public static final ForegroundServiceStarter INSTANCE;


    @Override
    public final void next() {
        FloatBallManager floatBallManager = FloatBallManager.INSTANCE;
        Context appContext = AppMaster.getInstance().getAppContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "AppMaster.getInstance().appContext");
        // The float ball is shown first, so it appears even if the service fails to start.
        floatBallManager.show(appContext);
        PopooSettings popooSettings = PopooSettings.getInstance();
        Intrinsics.checkNotNullExpressionValue(popooSettings, "PopooConfig.getInstance()");
        if (popooSettings.isPopooForegroundEnabled()) {
            // startService throws IllegalStateException when the app may not start background
            // services. The error is swallowed, and the float ball stays shown.
            try {
                Context context = AppMaster.getInstance().getAppContext();
                Context serviceContext = AppMaster.getInstance().getAppContext();
                context.startService(new Intent(serviceContext, PopooForegroundService.class));
            } catch (IllegalStateException ignored) {
            }
        }
    }


    static {
        INSTANCE = new ForegroundServiceStarter();
    }
}
