package common.cloud.disk.baidu.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file (blocking), telling a listener the progress in percent, then the file or the
 * failure. The bytes go to "name.part" first and are renamed when complete, so a failed download leaves no
 * half file under the real name.
 */
public final class Downloader {

    /**
     * Told about one download, on the thread that runs it.
     */
    public interface Listener {
        /**
         * 0..100; only when the percentage changes (not at all when the size is unknown).
         */
        void onProgress(int progress);

        void onFailed(@Nullable Exception e);

        void onComplete(@Nullable File file);
    }

    private final OkHttpClient client;

    public Downloader(@NonNull OkHttpClient client) {
        this.client = client;
    }

    /**
     * Gets url with the headers into dest (replacing it); the file, or null after onFailed.
     */
    @Nullable
    public File download(@NonNull String url, @Nullable Map<String, String> headers, @NonNull File dest,
                         @Nullable Listener listener) {
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        File part = new File(dest.getPath() + ".part");
        try (Response response = client.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Download failed: HTTP " + response.code() + " for " + url);
            }
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot make " + parent);
            }
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0 && listener != null) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            listener.onProgress(percent);
                        }
                    }
                }
            }
            if (dest.exists() && !dest.delete()) {
                throw new IOException("Cannot replace " + dest);
            }
            if (!part.renameTo(dest)) {
                throw new IOException("Cannot move the download to " + dest);
            }
            if (listener != null) {
                listener.onComplete(dest);
            }
            return dest;
        } catch (IOException | RuntimeException e) {
            //noinspection ResultOfMethodCallIgnored
            part.delete();
            if (listener != null) {
                listener.onFailed(e);
            }
            return null;
        }
    }
}
