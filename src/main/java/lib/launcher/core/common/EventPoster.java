package lib.launcher.core.common;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the launcher's events (groups deleted, icons replaced, ...) to the parts of the app subscribed to them,
 * through the app-wide EventBus.
 */
public final class EventPoster {
    private EventPoster() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
