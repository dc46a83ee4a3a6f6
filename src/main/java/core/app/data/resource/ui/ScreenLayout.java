package core.app.data.resource.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * The size of the main screen's side panel (the container the A-Z apps panel opens in): set as {width, height}
 * in pixels before the panel is shown, and applied to the panel's container, which the screen attaches once its
 * layout exists. A size set before the container is attached is applied when it is.
 */
public final class ScreenLayout {
    @Nullable
    private static volatile int[] position;

    @Nullable
    private static WeakReference<View> panel;

    private ScreenLayout() {
    }

    /**
     * Sets the panel's size, {width, height} in pixels, and applies it to the attached container.
     */
    public static void setPosition(@Nullable int[] size) {
        position = size == null || size.length < 2 ? null : new int[]{size[0], size[1]};
        apply();
    }

    /**
     * The panel's size, {width, height}; null until set.
     */
    @Nullable
    public static int[] getPosition() {
        int[] current = position;
        return current == null ? null : current.clone();
    }

    /**
     * The container the panel is shown in (held weakly); it takes the size set.
     */
    public static void attachPanel(@NonNull View container) {
        panel = new WeakReference<>(container);
        apply();
    }

    private static void apply() {
        int[] size = position;
        View container = panel == null ? null : panel.get();
        if (size == null || container == null) {
            return;
        }
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = size[0];
        params.height = size[1];
        container.setLayoutParams(params);
    }
}
