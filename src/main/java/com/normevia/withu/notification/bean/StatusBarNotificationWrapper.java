package com.normevia.withu.notification.bean;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * A status bar notification as the cards flow shows it, in one of three styles: {@link Style#TINY} (a working
 * copy while the lists are built), {@link Style#LITTLE} (a line in the recent notifications card) or
 * {@link Style#FULL} (the notification's own layout, for ongoing notifications). Two wrappers of the same
 * notification are equal whatever their style; the natural order is the newest first.
 */
public class StatusBarNotificationWrapper implements Comparable<StatusBarNotificationWrapper> {

    public enum Style {
        TINY, LITTLE, FULL
    }

    @NonNull
    private final StatusBarNotification statusBarNotification;

    @NonNull
    private final Style style;

    public StatusBarNotificationWrapper(@NonNull StatusBarNotification statusBarNotification, @NonNull Style style) {
        this.statusBarNotification = statusBarNotification;
        this.style = style;
    }

    @NonNull
    public StatusBarNotification getStatusBarNotification() {
        return statusBarNotification;
    }

    @NonNull
    public Style getStyle() {
        return style;
    }

    @NonNull
    public Notification getNotification() {
        return statusBarNotification.getNotification();
    }

    /**
     * The system's key of the notification (package, id, tag and user).
     */
    @Nullable
    public String getKey() {
        return statusBarNotification.getKey();
    }

    @NonNull
    public String getPackageName() {
        String packageName = statusBarNotification.getPackageName();
        return packageName == null ? "" : packageName;
    }

    public long getPostTime() {
        return statusBarNotification.getPostTime();
    }

    public boolean isOngoing() {
        return statusBarNotification.isOngoing();
    }

    @Nullable
    public CharSequence getTitle() {
        Bundle extras = getNotification().extras;
        return extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    @Nullable
    public CharSequence getText() {
        Bundle extras = getNotification().extras;
        if (extras == null) {
            return null;
        }
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        return text != null ? text : extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
    }

    /**
     * The notification's own layout: its big view when it has one, otherwise its content view; null for a
     * notification without a layout of its own.
     */
    @Nullable
    @SuppressWarnings("deprecation")
    public static RemoteViews createViews(@Nullable Context context, @Nullable Notification notification) {
        if (notification == null) {
            return null;
        }
        if (notification.bigContentView != null) {
            return notification.bigContentView;
        }
        return notification.contentView;
    }

    /**
     * The layout the system would build for the notification from its content (title, text, icon, actions); null
     * where that can't be built (before Android 7).
     */
    @Nullable
    public static RemoteViews createFallbackViews(@Nullable Context context, @Nullable Notification notification) {
        if (context == null || notification == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }
        try {
            return Notification.Builder.recoverBuilder(context, notification).createContentView();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The newest notification first.
     */
    @Override
    public int compareTo(@NonNull StatusBarNotificationWrapper other) {
        return Long.compare(other.getPostTime(), getPostTime());
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StatusBarNotificationWrapper)) {
            return false;
        }
        StatusBarNotificationWrapper other = (StatusBarNotificationWrapper) o;
        return Objects.equals(getKey(), other.getKey());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getKey());
    }

    @Override
    public String toString() {
        return "StatusBarNotificationWrapper{" + getKey() + ", " + style + "}";
    }
}
