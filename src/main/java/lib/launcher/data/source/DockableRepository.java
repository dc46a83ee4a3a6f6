package lib.launcher.data.source;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normevia.withu.docker.Dockable;
import com.normevia.withu.launcher.bean.GroupInfo;
import com.normevia.withu.launcher.bean.GroupInfoEntityInfo;
import com.normevia.withu.launcher.bean.LaunchableInfo;
import com.normevia.withu.launcher.bean.LaunchableInfoEntityInfo;
import com.normevia.withu.launcher.bean.ShortcutInfoWrapper;
import com.normevia.withu.launcher.bean.ShortcutInfoWrapperEntityInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import core.app.data.db.Persistent;
import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import lib.app.core.storage.local.kv.KeyValueStore;

/**
 * The items the user put in the docker, in their order. They are kept in the key-value store under
 * {@link #KEY_DOCKABLES} as a JSON array of references, e.g. {@code [{"type":1,"id":"Games"}]} (type as in
 * {@link Dockable}; id: the app's or shortcut's identification, the group's name), and read back as the stored
 * apps, groups and shortcuts they name.
 */
public final class DockableRepository {

    public static final String KEY_DOCKABLES = "dockables";

    private DockableRepository() {
    }

    /**
     * The docker's items, in order (blocking); references to apps, groups or shortcuts no longer stored are left
     * out. Empty when the user put none there.
     */
    @NonNull
    public static List<Dockable> getDockables() {
        List<Dockable> dockables = new ArrayList<>();
        String json = KeyValueStore.get(KEY_DOCKABLES);
        if (json == null || json.isEmpty()) {
            return dockables;
        }
        try {
            JSONArray references = new JSONArray(json);
            for (int i = 0; i < references.length(); i++) {
                JSONObject reference = references.optJSONObject(i);
                if (reference == null) {
                    continue;
                }
                Dockable dockable = resolve(reference.optInt("type", -1), reference.optString("id", null));
                if (dockable != null) {
                    dockables.add(dockable);
                }
            }
        } catch (JSONException e) {
            // an unreadable value holds no dockables
        }
        return dockables;
    }

    @Nullable
    private static Dockable resolve(int type, @Nullable String id) {
        if (id == null) {
            return null;
        }
        switch (type) {
            case Dockable.TYPE_LAUNCHABLE: {
                LaunchableInfo app = findFirst(LaunchableInfo.class, LaunchableInfoEntityInfo.identificationProperty, id);
                return app == null ? null : new Dockable(app);
            }
            case Dockable.TYPE_GROUP: {
                GroupInfo group = findFirst(GroupInfo.class, GroupInfoEntityInfo.groupNameProperty, id);
                return group == null ? null : new Dockable(group);
            }
            case Dockable.TYPE_SHORTCUT: {
                ShortcutInfoWrapper shortcut = findFirst(ShortcutInfoWrapper.class, ShortcutInfoWrapperEntityInfo.identificationProperty, id);
                return shortcut == null ? null : new Dockable(shortcut);
            }
            default:
                return null;
        }
    }

    @Nullable
    private static <T> T findFirst(Class<T> entityClass, Property<T> property, String value) {
        Query<T> query = Persistent.get().boxFor(entityClass).query()
                .equal(property, value, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        try {
            return query.findFirst();
        } finally {
            query.close();
        }
    }
}
