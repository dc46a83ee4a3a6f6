package lib.launcher.data.config;

import androidx.annotation.NonNull;

import com.normevia.withu.launcher.bean.GroupInfo;

import java.io.File;

import app.launcher.IconDirs;
import base.util.NameUtils;

/**
 * Where a group's own files (its wallpaper, its icon background) are kept: one folder per group under the
 * app's base folder, named after the group.
 */
public final class GroupPaths {

    private GroupPaths() {
    }

    /**
     * The group's folder: base folder + "group/" + the group's name made safe for file names + "/", e.g.
     * ".../group/Games/".
     */
    @NonNull
    public static String getGroupDir(@NonNull GroupInfo groupInfo) {
        return IconDirs.getBaseDir() + "group" + File.separator + NameUtils.sanitize(groupInfo.groupName) + File.separator;
    }
}
