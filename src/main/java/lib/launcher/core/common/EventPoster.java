package lib.launcher.core.common;

import com.normevia.withu.launcher.LauncherEvent;

import core.kit.broadcast.BroadcastUtils;

/**
 * Posts the launcher's events (groups deleted, icons replaced, ...) to the parts of the app that follow them: each
 * event is sent as an in-app broadcast of its action (BroadcastUtils), which receivers register for.
 */
public final class EventPoster {
    private EventPoster() {
    }

    public static void post(LauncherEvent event) {
        if (event == null) {
            return;
        }
        BroadcastUtils.create().setAction(event.getAction()).send();
    }
}
