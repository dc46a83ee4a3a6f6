package base.launcher.core.iconpack;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normevia.withu.docker.Dockable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.core.utils.bitmap.BitmapUtils;
import lib.kit.utils.DrawableUtils;

/**
 * Icon packs for one dock item: the icons the installed packs have for its app, and setting one of
 * them as the item's replaced icon. Both read files, so they run off the main thread.
 */
public final class IconPackHelper {

    /**
     * One icon of a pack.
     */
    public static final class PackIcon {
        public final IconPack pack;
        public final String name;

        public PackIcon(@NonNull IconPack pack, @NonNull String name) {
            this.pack = pack;
            this.name = name;
        }

        @Nullable
        public Drawable getDrawable() {
            return pack.getIcon(name);
        }
    }

    /**
     * The icons found for an app.
     */
    public static final class MatchedIcons {
        public final List<PackIcon> icons;

        MatchedIcons(List<PackIcon> icons) {
            this.icons = Collections.unmodifiableList(icons);
        }
    }

    private IconPackHelper() {
    }

    /**
     * The icons the installed packs map to the item's app, pack by pack: first the one for its
     * component, then those for the package's other components. Null when the item is not an app
     * (it has no component).
     */
    @Nullable
    public static MatchedIcons load(@Nullable Dockable dockable) {
        ComponentName component = dockable == null ? null : dockable.getComponentName();
        if (component == null) return null;
        List<PackIcon> icons = new ArrayList<>();
        for (IconPack pack : IconPackManager.getInstance().getIconPacks(false)) {
            for (String name : pack.getIconNames(component)) {
                icons.add(new PackIcon(pack, name));
            }
        }
        return new MatchedIcons(icons);
    }

    /**
     * Writes the pack's icon as a PNG to the item's replaced-icon path, where the launcher takes it
     * over the app's own icon. The path, or null when the pack has no such icon or it could not be
     * written.
     */
    @Nullable
    public static String apply(@NonNull Dockable dockable, @NonNull IconPack pack, @NonNull String name) {
        String path = dockable.getReplaceIconPath();
        if (path == null || path.isEmpty()) return null;
        Bitmap bitmap = DrawableUtils.toBitmap(pack.getIcon(name));
        if (bitmap == null) return null;
        return BitmapUtils.save(bitmap, new File(path), false, false) ? path : null;
    }
}
