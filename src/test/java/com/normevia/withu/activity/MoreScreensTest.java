/*
 * Robolectric tests that start six app screens through start() and drive them by clicks. Results
 * are read back from the shadows: started intents, dialogs, toasts and activity results. The
 * icon-picker test installs an icon pack in the shadow package manager, with a Resources subclass
 * whose appfilter comes from an inline XML string through appFilter(). The theme-maker test
 * answers the picture picker through pick(), which writes a real PNG. Waits on background work use
 * await from AccountAndSyncTest. After each test the uncaught-exception handler is cleared before
 * the persistent store is closed.
 */
package com.normevia.withu.activity;

import static com.normevia.withu.activity.AccountAndSyncTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.util.Xml;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.canking.minipay.c;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.normevia.popoo.R;
import com.normevia.assistant.test.activity.TestActivity;
import com.normevia.withu.app.adapter.QuickAdapter;
import com.normevia.withu.docker.Dockable;
import com.normevia.withu.icon.selector.AppIconSelectorActivity;
import com.normevia.withu.launcher.bean.LaunchableInfo;
import com.normevia.withu.theme.ThemeMakeActivity;
import com.normevia.withu.web.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;

import base.launcher.core.iconpack.IconPackManager;
import lib.app.core.box.PersistentStore;
import lib.kit.config.api.AppConfig;

/**
 * About, Donate, the web page, the icon picker, the theme maker and the test screen, started as the app starts
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
    /**
     * The link that both About's market row and Donate's praise row must open, and the line the
     * share text must end with.
     */
    private static final String STORE = "market://details?id=com.normevia.popoo";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeStore() {
        // the app's work still running then fails on the closed store: not through Bugly's handler, which exits
        Thread.setDefaultUncaughtExceptionHandler(null);
        PersistentStore.getStore().close();
    }

    /**
     * setClass changes and returns the intent it is given, so extras the caller put on it reach
     * the screen. setup() runs the screen through create, start and resume before it is returned.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    @Test
    public void aboutRowsOpenTheirScreensClearTheCacheAndShareTheStoreLink() throws Exception {
        AboutActivity about = start(AboutActivity.class, new Intent());
        // The version name is the third child of the version row.
        assertEquals("3.1.1", ((TextView) about.wttvVersionName.getChildAt(2)).getText().toString());
        about.findViewById(R.id.wttvMarket).performClick();
        assertEquals(STORE, shadowOf(app).getNextStartedActivity().getDataString());
        about.findViewById(R.id.wttvAppDetail).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        about.findViewById(R.id.wttvWhatsNew).performClick();
        assertEquals(WhatsNewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A file in the app's cache dir, created here so the clearing can be seen to remove it.
        File cached = new File(AppConfig.getAppConfig().getCacheDir(), "cached");
        // The non-short-circuit | runs createNewFile even when mkdirs returns true. The assertion
        // holds when either the directory or the file is new.
        assertTrue(cached.getParentFile().mkdirs() | cached.createNewFile());
        about.findViewById(R.id.wttvClearAllCache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !cached.exists());

        about.findViewById(R.id.layoutShare).performClick();
        // The share row starts a chooser. The text sits in the intent carried as the chooser's
        // EXTRA_INTENT: the shareContent string, a newline, then the store link.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(about.getString(R.string.shareContent) + "\n" + STORE,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void donatePayWaysAnswerUnpaidAndPraiseOpensTheStore() {
        DonateActivity donate = start(DonateActivity.class, new Intent());
        donate.findViewById(R.id.icon).performClick();
        // Each pay icon opens an alert dialog titled with its pay way, so the latest dialog is
        // read after each click.
        assertEquals("Alipay", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        donate.findViewById(R.id.icon1).performClick();
        assertEquals("WeChat Pay", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(c.RESULT_UNPAID, c.lastResult());

        donate.findViewById(R.id.wttvPraise).performClick();
        assertEquals(STORE, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void webPageGoesBackThroughItsHistoryThenCloses() {
        // The url extra is the page the screen loads. Its web view is the root view of the
        // screen's first fragment.
        WebActivity web = start(WebActivity.class, new Intent().putExtra("url", "https://example.org/a"));
        WebView view = (WebView) web.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("https://example.org/a", shadowOf(view).getLastLoadedUrl());
        // Two history entries give the page somewhere to go back to, so the first back press goes
        // to goBack instead of closing the screen.
        shadowOf(view).pushEntryToHistory("https://example.org/a");
        shadowOf(view).pushEntryToHistory("https://example.org/b");

        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // The second press is expected to close the screen instead of going back again.
        web.onBackPressed();
        assertTrue(web.isFinishing());

        // Without a url extra the screen finishes during setup. The back press afterwards is only
        // required not to throw.
        WebActivity empty = start(WebActivity.class, new Intent());
        assertTrue(empty.isFinishing());
        empty.onBackPressed();
    }

    @Test
    public void iconPickerReturnsTheWrittenIconOfAnInstalledPack() throws Exception {
        // The pack's activity shares its name with its package. It is registered below for the
        // org.adw.launcher.THEMES intent, which is how the pack is listed as an icon pack.
        ActivityInfo packActivity = new ActivityInfo();
        packActivity.packageName = packActivity.name = "com.example.icons";
        PackageInfo pack = new PackageInfo();
        pack.packageName = packActivity.packageName;
        pack.applicationInfo = packActivity.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = pack.packageName;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(pack);
        ResolveInfo packInfo = new ResolveInfo();
        packInfo.activityInfo = packActivity;
        pm.addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), packInfo);
        // the pack's appfilter.xml maps the mail app to its drawable "alipay" (one of the app's own)
        Resources own = app.getResources();
        // Resources stored here for the pack's package are what the shadow package manager returns
        // for it. This subclass reuses the app's own assets, metrics and configuration.
        ShadowPackageManager.resources.put(pack.packageName,
                new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        // For the xml type only the name appfilter resolves, to id 1, and anything
                        // else gives 0. Other types are looked up in the app's own package, which
                        // is how the drawable named in the filter is found.
                        return type.equals("xml") ? name.equals("appfilter") ? 1 : 0
                                : own.getIdentifier(name, type, app.getPackageName());
                    }

                    @Override
                    public XmlResourceParser getXml(int id) {
                        // The id is ignored, and each call gets a new parser over the same
                        // one-item filter.
                        return appFilter("<resources><item component=\"ComponentInfo{com.example.mail/.Main}\""
                                + " drawable=\"alipay\"/></resources>");
                    }
                });
        IconPackManager.getInstance().getIconPacks(true);
        // This ResolveInfo matches the filter's component: package com.example.mail with class
        // com.example.mail.Main, which ".Main" abbreviates.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Main";
        mail.activityInfo.applicationInfo = new ApplicationInfo();

        // The mail app reaches the picker as a Dockable in the "Dockable" extra.
        AppIconSelectorActivity picker = start(AppIconSelectorActivity.class,
                new Intent().putExtra("Dockable", new Dockable(new LaunchableInfo(mail))));
        RecyclerView matched = picker.findViewById(R.id.rvMatched);
        // Waits for exactly one matched icon, the filter's single item. Idling the looper then
        // lays out the row, so a view holder exists at position 0 to click.
        await(() -> matched.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        matched.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Picking finishes the screen with RESULT_OK. The iconPath extra must name a file that
        // exists.
        await(picker::isFinishing);
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(new File(shadow.getResultIntent().getStringExtra("iconPath")).isFile());
    }

    /**
     * Wraps a pull parser over the given XML as an XmlResourceParser through a dynamic proxy.
     * Every call is forwarded by name and parameter types to the XmlPullParser method with that
     * signature. close is the exception: it returns null and does nothing, since XmlPullParser
     * declares no close.
     */
    private static XmlResourceParser appFilter(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                    new Class<?>[]{XmlResourceParser.class}, (p, m, args) -> m.getName().equals("close") ? null
                            : XmlPullParser.class.getMethod(m.getName(), m.getParameterTypes()).invoke(parser, args));
        } catch (Exception e) {
            // If the parser can't be made or given its input, the test fails at once.
            throw new AssertionError(e);
        }
    }

    /** Answers the PictureSelector the screen opened with a picked, cropped picture. */
    private static String pick(ThemeMakeActivity screen, int requestCode) throws Exception {
        // The next start-for-result the screen made must carry the expected request code, for
        // example 8005 for the icon.
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, opened.requestCode);
        // A real 9×16 PNG in the screen's cache dir, named after the request code (8005.png for
        // the icon), so the screen gets a decodable picture back.
        File picture = new File(screen.getCacheDir(), requestCode + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // Both the path and the crop path point at the same file, so the screen finds the picture
        // whichever one it reads.
        media.setCutPath(picture.getPath());
        // The result is delivered to the request that was opened, with PictureSelector's own
        // result builder wrapping the one-item list.
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        return picture.getPath();
    }

    @Test
    public void themeMakerShowsThePickedIconAndPreview() throws Exception {
        ThemeMakeActivity screen = start(ThemeMakeActivity.class, new Intent());
        // Tapping the icon opens the picker with request code 8005. The screen shows the picked
        // file by setting its path as the icon view's tag.
        screen.findViewById(R.id.icon).performClick();
        String icon = pick(screen, 8005);
        await(() -> icon.equals(screen.findViewById(R.id.icon).getTag()));

        RecyclerView previews = screen.findViewById(R.id.rvPreview);
        QuickAdapter<?, ?, ?, ?> adapter = (QuickAdapter<?, ?, ?, ?>) previews.getAdapter();
        Thread.sleep(800); // PictureSelector takes a second open within 800 ms for a double tap
        // The footer's first child adds a preview. It opens the picker with request code 8006, and
        // the picked path must then appear in the adapter's data.
        adapter.getFooterLayout().getChildAt(0).performClick();
        String preview = pick(screen, 8006);
        await(() -> adapter.getData().contains(preview));
    }

    @Test
    public void testScreenRowsShowTitlesAndTheSecondToasts() {
        TestActivity screen = start(TestActivity.class, new Intent());
        // Each row's title is its first child. Clicking the second row shows a toast made of its
        // name followed by " OnClick".
        assertEquals("wttv0", ((TextView) screen.firstTitleView.getChildAt(0)).getText().toString());
        screen.secondTitleView.performClick();
        assertEquals("wttv1 OnClick", ShadowToast.getTextOfLatestToast());
    }
}
