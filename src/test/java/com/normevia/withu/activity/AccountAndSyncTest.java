/*
 * Tests the account and backup screen against a local net disk server: sign-in through the web
 * page's authorize redirect, creating and uploading a backup, restoring, deleting, and the
 * backup-parts dialog. Before each test the servers are started once and the net disk server is
 * replaced by a fresh, empty one, then the screen is built to resumed; after each test the store
 * is closed. Background work is awaited with await, which idles the main looper and sleeps in
 * turns until a condition holds. uploadedBackup builds on the other helpers: it signs in, creates
 * a backup, waits for its local row and then syncs it until it has a net file.
 */
package com.normevia.withu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;

import com.normevia.popoo.R;
import com.normevia.popoo.StandIns;
import com.normevia.withu.data.setting.SettingData;
import com.normevia.withu.launcher.bean.GroupInfo;
import com.normevia.withu.web.WebActivity;

import common.cloud.disk.backup.model.BackupItem;
import common.cloud.disk.baidu.standin.NetDiskStandInServer;
import core.app.data.db.Persistent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lib.app.core.box.PersistentStore;

/**
 * The account screen (from the settings hub's backup entry) with the net disk stand-in: sign-in, backup,
 * restore and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndSyncTest {
    /**
     * The controller is kept, not only the activity, so signIn can pause and resume the screen.
     */
    private ActivityController<AccountAndSyncActivity> screen;

    @Before
    public void open() throws Exception {
        StandIns.start();
        StandIns.netDisk.close(); // an empty net disk: a backup named for the last test's second isn't paired with its copy
        StandIns.netDisk = NetDiskStandInServer.start();
        // Points the app at the new server, as StandIns.start did for the first one.
        StandIns.netDisk.useForApp();
        screen = Robolectric.buildActivity(AccountAndSyncActivity.class).setup();
    }

    @After
    public void closeStore() {
        // the app's work still running then fails on the closed store: not through Bugly's handler, which exits
        Thread.setDefaultUncaughtExceptionHandler(null);
        PersistentStore.getStore().close();
    }

    /**
     * Up to 500 rounds of 20 ms, about ten seconds; the condition is checked once more after the
     * loop, so the assert fails the test only if it never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // idle runs main-looper tasks due now without moving the clock.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the account row and lets the web page follow the disk's authorize redirect. */
    private void signIn() throws Exception {
        screen.get().findViewById(R.id.layoutAccount).performClick();
        Intent page = shadowOf(screen.get()).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView view = (WebView) web.getSupportFragmentManager().getFragments().get(0).getView();
        // Opens the page's URL directly with redirects off, so the authorize redirect's Location
        // header can be handed to the web view client as a browser would.
        HttpURLConnection http = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        http.setInstanceFollowRedirects(false);
        String redirect = http.getHeaderField("Location");
        // true means the client handled the redirect itself, which is what finishes the web page.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect));
        await(web::isFinishing);
        // Pausing and resuming reruns the screen's resume step with the sign-in in place.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<BackupItem> rows() {
        RecyclerView list = screen.get().findViewById(R.id.rvBackup);
        // The tests take position 0 as the backup just made.
        return ((AccountAndSyncBackupAdapter) list.getAdapter()).getData();
    }

    /** Confirms the backup-parts dialog, ticking launcher apps and groups too when asked. */
    private static void confirmParts(boolean groups) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out its list, so the view holders clicked below exist.
        shadowOf(Looper.getMainLooper()).idle();
        if (groups) {
            // Position 3 is the launcher apps and groups part; clicking toggles its tick.
            DialogListExtKt.getRecyclerView(dialog).findViewHolderForAdapterPosition(3).itemView.performClick();
        }
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
    }

    /** Long-presses the row and picks the context menu's entry. */
    private void menu(int row, int title) {
        RecyclerView list = screen.get().findViewById(R.id.rvBackup);
        // findViewHolderForAdapterPosition gives null for a row not yet bound, so the list is
        // idled first.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        // Matches entries by title text; if none matches the AssertionError names the missing
        // entry.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(screen.get().getString(title))) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + screen.get().getString(title));
    }

    /** Taps the first row's delete button and answers the dialog with the button. */
    private void delete(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.get().findViewById(R.id.rvBackup);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivBackupDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** A new backup (settings, icons, wallpaper and, when asked, groups) uploaded to the net disk. */
    private BackupItem uploadedBackup(boolean groups) throws Exception {
        signIn();
        // Counted after sign-in, so the wait below sees only the new backup's row.
        int before = rows().size();
        screen.get().findViewById(R.id.wttvNewBackup).performClick();
        confirmParts(groups);
        // A new row first appears local only, without a net file; the sync entry then uploads it.
        await(() -> rows().size() > before && rows().get(0).getNetFile() == null);
        menu(0, R.string.backup_sync);
        await(() -> rows().get(0).getNetFile() != null);
        return rows().get(0);
    }

    @Test
    public void backupIsListedLocallyAndOnTheDiskAndCarriesSettingData() throws Exception {
        SettingData.INSTANCE.setNotificationCardsEnabled(false);
        BackupItem backup = uploadedBackup(false);

        assertTrue(backup.getFile().isFile());
        // Reads the uploaded bytes back from the server by the user's uk and the file's disk path.
        byte[] zip = StandIns.netDisk.fileContent(screen.get().getUserInfo().uk(), backup.getNetFile().path());
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while (!(entry = in.getNextEntry()).getName().equals("settings.json")) ;
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("setting/notificationCardsEnabled"));
        }
    }

    @Test
    public void restoringADownloadedBackupBringsSettingsAndGroupsBack() throws Exception {
        // State changed before the backup and changed back after it, so the restore below can only
        // succeed by bringing the backup's values back.
        SettingData.INSTANCE.setNotificationCardsEnabled(false);
        GroupInfo group = new GroupInfo();
        group.groupName = "Games";
        Persistent.get().boxFor(GroupInfo.class).put(group);
        BackupItem backup = uploadedBackup(true);
        SettingData.INSTANCE.setNotificationCardsEnabled(true);
        Persistent.get().boxFor(GroupInfo.class).removeAll();

        // The positive answer removes only the local file: the row stays with its net file, as the
        // wait below shows.
        delete(DialogInterface.BUTTON_POSITIVE);
        await(() -> rows().get(0).getFile() == null);
        // Syncing a row with only a net file downloads it again.
        menu(0, R.string.backup_sync);
        await(() -> rows().get(0).getFile() != null);
        menu(0, R.string.backup_apply);
        // Groups ticked again so the restore brings the group back too.
        confirmParts(true);

        await(() -> !SettingData.INSTANCE.isNotificationCardsEnabled()
                && Persistent.get().boxFor(GroupInfo.class).count() > 0);
        assertEquals("Games", Persistent.get().boxFor(GroupInfo.class).getAll().get(0).groupName);
    }

    @Test
    public void deleteRemovesTheLocalAndTheNetDiskCopy() throws Exception {
        BackupItem backup = uploadedBackup(false);

        // The neutral answer removes both copies, so the row leaves the list.
        delete(DialogInterface.BUTTON_NEUTRAL);

        await(() -> rows().stream().noneMatch(row -> row.getInfo().get("name").equals(backup.getInfo().get("name"))));
        assertFalse(backup.getFile().exists());
        assertFalse(StandIns.netDisk.filePaths(screen.get().getUserInfo().uk()).contains(backup.getNetFile().path()));
    }

    @Test
    public void confirmIsEnabledAgainWhenAPartIsTickedAfterThePairEmptiedTheSelection() throws Exception {
        // No sign-in is needed to open the parts dialog and create a local backup.
        int before = rows().size();
        screen.get().findViewById(R.id.wttvNewBackup).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView parts = DialogListExtKt.getRecyclerView(dialog);
        // Each tap toggles one part; the looper is idled before each so the list has rebound its
        // holders after the previous toggle.
        for (int part : new int[] {3, 0, 1, 2, 3, 1}) {
            shadowOf(Looper.getMainLooper()).idle();
            parts.findViewHolderForAdapterPosition(part).itemView.performClick();
        }
        assertTrue(DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).isEnabled());
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        await(() -> rows().size() > before);
    }

    @Test
    public void signInShowsTheAccountName() throws Exception {
        signIn();
        TextView name = screen.get().findViewById(R.id.tvName);
        // The server's account names start with disk_.
        assertTrue(name.getText().toString().startsWith("disk_"));
    }
}
