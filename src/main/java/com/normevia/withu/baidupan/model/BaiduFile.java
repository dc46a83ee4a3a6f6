package com.normevia.withu.baidupan.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * A file on the net disk, as the file list (xpan/file "list") answers it: id, full path, name, size, times
 * (seconds) and checksum.
 */
public class BaiduFile {

    @SerializedName("fs_id")
    private long fsId;

    /**
     * Full path on the disk, e.g. "/apps/Popoo/backup/popoo_backup_20200509131500.zip".
     */
    @SerializedName("path")
    private String path;

    @SerializedName("server_filename")
    private String serverFilename;

    @SerializedName("size")
    private long size;

    @SerializedName("server_ctime")
    private long serverCtime;

    @SerializedName("server_mtime")
    private long serverMtime;

    @SerializedName("isdir")
    private int isDir;

    @SerializedName("md5")
    private String md5;

    public BaiduFile() {
    }

    public long fsId() {
        return fsId;
    }

    @Nullable
    public String path() {
        return path;
    }

    /**
     * The file's name (the last part of its path).
     */
    @Nullable
    public String fileName() {
        return serverFilename;
    }

    public long size() {
        return size;
    }

    /**
     * When the file was created on the disk, in seconds since the epoch.
     */
    public long serverCtime() {
        return serverCtime;
    }

    public long serverMtime() {
        return serverMtime;
    }

    public boolean isDir() {
        return isDir == 1;
    }

    @Nullable
    public String md5() {
        return md5;
    }
}
