package base.launcher.core.iconpack;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import com.kit.app.core.AppMaster;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the installed icon packs: apps with an activity for one of the icon-pack intents that
 * launchers look for (ADW, Nova, GO, Apex themes). The list is kept until a reload is asked for.
 */
public final class IconPackManager {
    /**
     * Actions an icon pack declares on an activity.
     */
    static final String[] PACK_ACTIONS = {
            "org.adw.launcher.THEMES",
            "org.adw.launcher.icons.ACTION_PICK_ICON",
            "com.novalauncher.THEME",
            "com.gau.go.launcherex.theme",
    };
    /**
     * Category an icon pack declares on a MAIN activity.
     */
    static final String PACK_CATEGORY = "com.anddoes.launcher.THEME";

    private static volatile IconPackManager instance;

    private List<IconPack> iconPacks;

    private IconPackManager() {
    }

    public static IconPackManager getInstance() {
        if (instance == null) {
            synchronized (IconPackManager.class) {
                if (instance == null) instance = new IconPackManager();
            }
        }
        return instance;
    }

    /**
     * The installed icon packs sorted by label; reload looks them up again instead of giving the
     * list found before.
     */
    @NonNull
    public synchronized List<IconPack> getIconPacks(boolean reload) {
        if (iconPacks == null || reload) {
            iconPacks = Collections.unmodifiableList(findIconPacks(AppMaster.getInstance().getContext()));
        }
        return iconPacks;
    }

    /**
     * The installed pack with that package name, or null.
     */
    public IconPack getIconPack(String packageName) {
        for (IconPack pack : getIconPacks(false)) {
            if (pack.packageName.equals(packageName)) return pack;
        }
        return null;
    }

    private static List<IconPack> findIconPacks(Context context) {
        PackageManager pm = context.getPackageManager();
        List<Intent> intents = new ArrayList<>();
        for (String action : PACK_ACTIONS) intents.add(new Intent(action));
        intents.add(new Intent(Intent.ACTION_MAIN).addCategory(PACK_CATEGORY));

        Map<String, IconPack> packs = new LinkedHashMap<>();
        for (Intent intent : intents) {
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            if (infos == null) continue;
            for (ResolveInfo info : infos) {
                if (info.activityInfo == null) continue;
                String packageName = info.activityInfo.packageName;
                if (packs.containsKey(packageName)) continue;
                ApplicationInfo app = info.activityInfo.applicationInfo;
                CharSequence label = app != null ? app.loadLabel(pm) : packageName;
                packs.put(packageName, new IconPack(context, packageName, label,
                        app != null ? app.loadIcon(pm) : null));
            }
        }
        List<IconPack> list = new ArrayList<>(packs.values());
        final Collator collator = Collator.getInstance();
        Collections.sort(list, (a, b) -> collator.compare(String.valueOf(a.label), String.valueOf(b.label)));
        return list;
    }
}
