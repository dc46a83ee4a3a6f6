/*
 * Shows the float ball and then, only when PopooSettings enables foreground mode, starts
 * PopooForegroundService. PopooBootReceiver schedules it to run after boot as a delayed
 * NextListener. Callers use the single INSTANCE built in the static initializer.
 */
package com.normevia.popoo.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.kit.app.core.AppMaster;
import com.kit.app.event.listener.NextListener;
import com.normevia.assistant.accessbility.FloatBallManager;
import com.normevia.assistant.app.PopooSettings;
import com.normevia.popoo.service.PopooForegroundService;

import kotlin.jvm.internal.Intrinsics;

final class ForegroundServiceStarter implements NextListener {
    /**
     * One stateless instance is enough because next reads everything it needs at call time.
     */
    public static final ForegroundServiceStarter INSTANCE;


    @Override
    public final void next() {
        FloatBallManager floatBallManager = FloatBallManager.INSTANCE;
        Context appContext = AppMaster.getInstance().getAppContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "AppMaster.getInstance().appContext");
        // The float ball is shown whatever the foreground setting is.
        floatBallManager.show(appContext);
        PopooSettings popooSettings = PopooSettings.getInstance();
        Intrinsics.checkNotNullExpressionValue(popooSettings, "PopooConfig.getInstance()");
        // The setting is read on every call, so a change made before the delayed run still takes
        // effect.
        if (popooSettings.isPopooForegroundEnabled()) {
            // Started as a foreground service, which the app may start from the background after
            // boot; if it still may not, the IllegalStateException is swallowed and the float ball
            // stays shown.
            try {
                Context context = AppMaster.getInstance().getAppContext();
                // ContextCompat calls startForegroundService on API 26 and later and startService
                // below that.
                ContextCompat.startForegroundService(context, new Intent(context, PopooForegroundService.class));
            } catch (IllegalStateException ignored) {
            }
        }
    }


    static {
        INSTANCE = new ForegroundServiceStarter();
    }
}
