package lib.launcher.data.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kit.app.ActivityManager;
import com.kit.app.core.AppMaster;

import common.kit.util.log.Log2;
import lib.kit.res.R;
import lib.kit.utils.ToastUtils;

/**
 * Shares text through the system's share sheet (a chooser over the apps that take plain text).
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /**
     * Shares the content followed by the link, with the title as the sheet's title and the message subject.
     * Opened over the app's front activity, or as a new task when none is open.
     */
    public static boolean share(@Nullable String title, @Nullable String content, @Nullable String url) {
        String text;
        if (TextUtils.isEmpty(url)) {
            text = content;
        } else if (TextUtils.isEmpty(content)) {
            text = url;
        } else {
            text = content + "\n" + url;
        }
        return shareText(null, text, title);
    }

    /**
     * Shares the text; the title, when given, heads the share sheet and is the message subject. A null context
     * means the app's front activity (or the application when none is open).
     */
    public static boolean shareText(@Nullable Context context, @Nullable String text, @Nullable String title) {
        Context from = context;
        if (from == null) {
            from = ActivityManager.getInstance().getCurrentActivity();
        }
        if (from == null) {
            from = AppMaster.getInstance().getContext();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        Intent chooser = Intent.createChooser(send, TextUtils.isEmpty(title) ? null : title);
        if (!(from instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            from.startActivity(chooser);
            return true;
        } catch (RuntimeException e) {
            Log2.logException(e);
            ToastUtils.show(R.string.share_unavailable);
            return false;
        }
    }
}
