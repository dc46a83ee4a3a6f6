package com.normevia.popoo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: resolves the manifest's LAUNCHER activity, starts it under Robolectric,
 * with the server stand-ins of stubs/ started and the app pointed at them, lets the main looper run, prints the view tree and writes a screenshot (target/screenshots/launcher.png).
 *
 *   mvn -q test -Dtest=LaunchApp
 *
 * Not a test (its name matches no surefire include pattern), so a plain 'mvn test' skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StandIns.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        if (info == null) throw new AssertionError("no LAUNCHER activity in the manifest of " + pkg);
        ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        main.setComponent(component);

        // the user has granted storage access before (the main screen asks for it on its first layout)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + component.flattenToShortString() + " started (application "
                + RuntimeEnvironment.getApplication().getClass().getName() + ")");
        System.out.println("   title: " + activity.getTitle() + ", window " + root.getWidth() + "x" + root.getHeight());
        dump(root, "   ");

        File out = new File(System.getProperty("launcher.screenshot", "target/screenshots/launcher.png"));
        out.getAbsoluteFile().getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (RuntimeException ignored) { }
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
            .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
