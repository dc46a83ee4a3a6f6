package core.app.data.resource.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

/**
 * Start options for screens opened from a view of the current screen.
 */
public final class TransitionUtils {
    private TransitionUtils() {
    }

    /**
     * Options that open the next screen growing out of the anchor view's bounds; null (the default animation)
     * without an anchor.
     */
    @Nullable
    public static Bundle createOptions(@Nullable Activity activity, @Nullable View anchor) {
        if (activity == null || anchor == null) {
            return null;
        }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(anchor, 0, 0,
                Math.max(anchor.getWidth(), 1), Math.max(anchor.getHeight(), 1));
        return options.toBundle();
    }
}
