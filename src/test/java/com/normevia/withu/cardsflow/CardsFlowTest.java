/*
 * Robolectric tests that start the main activity on a 360×640 dp xhdpi screen and drive the
 * cards-flow fragment it holds: the weather line and screen, notification lists, widget and
 * shortcut cards, stock indexes, groups and recent apps. Each test first sets its inputs (server
 * base URLs as system properties, shadow location and usage stats, package manager entries, stored
 * rows), then calls start(), then acts and waits. waitFor alternates real sleeps with advancing
 * the main looper's clock, so background threads and delayed main-thread work both progress, and
 * it fails after about 20 s. settle runs only what is already due, without moving the clock, and
 * never fails. tearDown restores the shared base URLs, clears the uncaught-exception handler
 * before closing the store, and disconnects any listener still bound.
 */
package com.normevia.withu.cardsflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import cn.sinajs.hq.QuoteServer;
import com.baidu.map.weather.WeatherApiServer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.normevia.popoo.R;
import com.normevia.popoo.StandIns;
import com.normevia.popoo.popoo.PopooActivity;
import com.normevia.withu.app.mvpbase.MVPBaseFragment;
import com.normevia.withu.cardsflow.cardsflow.CardsFlowFragment;
import com.normevia.withu.cardsflow.cardsflow.presenter.CardsFlowPresenter;
import com.normevia.withu.cardsflow.cardsflow.cards.CardsFlowCard;
import com.normevia.withu.cardsflow.cardsflow.cards.ShortcutsCardView;
import com.normevia.withu.launcher.bean.GroupInfo;
import com.normevia.withu.launcher.bean.LaunchableInfo;
import com.normevia.withu.launcher.bean.ShortcutInfoWrapper;
import com.normevia.withu.launcherwidget.widget.LauncherWidgetManager;
import com.normevia.withu.notification.StatusNotificationAdapter;
import com.normevia.withu.notification.StatusNotificationListenerService;
import com.normevia.withu.notification.StatusNotificationManager;
import com.normevia.withu.notification.bean.StatusBarNotificationWrapper;
import com.normevia.withu.data.setting.SettingData;
import com.normevia.withu.shortcuts.ShortcutManager;
import com.normevia.withu.tinytools.stock.StockIndexLayout;
import com.normevia.withu.tinytools.stock.StockIndexView;
import com.normevia.withu.weather.BaiduWeather;
import com.normevia.withu.weather.BaiduWeatherEntity;
import com.normevia.withu.weather.LauncherWeatherActivity;
import com.shared.data.core.stock.source.ContentSource;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.lang.reflect.Method;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import core.app.data.db.Persistent;
import lib.app.core.box.PersistentStore;
import lib.app.core.storage.local.kv.KeyValueStore;
import lib.app.data.widget.WidgetStore;
import lib.kit.location.LocationHelper;
import lib.launcher.data.db.GroupInfoRepository;

/**
 * The cards flow in the main screen's sheet, with the server stand-ins: each job from its start to its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardsFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are set by start(), so a test reads activity, controller or cards only after calling
     * it.
     */
    private ActivityController<PopooActivity> controller;
    private PopooActivity activity;
    private CardsFlowFragment cards;

    @Before
    public void standIns() throws Exception {
        // StandIns.start() runs before every test. The storage permissions are granted so the
        // app's file access doesn't stop at a permission check.
        StandIns.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The app back on the shared stand-ins; ObjectBox's open-file check deadlocks with a store left open. */
    @After
    public void tearDown() {
        // Tests replace these base URLs with a fixed-day weather server, a counting quote server
        // or an unreachable port. Both are set back to StandIns' own before the next test.
        System.setProperty(BaiduWeather.BASE_URL_PROPERTY, StandIns.weather.getBaseUrl());
        System.setProperty(ContentSource.BASE_URL_PROPERTY, StandIns.quotes.getBaseUrl());
        // the app's work still running then fails on the closed store: not through Bugly's handler, which exits
        Thread.setDefaultUncaughtExceptionHandler(null);
        PersistentStore.getStore().close();
        NotificationListenerService listener = StatusNotificationManager.Companion.getService();
        if (listener != null) listener.onListenerDisconnected(); // it goes with this test's app: later tests start unbound
    }

    private void start() throws InterruptedException {
        // An ACTION_MAIN intent, the way the launcher starts the activity.
        controller = Robolectric.buildActivity(PopooActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, PopooActivity.class));
        activity = controller.setup().get();
        // One second of main-looper time lets delayed start-up work run before the fragment is
        // taken from the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cards = activity.getCardsFlowFragment();
        // The default cards load in their order, the stocks after the others read here.
        waitFor(() -> cards.getStockIndexLayout() != null);
    }

    /** Lets the main looper and the app's background work run until done holds (at most ~20 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms give the 20 s limit. Each round sleeps in real time for background
        // threads, then advances the looper clock by the same 50 ms so posted delays come due.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a condition that never held fails the test here.
        assertTrue(done.getAsBoolean());
    }

    /** The weather stand-in on a fixed day, the app pointed at it, and a device located in 北京市. */
    private ZonedDateTime weatherAndLocation(boolean granted) throws Exception {
        // A fixed instant makes the weather server's answers repeatable. beijing(day) rebuilds the
        // same answer for the expected values.
        ZonedDateTime day = ZonedDateTime.of(2024, 3, 8, 14, 0, 0, 0, ZoneOffset.UTC);
        // Port 0 lets the server take any free port, and its base URL is read back after it
        // starts.
        System.setProperty(BaiduWeather.BASE_URL_PROPERTY,
                WeatherApiServer.start(0, Clock.fixed(day.toInstant(), ZoneOffset.UTC)).getBaseUrl());
        LocationManager manager = app.getSystemService(LocationManager.class);
        // GPS is enabled with a last known location stamped with the current time, so the app can
        // use that location instead of waiting for a fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setLocality("北京市");
        // The geocoder shadow returns this one address for any lookup, so its locality is the city
        // the app asks the weather for.
        shadowOf(LocationHelper.getClient().getGeocoder()).setFromLocation(Collections.singletonList(address));
        // granted decides whether the app already holds location permission when it starts.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return day;
    }

    private static BaiduWeatherEntity.Result beijing(ZonedDateTime day) {
        // The server's answer for that city and day is parsed with Gson, and its first result is
        // the one the app shows.
        return new Gson().fromJson(WeatherApiServer.answer("beijing", "json", "k", day), BaiduWeatherEntity.class)
                .getResults().get(0);
    }

    @Test
    public void tappingTheWeatherLineWithoutLocationAsksForItThenShowsTheStandInsWeather() throws Exception {
        ZonedDateTime day = weatherAndLocation(false);
        start();
        TextView line = activity.findViewById(R.id.tvLine2);
        // Without location permission the weather line keeps its default text.
        assertEquals(app.getString(R.string.default_weather_cards_flow), line.getText().toString());

        activity.findViewById(R.id.layoutSummary).performClick();
        // Tapping the summary asks for permissions, and the request must include fine location.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED, one entry for each of the two permissions the
        // request is expected to hold.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, 0});

        BaiduWeatherEntity.WeatherData today = beijing(day).getWeatherData().get(0);
        // The expected line formats today's weather with its temperature, formatted the way the
        // app's entity formats it.
        String expected = app.getString(R.string.weather_and_wendu, today.getWeather(),
                BaiduWeatherEntity.formatTemperature(today));
        waitFor(() -> expected.equals(line.getText().toString()));
    }

    @Test
    public void weatherScreenShowsTheLocatedCitysForecast() throws Exception {
        ZonedDateTime day = weatherAndLocation(true);
        start();
        activity.findViewById(R.id.layoutSummary).performClick();
        // With permission already granted, the tap opens the weather screen instead of asking.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherWeatherActivity.class.getName(), started.getComponent().getClassName());

        // Built from the intent the app started, so whatever extras it set are passed on.
        LauncherWeatherActivity screen = Robolectric.buildActivity(LauncherWeatherActivity.class, started).setup().get();
        LinearLayout days = screen.findViewById(R.id.layoutWeatherDays);
        List<BaiduWeatherEntity.WeatherData> forecast = beijing(day).getWeatherData();
        // One row per forecast day. Each row must show that day's weather and temperature in the
        // same order.
        waitFor(() -> days.getChildCount() == forecast.size());
        for (int i = 0; i < forecast.size(); i++) {
            View row = days.getChildAt(i);
            assertEquals(forecast.get(i).getWeather(), ((TextView) row.findViewById(R.id.tvDayWeather)).getText().toString());
            assertEquals(forecast.get(i).getTemperature(),
                    ((TextView) row.findViewById(R.id.tvDayTemperature)).getText().toString());
        }

        // The last fetched weather is kept under this key. It is compared after the failed
        // refresh.
        String cached = KeyValueStore.get("cache/weatherLast");
        assertNotNull(cached);
        System.setProperty(BaiduWeather.BASE_URL_PROPERTY, "http://127.0.0.1:9"); // nothing answers: a refresh fails
        screen.findViewById(R.id.btnWeatherRefresh).performClick();
        TextView status = screen.findViewById(R.id.tvWeatherStatus);
        // The failure message is formatted with the city name.
        waitFor(() -> screen.getString(R.string.weather_fetch_fail, "北京").equals(status.getText().toString()));
        assertEquals(cached, KeyValueStore.get("cache/weatherLast")); // the last weather is kept
    }

    /** Posts a mail notification, or with ongoing a player's (which shows in its own layout). */
    private static StatusBarNotification posted(StatusNotificationListenerService service, int id, String title, boolean ongoing) {
        // The channel id "c" only satisfies the builder. The small icon is required for the
        // notification to be built.
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle(title).setSmallIcon(android.R.drawable.ic_dialog_info).setOngoing(ongoing).build();
        // ongoing also picks the package, so the player's notification and the mail ones come from
        // different apps.
        String pkg = ongoing ? "com.spotify.music" : "com.example.mail";
        // postTime is 10 s ago plus id milliseconds, so a larger id is newer: id 1 is 9999 ms old
        // and id 2 is 9998 ms old.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis() - 10000 + id);
        // It is added to the shadow's active list before the callback, so the service's active
        // notifications already hold it when the app reads them.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }

    private List<String> notificationTitles() {
        List<String> titles = new ArrayList<>();
        // Titles are taken in the adapter's order. String.valueOf turns a missing title into
        // "null" rather than throwing.
        for (StatusBarNotificationWrapper item : ((StatusNotificationAdapter) cards.getNotificationList().getAdapter()).getData()) {
            titles.add(String.valueOf(item.getTitle()));
        }
        return titles;
    }

    @Test
    public void notificationCardsFollowPostsAndRemovals() throws Exception {
        // Listing the service in the secure setting before start makes the app see it as an
        // enabled listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, StatusNotificationListenerService.class).flattenToString());
        start();
        // The service is created and connected by hand, standing in for the system binding it.
        StatusNotificationListenerService service = Robolectric.setupService(StatusNotificationListenerService.class);
        service.onListenerConnected();

        StatusBarNotification first = posted(service, 1, "Lunch?", false);
        posted(service, 2, "Train at 9", false);
        // The newest comes first, as the post times above order them.
        waitFor(() -> notificationTitles().equals(Arrays.asList("Train at 9", "Lunch?")));

        // The cancel drops the notification from the shadow's active list before the removal
        // callback, so both agree that it is gone.
        service.cancelNotification(first.getKey());
        service.onNotificationRemoved(first);
        waitFor(() -> notificationTitles().equals(Collections.singletonList("Train at 9")));

        posted(service, 3, "Parcel delivered", false);
        // The new post goes on top of the one left.
        waitFor(() -> notificationTitles().equals(Arrays.asList("Parcel delivered", "Train at 9")));

        posted(service, 4, "Now playing", true);
        // The ongoing player notification is shown in this separate list, so the list becoming
        // visible is what is awaited.
        RecyclerView remote = cards.getRemoteNotificationList();
        waitFor(() -> remote.getVisibility() == View.VISIBLE);
        // getPresenter is not public, so reflection reaches it to make the card reload after the
        // setting changes.
        Method presenter = MVPBaseFragment.class.getDeclaredMethod("getPresenter");
        presenter.setAccessible(true);
        for (boolean on : new boolean[] {false, true}) { // its setting off, then on again
            SettingData.INSTANCE.setNotificationRemoteViewsCardsEnabled(on);
            ((CardsFlowPresenter) presenter.invoke(cards)).refreshNotificationRemoteViews();
            // With the setting off the list must be GONE, and with it on VISIBLE.
            waitFor(() -> remote.getVisibility() == (on ? View.VISIBLE : View.GONE));
        }
    }

    /**
     * Returns the first card whose content is a widget host view, or null when there is none.
     * Every child of the container must be a CardsFlowCard, or the cast throws.
     */
    private AppWidgetHostView widgetCard(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View content = ((CardsFlowCard) container.getChildAt(i)).getContent();
            if (content instanceof AppWidgetHostView) return (AppWidgetHostView) content;
        }
        return null;
    }

    @Test
    public void widgetPickedIsAddedAsACardAndRemovedFromItsLongPress() throws Exception {
        start();
        // The host's shadow hands out 7 as the next allocated id, so the test knows the id before
        // the pick.
        ShadowAppWidgetHost host = Shadow.extract(LauncherWidgetManager.getInstance().getHost());
        host.setAppWidgetIdToAllocate(7);
        activity.findViewById(R.id.btnAddWidget).performClick();
        // The add button starts the system widget picker for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());

        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        // The provider uses one of the app's own layouts, so the host view has something to
        // inflate.
        info.provider = new ComponentName(app, "com.normevia.popoo.ClockWidget");
        info.initialLayout = R.layout.item_bene_mind;
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, info);
        // Binding widget 7 first and then returning its id is how the picker's answer is
        // simulated.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        ViewGroup container = activity.findViewById(R.id.cardsContainer);
        waitFor(() -> widgetCard(container) != null);
        assertEquals(7, widgetCard(container).getAppWidgetId());
        // The widget is also stored under its id, not just shown.
        assertNotNull(WidgetStore.get(7));

        // A long press asks for confirmation, and the positive button removes both the card and
        // the stored row.
        widgetCard(container).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> widgetCard(container) == null && WidgetStore.get(7) == null);
    }

    /** Lets the main looper run what is due, its clock held, for 2 s and then (at most ~20 s) until done holds. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // && binds tighter than ||, so the first 40 rounds (2 s) run whatever done says. Later
        // rounds stop once done holds, and a condition never met just ends the loop after 400
        // rounds.
        for (int i = 0; i < 40 || i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // idle() runs only tasks already due, so delayed work such as polls doesn't come due
            // on its own.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether the main screen's coroutines have all ended, so that each fetch they made has been answered. */
    private boolean quiet() {
        // Both the activity's and the fragment's lifecycle scopes are checked.
        for (LifecycleOwner owner : new LifecycleOwner[] {activity, cards}) {
            // The scope's Job is the parent of each coroutine launched in it, so its children are
            // the running work.
            Job scope = LifecycleOwnerKt.getLifecycleScope(owner).getCoroutineContext().get(Job.Key);
            for (Job job : SequencesKt.asIterable(scope.getChildren())) {
                // Any unfinished child means not quiet. A scope with no children counts as quiet.
                if (!job.isCompleted()) return false;
            }
        }
        return true;
    }

    /**
     * Rebinds each view to the index it already holds, the way a reused view is bound again.
     */
    private static void bindAgain(StockIndexLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            StockIndexView view = (StockIndexView) layout.getChildAt(i);
            view.bind(view.getStockIndex());
        }
    }

    @Test
    public void stockIndexesShowTheStandInsQuotesAndRefresh() throws Exception {
        // A one-element array, so the anonymous Clock reads the time the test moves forward.
        Instant[] now = {Instant.parse("2024-03-08T02:00:00Z")};
        AtomicInteger asked = new AtomicInteger(); // requests to the quote server
        // Port 0 picks a free port. The server reads the time from this clock.
        QuoteServer quotes = QuoteServer.start(0, new Clock() {
            @Override public ZoneId getZone() { return ZoneOffset.UTC; }
            @Override public Clock withZone(ZoneId zone) { return this; }
            // Each reading of the server's clock counts as one request in asked.
            @Override public Instant instant() { asked.incrementAndGet(); return now[0]; }
        });
        System.setProperty(ContentSource.BASE_URL_PROPERTY, quotes.getBaseUrl());
        start();
        // Three index views are expected before their values are checked.
        waitFor(() -> cards.getStockIndexLayout().getChildCount() == 3);
        settle(this::quiet); // the start-up fetches (the show's, its refreshes', the stored indexes'), before any poll
        View first = cards.getStockIndexLayout().getChildAt(0);
        TextView index = first.findViewById(R.id.content);
        // The first view's title is checked, and its value is compared with the sh000001 quote
        // below.
        assertEquals("上证指数", ((TextView) first.findViewById(R.id.title)).getText().toString());
        for (int round = 0; round < 2; round++) {
            // The quote line for the current instant is split on commas, and its second field is
            // the value the first view must show.
            double expected = Double.parseDouble(QuoteServer.quote("sh000001", now[0]).split(",")[1]);
            // A text of one character or less is not parsed. Thousands commas are removed first,
            // for example "3,012.34" becomes 3012.34, and a difference under 0.006 allows rounding
            // to two decimals.
            waitFor(() -> index.getText().length() > 1 && Math.abs(
                    Double.parseDouble(index.getText().toString().replace(",", "")) - expected) < 0.006);
            // The server's clock moves 600 s, so the second round checks the value for a later
            // instant.
            now[0] = now[0].plusSeconds(600);
        }

        StockIndexLayout layout = cards.getStockIndexLayout();
        settle(this::quiet); // the other indexes' polls under way, before the count
        layout.refresh(); // polling afresh
        settle(this::quiet); // answers can be slow on a loaded machine
        // sent is taken after the restarted polling has settled. With three indexes the expected
        // growth is 3 bind fetches plus 3 polls.
        int sent = asked.get();
        bindAgain(layout); // while polling, as a reused view is
        settle(this::quiet);
        // 5.1 s of main-looper time, which by the count asserted next lets each index poll once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        settle(this::quiet);
        assertEquals(sent + 6, asked.get()); // each index's fetch on the bind, then one poll each, not two
    }

    private List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // Groups are named by their name and apps by their package, so one list type covers
            // both cards.
            names.add(item instanceof GroupInfo ? ((GroupInfo) item).groupName : ((LaunchableInfo) item).getPackageName());
        }
        return names;
    }

    @Test
    public void groupsCardListsTheStoredGroupsAndATapOpensThatGroupsPanel() throws Exception {
        GroupInfo work = new GroupInfo();
        work.groupName = "Work";
        GroupInfo games = new GroupInfo();
        games.groupName = "Games";
        // groupIndex 1 orders Games after Work, which keeps index 0.
        games.groupIndex = 1;
        GroupInfoRepository.update(work);
        GroupInfoRepository.update(games);
        start();
        RecyclerView groups = (RecyclerView) cards.getGroupView();
        // The groups card lists what the repository holds, ordered by group index.
        assertEquals(Arrays.asList("Work", "Games"), names(groups));

        // Tapping the second group opens its panel as a fragment tagged LauncherGroupFragment,
        // with that GroupInfo in its arguments.
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("LauncherGroupFragment");
        assertEquals("Games", ((GroupInfo) panel.requireArguments().getParcelable("GroupInfo")).groupName);

        GroupInfoRepository.delete(work);
        // Pausing and resuming reloads the groups, and the list is checked straight after with no
        // wait.
        controller.pause().resume();
        assertEquals(Collections.singletonList("Games"), names(groups));
    }

    @Test
    public void recentAppsAreListedFromUsageStatsAndATapLaunchesOne() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        // Registering the mail activity with a launcher intent filter makes it a launchable app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, launcher);
        long now = System.currentTimeMillis();
        UsageStatsManager usage = app.getSystemService(UsageStatsManager.class);
        // The app was last used 2 min ago and mail 1 min ago, so mail is listed first.
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                .setPackageName(app.getPackageName()).setFirstTimeStamp(now - 7200000).setLastTimeStamp(now - 120000).build());
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.mail").setFirstTimeStamp(now - 3600000).setLastTimeStamp(now - 60000).build());
        start();
        RecyclerView recent = cards.getBeneMindView().getRecyclerView();
        waitFor(() -> names(recent).equals(Arrays.asList("com.example.mail", app.getPackageName())));

        // Lets delayed main-thread work from the list finish before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        recent.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(mail, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void pickedShortcutIsListedStoredAsShortcutInfoWrapperAndLaunches() throws Exception {
        start();
        // The add button starts a shortcut picker for a result. The picker's answer is an
        // ACTION_CREATE_SHORTCUT intent for the mail app's shortcut activity.
        activity.findViewById(R.id.btnAddShortcut).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT)
                .setComponent(new ComponentName("com.example.mail", "com.example.mail.Shortcut"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, create);
        // The app must start that create-shortcut intent in turn, again for a result.
        assertEquals(create.getComponent(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent());
        Intent mailAnna = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:anna@example.com"));
        // The second result carries the shortcut's intent and name, as the create-shortcut
        // protocol returns them.
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, mailAnna).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Mail Anna"));

        RecyclerView list = ((ShortcutsCardView) cards.getShortcutView()).getRecyclerView();
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        assertEquals("Mail Anna", ((ShortcutManager.Shortcut) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getName());
        // The shortcut is also stored as one ShortcutInfoWrapper whose short label is the returned
        // name.
        List<ShortcutInfoWrapper> stored = Persistent.get().boxFor(ShortcutInfoWrapper.class).getAll();
        assertEquals(1, stored.size());
        assertEquals("Mail Anna", stored.get(0).shortLabel);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the shortcut starts an intent with the same mailto data.
        assertEquals(mailAnna.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
