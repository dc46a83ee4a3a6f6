/*
 * Maps groups, launchables and shortcuts to PNG file paths inside the directories that IconDirs
 * provides, with one path for the regular icon and one for a replacement. Group names and shortcut
 * ids pass through NameUtils.sanitize, while a launchable's identification is used as given.
 */
package app.launcher;

import com.normevia.withu.launcher.bean.GroupInfo;
import com.normevia.withu.launcher.bean.LaunchableInfo;
import com.normevia.withu.launcher.bean.ShortcutInfoWrapper;

import base.util.NameUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class IconPaths {
    @NotNull
    public static final String groupIconPath(@NotNull GroupInfo groupInfo) {
        Intrinsics.checkNotNullParameter(groupInfo, "groupInfo");
        // The group_ prefix separates group files from app icons stored in the same folder.
        return IconDirs.getIconDir() + "group_" + NameUtils.sanitize(groupInfo.groupName) + ".png";
    }
    @NotNull
    public static final String appIconPath(@NotNull LaunchableInfo launchableInfo) {
        Intrinsics.checkNotNullParameter(launchableInfo, "launchableInfo");
        return IconDirs.getIconDir() + launchableInfo.getIdentification() + ".png";
    }

    @NotNull
    public static final String shortcutIconPath(@NotNull ShortcutInfoWrapper shortcutInfo) {
        Intrinsics.checkNotNullParameter(shortcutInfo, "shortcutInfo");
        return IconDirs.getShortcutIconDir() + NameUtils.sanitize(shortcutInfo.getShortcutId()) + ".png";
    }

    @NotNull
    public static final String replacedGroupIconPath(@NotNull GroupInfo groupInfo) {
        Intrinsics.checkNotNullParameter(groupInfo, "groupInfo");
        // Same naming as groupIconPath, but under the replaced-icon folder, which also holds app
        // and shortcut replacements.
        return IconDirs.getReplacedIconDir() + "group_" + NameUtils.sanitize(groupInfo.groupName) + ".png";
    }
    @NotNull
    public static final String replacedAppIconPath(@NotNull LaunchableInfo launchableInfo) {
        Intrinsics.checkNotNullParameter(launchableInfo, "launchableInfo");
        // App replacements carry no prefix, unlike the group and shortcut files in this folder.
        return IconDirs.getReplacedIconDir() + launchableInfo.getIdentification() + ".png";
    }

    @NotNull
    public static final String replacedShortcutIconPath(@NotNull ShortcutInfoWrapper shortcutInfo) {
        Intrinsics.checkNotNullParameter(shortcutInfo, "shortcutInfo");
        // The shortcut id is sanitized (it comes from other apps), behind a shortcut_ prefix.
        return IconDirs.getReplacedIconDir() + "shortcut_" + NameUtils.sanitize(shortcutInfo.getShortcutId()) + ".png";
    }
}
