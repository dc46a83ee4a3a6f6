package base.launcher.core.iconpack;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import common.kit.util.log.Log2;

/**
 * An installed icon pack in the common launcher icon-pack format: an app whose appfilter.xml (in
 * res/xml or assets) maps app components to drawables of its own
 * ({@code <item component="ComponentInfo{pkg/cls}" drawable="name"/>}), and whose optional
 * drawable.xml lists all its icons ({@code <item drawable="name"/>}). The files are read from the
 * pack's own resources on first use.
 */
public class IconPack {
    @NonNull
    public final String packageName;
    /**
     * The pack app's label and launcher icon.
     */
    public CharSequence label;
    public Drawable icon;

    private final Context context;
    private Resources resources;
    private Map<ComponentName, String> componentIcons;
    private List<String> iconNames;

    public IconPack(@NonNull Context context, @NonNull String packageName, CharSequence label, Drawable icon) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    /**
     * The names of all icons in the pack: those drawable.xml lists, else those appfilter.xml maps
     * to; each once, in file order.
     */
    @NonNull
    public synchronized List<String> getIconNames() {
        if (iconNames == null) {
            Set<String> names = new LinkedHashSet<>();
            readXml("drawable", (tag, parser) -> {
                String drawable = parser.getAttributeValue(null, "drawable");
                if ("item".equals(tag) && drawable != null && !drawable.isEmpty()) names.add(drawable);
            });
            if (names.isEmpty()) names.addAll(getComponentIcons().values());
            iconNames = Collections.unmodifiableList(new ArrayList<>(names));
        }
        return iconNames;
    }

    /**
     * The pack's icon name for the component, or null when appfilter.xml has none for it.
     */
    @Nullable
    public String getIconName(@Nullable ComponentName componentName) {
        if (componentName == null) return null;
        return getComponentIcons().get(componentName);
    }

    /**
     * The pack's icon names for the app: first the one mapped to the component itself, then those
     * mapped to the package's other components; each once.
     */
    @NonNull
    public List<String> getIconNames(@Nullable ComponentName componentName) {
        Set<String> names = new LinkedHashSet<>();
        if (componentName == null) return new ArrayList<>();
        String exact = getIconName(componentName);
        if (exact != null) names.add(exact);
        for (Map.Entry<ComponentName, String> entry : getComponentIcons().entrySet()) {
            if (componentName.getPackageName().equals(entry.getKey().getPackageName())) names.add(entry.getValue());
        }
        return new ArrayList<>(names);
    }

    /**
     * The pack's drawable of that name, or null when the pack has none.
     */
    @Nullable
    public Drawable getIcon(@Nullable String name) {
        Resources res = getResources();
        if (res == null || name == null || name.isEmpty()) return null;
        int id = res.getIdentifier(name, "drawable", packageName);
        if (id == 0) id = res.getIdentifier(name, "mipmap", packageName);
        if (id == 0) return null;
        try {
            return res.getDrawable(id, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private synchronized Map<ComponentName, String> getComponentIcons() {
        if (componentIcons == null) {
            Map<ComponentName, String> map = new LinkedHashMap<>();
            readXml("appfilter", (tag, parser) -> {
                if (!"item".equals(tag)) return;
                ComponentName component = parseComponent(parser.getAttributeValue(null, "component"));
                String drawable = parser.getAttributeValue(null, "drawable");
                if (component != null && drawable != null && !drawable.isEmpty() && !map.containsKey(component)) {
                    map.put(component, drawable);
                }
            });
            componentIcons = map;
        }
        return componentIcons;
    }

    /**
     * "ComponentInfo{pkg/cls}" (a class starting with "." is in pkg) to a component, else null.
     */
    @Nullable
    static ComponentName parseComponent(@Nullable String value) {
        if (value == null) return null;
        String text = value.trim();
        if (!text.startsWith("ComponentInfo{") || !text.endsWith("}")) return null;
        return ComponentName.unflattenFromString(text.substring("ComponentInfo{".length(), text.length() - 1).trim());
    }

    @Nullable
    private Resources getResources() {
        if (resources == null) {
            try {
                resources = context.getPackageManager().getResourcesForApplication(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                Log2.debug("icon pack not installed: " + packageName);
            }
        }
        return resources;
    }

    private interface TagReader {
        void read(String tag, XmlPullParser parser);
    }

    /**
     * Reads the pack's res/xml/{name}.xml, or else its assets/{name}.xml, start tag by start tag.
     */
    private void readXml(String name, TagReader reader) {
        Resources res = getResources();
        if (res == null) return;
        int id = res.getIdentifier(name, "xml", packageName);
        if (id != 0) {
            try (XmlResourceParser parser = res.getXml(id)) {
                readTags(parser, reader);
                return;
            } catch (Exception e) {
                Log2.debug("icon pack " + packageName + ": unreadable res/xml/" + name + ".xml: " + e);
            }
        }
        try (InputStream in = res.getAssets().open(name + ".xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            readTags(parser, reader);
        } catch (Exception e) {
            Log2.debug("icon pack " + packageName + ": no readable " + name + ".xml: " + e);
        }
    }

    private static void readTags(XmlPullParser parser, TagReader reader) throws Exception {
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) reader.read(parser.getName(), parser);
        }
    }

    @Override
    public String toString() {
        return packageName;
    }
}
