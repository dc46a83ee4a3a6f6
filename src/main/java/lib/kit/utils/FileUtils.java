package lib.kit.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import common.kit.util.log.Log2;

/**
 * Files and folders by path: tests, copies, recursive deletes, sizes, names and listings.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * True when the path is not empty and a file or folder is there.
     */
    public static boolean exists(@Nullable String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /**
     * Same as {@link #exists(String)}.
     */
    public static boolean isExists(@Nullable String path) {
        return exists(path);
    }

    /**
     * True when the path names an existing regular file (not a folder).
     */
    public static boolean isValidFile(@Nullable String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    /**
     * Copies the file at {@code srcPath} to {@code destPath}, making the target's folders. An existing target is
     * replaced only when {@code overwrite}. False when the source is not a file, the target exists and may not
     * be replaced, the two are the same file, or the copy failed.
     */
    public static boolean copy(@Nullable String srcPath, @Nullable String destPath, boolean overwrite) {
        if (!isValidFile(srcPath) || destPath == null || destPath.isEmpty()) {
            return false;
        }
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (dest.exists() && (!overwrite || dest.isDirectory())) {
            return false;
        }
        try {
            if (src.getCanonicalPath().equals(dest.getCanonicalPath())) {
                return false;
            }
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            Log2.logException(e);
            return false;
        }
    }

    /**
     * Same as {@link #copy(String, String, boolean)}.
     */
    public static boolean copyFile(@Nullable String srcPath, @Nullable String destPath, boolean overwrite) {
        return copy(srcPath, destPath, overwrite);
    }

    /**
     * Copies the file into the folder {@code dir} under its own name, as {@link #copy} does.
     */
    public static boolean copyToDir(@Nullable File file, @Nullable String dir, boolean overwrite) {
        if (file == null || dir == null || dir.isEmpty()) {
            return false;
        }
        return copy(file.getPath(), new File(dir, file.getName()).getPath(), overwrite);
    }

    /**
     * Deletes the file, or the folder with everything in it. True when nothing is left at the path.
     */
    public static boolean delete(@Nullable String path) {
        return path != null && !path.isEmpty() && delete(new File(path));
    }

    /**
     * Same as {@link #delete(String)}.
     */
    public static boolean deleteFile(@Nullable String path) {
        return delete(path);
    }

    /**
     * Deletes the file, or the folder with everything in it. True when nothing is left there.
     */
    public static boolean delete(@Nullable File file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * The size of the file in bytes, 0 when there is none.
     */
    public static long getFileSize(@Nullable String path) {
        return isValidFile(path) ? new File(path).length() : 0L;
    }

    /**
     * The last part of the path ("/a/b/c.wav" gives "c.wav"), "" for an empty path.
     */
    @NonNull
    public static String getFileName(@Nullable String path) {
        return path == null || path.isEmpty() ? "" : new File(path).getName();
    }

    /**
     * The file's name, "" for null.
     */
    @NonNull
    public static String fileName(@Nullable File file) {
        return file == null ? "" : file.getName();
    }

    /**
     * The paths of the files directly in the folder whose names end with the extension (".pcm"; case ignored),
     * sorted by name. Empty when the folder is missing.
     */
    @NonNull
    public static ArrayList<String> getFilesByExtension(@Nullable String dir, @NonNull String extension) {
        ArrayList<String> paths = new ArrayList<>();
        if (dir == null || dir.isEmpty()) {
            return paths;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return paths;
        }
        String suffix = extension.toLowerCase();
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(suffix)) {
                paths.add(file.getPath());
            }
        }
        Collections.sort(paths);
        return paths;
    }

    /**
     * Writes what is known about the file (existence, size, last change) to the debug log.
     */
    public static void logFileInfo(@Nullable String path) {
        if (path == null || path.isEmpty()) {
            Log2.debug("file: no path");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Log2.debug("file " + path + ": missing");
            return;
        }
        Log2.debug("file " + path + ": " + (file.isDirectory() ? "folder" : file.length() + " bytes")
                + ", modified " + new Date(file.lastModified()));
    }
}
