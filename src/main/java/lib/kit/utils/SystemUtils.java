package lib.kit.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.kit.app.core.AppMaster;
import com.kit.app.event.listener.NextListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lib.kit.app.stack.TaskManager;

/**
 * Process and system actions: process names, delayed steps, uninstalling and closing the app.
 */
public final class SystemUtils {
    private SystemUtils() {
    }

    /**
     * The name of the process with the given id: from the running app processes, else from
     * /proc/&lt;pid&gt;/cmdline; null when neither knows it.
     */
    public static String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) AppMaster.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] bytes = new byte[256];
            int length = in.read(bytes);
            int end = 0;
            while (end < length && bytes[end] != 0) {
                end++;
            }
            return end > 0 ? new String(bytes, 0, end, StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Runs the listener on the main thread after the given delay.
     */
    public static void runDelayed(long delayMillis, NextListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(listener::next, delayMillis);
    }

    /**
     * Asks the system to uninstall the package; the user confirms.
     */
    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Finishes every screen and ends the app's process.
     */
    public static void forceClose() {
        TaskManager.getInstance().clear();
        Process.killProcess(Process.myPid());
    }
}
