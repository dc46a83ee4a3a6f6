package lib.launcher.common.app;

import android.content.Intent;

/**
 * Intents the launcher starts apps with.
 */
public final class LauncherIntents {

    private LauncherIntents() {
    }

    /**
     * A new-task intent with the given action; an empty or null action gives the launcher's
     * MAIN/LAUNCHER intent. The caller sets the component.
     */
    public static Intent create(String action) {
        Intent intent;
        if (action == null || action.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent = new Intent(action);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
