package core.kit.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kit.app.core.AppMaster;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's in-app broadcasts: receivers registered for actions, and broadcasts built and sent to them. They
 * never leave the app's process (LocalBroadcastManager).
 */
public final class BroadcastUtils {
    private BroadcastUtils() {
    }

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(AppMaster.getInstance().getContext());
    }

    /**
     * Registers the receiver for the given actions.
     */
    public static void register(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        manager().registerReceiver(receiver, filter);
    }

    /**
     * Unregisters the receiver from all its actions.
     */
    public static void unregister(BroadcastReceiver receiver) {
        manager().unregisterReceiver(receiver);
    }

    /**
     * Sends the intent to the receivers registered for its action; false when none is.
     */
    public static boolean send(Intent intent) {
        return manager().sendBroadcast(intent);
    }

    /**
     * A new broadcast to fill in and send.
     */
    public static Broadcast create() {
        return new Broadcast();
    }

    public static Broadcast getInstance() {
        return create();
    }

    public static Broadcast obtain() {
        return create();
    }

    /**
     * One in-app broadcast: its action(s) and extras. Each action is sent as its own intent with the same extras.
     */
    public static final class Broadcast {
        private final List<String> actions = new ArrayList<>();
        private final Bundle extras = new Bundle();

        private Broadcast() {
        }

        /**
         * Makes the action the only one sent.
         */
        public Broadcast setAction(String action) {
            actions.clear();
            actions.add(action);
            return this;
        }

        /**
         * Adds an action to those sent.
         */
        public Broadcast addAction(String action) {
            actions.add(action);
            return this;
        }

        public Broadcast putExtra(String name, Parcelable value) {
            extras.putParcelable(name, value);
            return this;
        }

        public Broadcast putExtras(Bundle values) {
            extras.putAll(values);
            return this;
        }

        /**
         * Sends the broadcast once for each of its actions.
         */
        public void send() {
            for (String action : actions) {
                Intent intent = new Intent(action);
                intent.putExtras(extras);
                BroadcastUtils.send(intent);
            }
        }
    }
}
