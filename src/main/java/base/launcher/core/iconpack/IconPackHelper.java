package base.launcher.core.iconpack;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normevia.withu.docker.Dockable;
import com.normevia.withu.launcher.bean.GroupInfo;
import com.normevia.withu.launcher.bean.LaunchableInfo;
import com.normevia.withu.launcher.bean.ShortcutInfoWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.launcher.IconPaths;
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
        LaunchableInfo app = dockable == null ? null : dockable.getLaunchableInfo();
        ComponentName component = app == null ? null : app.getComponentName();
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
     * Writes the pack's icon as a PNG to the item's replaced-icon path (IconPaths' for its kind),
     * where the launcher takes it over the item's own icon, and marks the item's app or group as
     * having a replaced icon of a new version, so shown icons reload once the caller stores it. The
     * path, or null when the pack has no such icon or it could not be written.
     */
    @Nullable
    public static String apply(@NonNull Dockable dockable, @NonNull IconPack pack, @NonNull String name) {
        LaunchableInfo app = dockable.getLaunchableInfo();
        GroupInfo group = dockable.getGroupInfo();
        ShortcutInfoWrapper shortcut = dockable.getShortcutInfo();
        String path = app != null ? IconPaths.replacedAppIconPath(app)
                : group != null ? IconPaths.replacedGroupIconPath(group)
                : shortcut != null ? IconPaths.replacedShortcutIconPath(shortcut) : null;
        if (path == null) return null;
        Bitmap bitmap = DrawableUtils.toBitmap(pack.getIcon(name));
        if (bitmap == null || !BitmapUtils.save(bitmap, new File(path), false, false)) return null;
        if (app != null) {
            app.setReplaceIconPath(path);
            app.setIconVersion(app.getIconVersion() + 1);
            app.setUserModified(true);
        } else if (group != null) {
            group.replaceIconPath = path;
            group.iconVersion++;
            group.isUserModified = true;
        }
        return path;
    }
}
