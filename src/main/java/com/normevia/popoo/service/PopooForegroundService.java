/*
 * Keeps the app in the foreground with an ongoing notification that opens PopooActivity when it is
 * tapped. onCreate builds that notification and calls startForeground with id 100, but only when
 * the notification service is available. onDestroy leaves the foreground state and removes the
 * notification. On Android O and later, a silent, non-vibrating, low-importance channel with id
 * "foreground" is registered first and the builder is bound to it; earlier versions use the plain
 * builder. Binding is not supported.
 */
package com.normevia.popoo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.kit.app.core.AppMaster;
import com.normevia.popoo.R;
import com.normevia.popoo.popoo.PopooActivity;

import lib.kit.utils.ResUtils;
import lib.kit.utils.SdkUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PopooForegroundService extends Service {

    private final void showForegroundNotification() {
        Notification.Builder builder;
        NotificationManager manager = (NotificationManager) AppMaster.getInstance().getAppContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // If the notification service cannot be obtained, no notification is built and
        // startForeground is skipped.
        if (manager != null) {
            if (SdkUtils.isAtLeastO) {
                // The channel is built with IMPORTANCE_DEFAULT and then lowered to IMPORTANCE_LOW
                // before registration, so it is registered as low importance.
                NotificationChannel channel = new NotificationChannel("foreground",
                        "Popoo前台服务", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableVibration(false);
                channel.setSound(null, null);
                channel.setImportance(NotificationManager.IMPORTANCE_LOW);
                channel.setDescription("Popoo前台服务，以保证随时唤起");
                manager.createNotificationChannel(channel);
                builder = new Notification.Builder(AppMaster.getInstance().getAppContext(), channel.getId());
            } else {
                builder = new Notification.Builder(AppMaster.getInstance().getAppContext());
            }
            // The tap intent opens PopooActivity, using request code 0 and no flags.
            builder.setContentIntent(PendingIntent.getActivity(this, 0,
                    new Intent(this, PopooActivity.class), 0))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher_foreground))
                    .setContentTitle(ResUtils.getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher_foreground)
                    .setContentText(ResUtils.getString(R.string.foreground_enable))
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis());
            // The id must be nonzero for startForeground; 100 identifies this notification.
            startForeground(100, builder.build());
        }
    }

    @Nullable
    @Override
    public IBinder onBind(@NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Returning null means clients cannot bind, so the service runs only when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification when the service leaves the foreground state.
        stopForeground(true);
        super.onDestroy();
    }
}
