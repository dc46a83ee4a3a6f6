/*
 * Drives the launcher's group screens and A-Z search screen end to end under Robolectric. Each
 * test first calls start, which installs three launchable packages into the shadow package
 * manager, opens the main activity and files Mail and Maps under group "Work". After that a test
 * acts only through views, touch events, dialogs and keypads. The helpers share the activity field
 * and the main looper. waitFor alternates real sleeps with looper idling, so the app's background
 * threads and its main-thread updates both move on before assertions read the repositories or
 * adapter data.
 */
package com.normevia.withu.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normevia.popoo.R;
import com.normevia.popoo.StandIns;
import com.normevia.popoo.popoo.PopooActivity;
import com.normevia.withu.cardsflow.cardsflow.CardsFlowSettingsApplicationGroupActivity;
import com.normevia.withu.group.edit.GroupEditFragment;
import com.normevia.withu.launcher.LauncherDataHub;
import com.normevia.withu.launcher.bean.GroupInfo;
import com.normevia.withu.launcher.bean.LaunchableInfo;
import com.normevia.withu.notification.StatusNotificationListenerService;
import com.normevia.withu.notification.StatusNotificationManager;
import com.normevia.withu.search.AppsByAlphabetFragment;
import com.normevia.withu.search.LaunchableAlphabetAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.launcher.AppSettings;
import lib.app.core.box.PersistentStore;
import lib.launcher.data.db.GroupInfoRepository;
import lib.launcher.data.db.LaunchableInfoRepository;

/**
 * App groups from the main screen's groups card (panel, lock, editor, badges), a new group from its settings
 * screen, and the A-Z apps panel, over apps installed in the package manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupsAndSearchTest {
    /**
     * Mail and Maps share the com.example prefix that start uses to put them in "Work". WEIXIN is
     * left as start finds it, so it is the app the editor's strip and the T9 search can add or
     * find on its own.
     */
    private static final String MAIL = "com.example.mail", MAPS = "com.example.maps", WEIXIN = "com.tencent.mm";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start, which every test calls before any helper reads this field.
     */
    private PopooActivity activity;

    @After
    public void closeStore() {
        // the app's work still running then fails on the closed store: not through Bugly's handler, which exits
        Thread.setDefaultUncaughtExceptionHandler(null);
        PersistentStore.getStore().close();
        // Checked for null because only the badge test connects a listener here.
        NotificationListenerService listener = StatusNotificationManager.Companion.getService();
        if (listener != null) listener.onListenerDisconnected(); // it goes with this test's app: later tests start unbound
    }

    /** Installs a launcher app with the label (also for the assistant's "open" test). */
    public static void install(String pkg, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // This is the component the alphabet test expects to be started when 微信 is tapped.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** Mail, Maps and 微信 installed, the main screen started with the action, then Mail and Maps in group "Work". */
    private void start(String action) throws Exception {
        StandIns.start();
        // Granted before the activity is set up, so its first start already holds them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        install(MAIL, "Mail");
        install(MAPS, "Maps");
        install(WEIXIN, "微信");
        // Saved before the activity starts, so the groups card sees it on its first load; as the
        // only group, it sits at position 0.
        GroupInfo work = new GroupInfo();
        work.groupName = "Work";
        GroupInfoRepository.update(work);
        // setup runs create, start and resume. The intent's action selects the screen, as the
        // alphabet test shows with its own action.
        activity = Robolectric.buildActivity(PopooActivity.class, new Intent(action).setClass(app, PopooActivity.class))
                .setup().get();
        // The rows come from the app's own scan of the package manager. Waiting for all three
        // means the regrouping below sees every row.
        waitFor(() -> packages(LaunchableInfoRepository.queryAll()).containsAll(Arrays.asList(MAIL, MAPS, WEIXIN)));
        List<LaunchableInfo> apps = LaunchableInfoRepository.queryAll();
        for (LaunchableInfo info : apps) {
            // Only Mail and Maps match the prefix. All three rows are read and all three are saved
            // back, with two of them changed.
            if (info.getPackageName().startsWith("com.example")) info.setGroupName("Work");
        }
        LaunchableInfoRepository.saveAll(apps);
    }

    private static void idle() {
        // Advances the main looper's clock by one second and runs every task that falls due. That
        // is long enough for the long press the drag test holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the main looper and the app's background work run until done holds (at most ~20 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Maps each item to its group name if it is a GroupInfo, and otherwise to its package name,
     * keeping the order. Any other item type fails the cast. The same helper therefore compares
     * group lists against names such as "Work" and app lists against package names.
     */
    private static List<String> packages(List<?> apps) {
        List<String> names = new ArrayList<>();
        for (Object app : apps) names.add(app instanceof GroupInfo ? ((GroupInfo) app).groupName
                : ((LaunchableInfo) app).getPackageName());
        return names;
    }

    private static List<?> data(RecyclerView list) {
        // Assumes the list's adapter is a BaseQuickAdapter and returns its data list.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static void click(RecyclerView list, int position) {
        // The holder is null until the row has been laid out, which would throw here. Callers wait
        // for the holder first wherever the list may still be loading.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private RecyclerView groupsCard() throws InterruptedException {
        // The cards fragment builds the groups view only after the activity is set up, hence the
        // wait.
        waitFor(() -> activity.getCardsFlowFragment().getGroupView() != null);
        return (RecyclerView) activity.getCardsFlowFragment().getGroupView();
    }

    /** Taps group "Work" on the groups card and waits until its panel lists its two apps. */
    private LauncherGroupFragment openGroup() throws InterruptedException {
        RecyclerView card = groupsCard();
        waitFor(() -> card.findViewHolderForAdapterPosition(0) != null);
        click(card, 0);
        // One second of looper time lets the panel's fragment transaction commit before the panel
        // is looked up by its tag.
        idle();
        LauncherGroupFragment panel = (LauncherGroupFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("LauncherGroupFragment");
        // A size of 2 means the panel has loaded exactly Mail and Maps.
        waitFor(() -> panel.getLaunchInfoAdapter() != null && panel.getLaunchInfoAdapter().getData().size() == 2);
        return panel;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 100, so every gesture built from these events is purely vertical.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    private static void menu(LauncherGroupFragment panel, int item) {
        // Runs the looper after the release, so the item's action and any dialog it opens take
        // effect.
        pull(panel, item);
        idle();
    }

    /** Pulls the panel's menu down until the item shows in full and lets go on it (the looper not run). */
    private static void pull(LauncherGroupFragment panel, int item) {
        RecyclerView list = panel.getRecyclerView();
        ViewGroup parent = (ViewGroup) list.getParent();
        // The menu is taken as the last child of the list's parent.
        ViewGroup menu = (ViewGroup) parent.getChildAt(parent.getChildCount() - 1);
        int deadZone = menu.getChildAt(menu.getChildCount() - 1).getHeight() / 2;
        // y is 200 plus twice the sum of the distance from the item's top to the menu's bottom,
        // half the height of the menu's last child, and one pixel. Example: a menu 300 px high,
        // item top 100 and last child 80 px give deadZone 40 and y = 200 + 2 × (40 + 300 − 100 +
        // 1) = 682.
        float y = 200 + 2 * (deadZone + menu.getHeight() - menu.getChildAt(item).getTop() + 1);
        // Down at 100 and a first move to 200 start the pull before the jump to y. Lifting at that
        // same y releases over the item.
        touch(list, MotionEvent.ACTION_DOWN, 100);
        touch(list, MotionEvent.ACTION_MOVE, 200);
        touch(list, MotionEvent.ACTION_MOVE, y);
        touch(list, MotionEvent.ACTION_UP, y);
    }

    /** How many apps of the group the launcher's data hub (re-read after each change) holds. */
    private static long shown(String group) {
        // Counts the apps in the hub's current list whose group name matches. A null value, before
        // the hub's first load, would throw here.
        return LauncherDataHub.getLaunchableLiveData().getValue().stream().filter(a -> group.equals(a.getGroupName())).count();
    }

    private static void keys(View keyboard, int... ids) {
        // Clicks each key in the order given, then gives the looper one second for whatever the
        // keys posted.
        for (int id : ids) keyboard.findViewById(id).performClick();
        idle();
    }

    private static void ok() {
        // Confirms the most recently shown dialog, which must be a MaterialDialog. The looper is
        // not run here, so callers wait afterwards.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE)
                .performClick();
    }

    @Test
    public void groupPanelListsAndLaunchesItsAppsAndDeletingItReturnsThemToDefault() throws Exception {
        start(Intent.ACTION_MAIN);
        RecyclerView card = groupsCard();
        waitFor(() -> card.findViewHolderForAdapterPosition(0) != null);
        click(card, 0);
        // Commits the card tap's transaction at once, so the panel can be found and closed before
        // its list is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        LauncherGroupFragment first = (LauncherGroupFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("LauncherGroupFragment");
        first.requireView().findViewById(R.id.btnBack).performClick(); // before its list is read
        waitFor(() -> !first.isAdded());
        // Closing the panel that early must leave the group in place.
        assertEquals(Collections.singletonList("Work"), packages(GroupInfoRepository.getGroups()));

        LauncherGroupFragment panel = openGroup();
        LaunchableInfo app0 = panel.getLaunchInfoAdapter().getData().get(0);
        click(panel.getRecyclerView(), 0);
        // Tapping the first app must start that app's own component, which the shadow application
        // records as its next started activity.
        assertEquals(app0.buildComponentName(), shadowOf(app).getNextStartedActivity().getComponent());

        // Menu item 1 asks to delete the group, and ok confirms the dialog that opens.
        menu(panel, 1);
        ok();
        waitFor(() -> GroupInfoRepository.getGroups().isEmpty() && data(card).isEmpty() && !panel.isAdded());
        // Deleting the group moves its apps to "Default" rather than removing them.
        assertTrue(packages(LaunchableInfoRepository.queryByGroup("Default")).containsAll(Arrays.asList(MAIL, MAPS)));
    }

    @Test
    public void lockedGroupOpensWithItsPasswordOrTheFingerprint() throws Exception {
        start(Intent.ACTION_MAIN);
        LauncherGroupFragment panel = openGroup();
        menu(panel, 2); // lock: no fingerprint on the device, so the pad takes a new password
        View pad = panel.requireView().findViewById(R.id.t9LayoutView);
        // Keys 1-2-3 followed by layout12 set the password, just as 4-5-6 with layout12 later
        // saves "456".
        keys(pad, R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout12);
        waitFor(() -> GroupInfoRepository.getGroups().get(0).isLock && !panel.isAdded());

        LauncherGroupFragment locked = openGroup();
        View cover = locked.requireView().findViewById(R.id.realtimeBlurCover);
        View lockPad = locked.requireView().findViewById(R.id.t9LayoutView);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // 9 followed by submit is a wrong code: it shows the failure toast and leaves the cover
        // up.
        keys(lockPad, R.id.layout9, R.id.layout12);
        assertEquals(app.getString(R.string.auth_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cover.getVisibility());
        // A long press on layout11 clears what was typed. After that, 1-2-3 alone hides the cover,
        // without layout12.
        lockPad.findViewById(R.id.layout11).performLongClick();
        keys(lockPad, R.id.layout1, R.id.layout2, R.id.layout3);
        assertEquals(View.GONE, cover.getVisibility());

        menu(locked, 2); // unlock
        waitFor(() -> !GroupInfoRepository.getGroups().get(0).isLock && !locked.isAdded());
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        LauncherGroupFragment relock = openGroup();
        menu(relock, 2);
        // Passing the prompt leads on to the pad, which asks for the new password.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        View newPad = relock.requireView().findViewById(R.id.t9LayoutView);
        keys(newPad, R.id.layout4);
        newPad.findViewById(R.id.layout11).performLongClick(); // cleared: still asking for the new password
        idle();
        assertEquals(View.VISIBLE, newPad.getVisibility());
        keys(newPad, R.id.layout4, R.id.layout5, R.id.layout6, R.id.layout12);
        waitFor(() -> "456".equals(GroupInfoRepository.getGroups().get(0).password) && !relock.isAdded());

        LauncherGroupFragment byFinger = openGroup();
        // With a fingerprint available, the locked group still opens covered. Passing the prompt
        // alone then removes the cover, with no code typed.
        assertEquals(View.VISIBLE, byFinger.requireView().findViewById(R.id.realtimeBlurCover).getVisibility());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(View.GONE, byFinger.requireView().findViewById(R.id.realtimeBlurCover).getVisibility());
    }

    @Test
    public void editorKeepsItsGroupOnAnEarlyBackAndAddedRemovedAndReorderedAppsAndAnEmptiedGroupIsGone() throws Exception {
        start(Intent.ACTION_MAIN);
        LauncherGroupFragment panel = openGroup();
        // Only pulls, without idling, so the editor is fetched from the panel's parent fragment
        // manager before the looper has run.
        pull(panel, 0);
        GroupEditFragment early = (GroupEditFragment) panel.getParentFragmentManager()
                .findFragmentById(R.id.replaceGroupEdit);
        early.requireView().findViewById(R.id.btnBack).performClick(); // before its list is read: the group with its apps stays
        waitFor(() -> !early.isAdded());
        assertEquals(Collections.singletonList("Work"), packages(GroupInfoRepository.getGroups()));
        menu(panel, 0);
        GroupEditFragment editor = (GroupEditFragment) panel.getParentFragmentManager()
                .findFragmentById(R.id.replaceGroupEdit);
        // bottom is the strip of apps outside the group, and grid holds the group's apps. Both
        // fill asynchronously, hence the wait below.
        RecyclerView bottom = editor.requireView().findViewById(R.id.bottomRecyclerView);
        RecyclerView grid = editor.requireView().findViewById(R.id.rvGroup);
        waitFor(() -> editor.getGroupLaunchInfoAdapter() != null && editor.getGroupLaunchInfoAdapter().getData().size() == 2
                && packages(data(bottom)).contains(WEIXIN));
        assertFalse(packages(data(bottom)).contains(MAIL));

        // Tapping an app in the grid takes it out of the group, leaving Work with only Maps.
        click(grid, packages(editor.getGroupLaunchInfoAdapter().getData()).indexOf(MAIL));
        waitFor(() -> packages(LaunchableInfoRepository.queryByGroup("Work")).equals(Collections.singletonList(MAPS)));
        idle();
        // Tapping an app in the strip adds it at the end, so Work becomes Maps, then 微信.
        click(bottom, packages(data(bottom)).indexOf(WEIXIN));
        Thread.sleep(300); // the move's background work under way: the strip's list changes on the main thread only
        assertTrue(packages(data(bottom)).contains(WEIXIN));
        waitFor(() -> packages(LaunchableInfoRepository.queryByGroup("Work")).equals(Arrays.asList(MAPS, WEIXIN)));
        idle();

        // After the add, Maps is at position 0 and 微信 at position 1.
        View weixin = grid.findViewHolderForAdapterPosition(1).itemView;
        View maps = grid.findViewHolderForAdapterPosition(0).itemView;
        ShadowChoreographer.setPaused(true); // frames as the clock moves, while the drag runs
        long down = SystemClock.uptimeMillis();
        float y = weixin.getTop() + weixin.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, weixin.getLeft() + 10, y, 0));
        idle(); // held past the long press: the drag starts
        // Steps left 20 px per move with 50 ms of looper time each, until the finger is past Maps'
        // left edge.
        for (int x = weixin.getLeft() + 10; x > maps.getLeft(); x -= 20) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, maps.getLeft(), y, 0));
        ShadowChoreographer.setPaused(false);
        // Dropping 微信 on Maps swaps the two in the saved order, while Mail stays in Default after
        // its removal.
        waitFor(() -> packages(LaunchableInfoRepository.queryByGroup("Work")).equals(Arrays.asList(WEIXIN, MAPS)));
        assertTrue(packages(LaunchableInfoRepository.queryByGroup("Default")).contains(MAIL));

        idle();
        // Each tap at position 0 removes the group's current first app. Waiting on the hub between
        // the two taps lets the first removal land before the second.
        click(grid, 0);
        waitFor(() -> shown("Work") == 1);
        idle();
        click(grid, 0);
        waitFor(() -> shown("Work") == 0); // saved, then read again
        // Going back with the group now empty deletes it, unlike the early back above, which kept
        // the group.
        editor.requireView().findViewById(R.id.btnBack).performClick();
        waitFor(() -> GroupInfoRepository.getGroups().isEmpty() && !editor.isAdded());
    }

    @Test
    public void newGroupIsListedAndTakesAppsInTheOrderAdded() throws Exception {
        start(Intent.ACTION_MAIN);
        // A second activity on the same app. The group made here must also appear on the main
        // screen's groups card.
        CardsFlowSettingsApplicationGroupActivity settings =
                Robolectric.buildActivity(CardsFlowSettingsApplicationGroupActivity.class).setup().get();
        settings.findViewById(R.id.btnNewGroup).performClick();
        // Text typed into the dialog's input field and confirmed with ok becomes the new group's
        // name.
        DialogInputExtKt.getInputField((MaterialDialog) ShadowDialog.getLatestDialog()).setText("Games");
        ok();
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        // The new group is listed after Work, and an editor for it opens in R.id.replace.
        waitFor(() -> packages(data(list)).equals(Arrays.asList("Work", "Games"))
                && settings.getSupportFragmentManager().findFragmentById(R.id.replace) != null);
        RecyclerView card = groupsCard();
        waitFor(() -> packages(data(card)).equals(Arrays.asList("Work", "Games")));

        GroupEditFragment editor = (GroupEditFragment) settings.getSupportFragmentManager().findFragmentById(R.id.replace);
        RecyclerView bottom = editor.requireView().findViewById(R.id.bottomRecyclerView);
        waitFor(() -> packages(data(bottom)).contains(MAIL));
        // Mail and then Maps are added one at a time, each waited for. The saved indexes record
        // that order: 1 for the first, 2 for the second.
        click(bottom, packages(data(bottom)).indexOf(MAIL));
        waitFor(() -> LaunchableInfoRepository.queryByGroup("Games").size() == 1);
        idle();
        click(bottom, packages(data(bottom)).indexOf(MAPS));
        waitFor(() -> shown("Games") == 2);
        List<LaunchableInfo> games = LaunchableInfoRepository.queryByGroup("Games");
        assertEquals(Arrays.asList(MAIL, MAPS), packages(games));
        assertEquals(Arrays.asList(1, 2), Arrays.asList(games.get(0).getIndex(), games.get(1).getIndex()));
    }

    @Test
    public void groupAppWithNotificationsShowsItsBadge() throws Exception {
        // The badge setting and the listener's entry among the enabled listeners are both set
        // before start, so the app sees them when it loads.
        AppSettings.getInstance().setShowAppNotify(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, StatusNotificationListenerService.class).flattenToString());
        start(Intent.ACTION_MAIN);
        StatusNotificationListenerService service = Robolectric.setupService(StatusNotificationListenerService.class);
        service.onListenerConnected();
        Notification notification = new Notification.Builder(app, "c").setContentTitle("Lunch?")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        // Posted for Mail's package under the current user. The shadow also keeps it as an active
        // notification, so it can be looked up.
        StatusBarNotification sbn = new StatusBarNotification(MAIL, MAIL, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);

        LauncherGroupFragment panel = openGroup();
        RecyclerView grid = panel.getRecyclerView();
        int mail = packages(data(grid)).indexOf(MAIL);
        waitFor(() -> grid.findViewHolderForAdapterPosition(mail).itemView.findViewById(R.id.appNotify)
                .getVisibility() == View.VISIBLE);
        assertNotNull(grid.findViewHolderForAdapterPosition(mail).itemView.findViewById(R.id.appNotify).getBackground());
        // The group holds exactly two apps, so 1 − mail is the other one, Maps, which shows no
        // badge.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(1 - mail).itemView.findViewById(R.id.appNotify)
                .getVisibility());
    }

    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        // Labels come from the adapter's own labelOf, the same text the keyboards search.
        for (Object info : data(list)) labels.add(LaunchableAlphabetAdapter.labelOf((LaunchableInfo) info));
        return labels;
    }

    @Test
    public void alphabetPanelOnAFirstStartListsTheAppsAndKeysNarrowThemToTheOneTapped() throws Exception {
        // This action opens the A-Z panel in R.id.replace2 on the first start.
        start("com.sample.launcher.action.ALPHABET_APPS");
        View panel = ((AppsByAlphabetFragment) activity.getSupportFragmentManager().findFragmentById(R.id.replace2))
                .requireView();
        RecyclerView list = panel.findViewById(R.id.launchableRecyclerView);
        waitFor(() -> labels(list).containsAll(Arrays.asList("Mail", "Maps", "微信")));
        // 微信 sorts after the Latin labels, last in the list.
        assertEquals("微信", labels(list).get(labels(list).size() - 1));

        panel.findViewById(R.id.ivKeyboard).performClick();
        View qwert = panel.findViewById(R.id.qwertLayoutView);
        // M-A-I leaves only Mail, since Maps has no i after "ma".
        keys(qwert, R.id.layoutM, R.id.layoutA, R.id.layoutI);
        waitFor(() -> labels(list).equals(Collections.singletonList("Mail")));

        // Switches to the T9 pad, where keys 9, 3 and 4 leave only 微信.
        qwert.findViewById(R.id.layoutSwitch).performClick();
        keys(panel.findViewById(R.id.t9LayoutView), R.id.layout9, R.id.layout3, R.id.layout4);
        waitFor(() -> labels(list).equals(Collections.singletonList("微信")));
        click(list, 0);
        assertEquals(new ComponentName(WEIXIN, WEIXIN + ".Main"), shadowOf(app).getNextStartedActivity().getComponent());
        // Launching from the list records one use on the app's stored row.
        waitFor(() -> LaunchableInfoRepository.queryAll().stream().anyMatch(a -> a.getUsages() == 1)); // kept
    }
}
