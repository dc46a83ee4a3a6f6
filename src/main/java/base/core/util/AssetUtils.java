package base.core.util;

import androidx.annotation.Nullable;

import com.kit.app.core.AppMaster;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import common.kit.util.log.Log2;

/**
 * Text files shipped in the app's assets.
 */
public final class AssetUtils {

    private AssetUtils() {
    }

    /**
     * The whole asset (path relative to the assets folder) read as UTF-8 text, or null when it can't be read.
     */
    @Nullable
    public static String readText(@Nullable String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        try (InputStream in = AppMaster.getInstance().getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log2.warn("asset " + name + " can't be read: " + e);
            return null;
        }
    }

    /**
     * Same as {@link #readText(String)}.
     */
    @Nullable
    public static String readAsset(@Nullable String name) {
        return readText(name);
    }
}
