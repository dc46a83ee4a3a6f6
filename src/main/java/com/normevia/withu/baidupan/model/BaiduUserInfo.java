package com.normevia.withu.baidupan.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in net disk user, as the user-info request (xpan/nas "uinfo") answers it: names, avatar, user
 * number and membership. Cached as JSON (UserCache "BaiduNetDiskUserInfo").
 */
public class BaiduUserInfo {

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("baidu_name")
    private String baiduName;

    @SerializedName("netdisk_name")
    private String netdiskName;

    /**
     * The user's number on the net disk.
     */
    @SerializedName("uk")
    private long uk;

    /**
     * 0 ordinary, 1 member, 2 super member.
     */
    @SerializedName("vip_type")
    private int vipType;

    public BaiduUserInfo() {
    }

    @Nullable
    public String avatarUrl() {
        return avatarUrl;
    }

    @Nullable
    public String baiduName() {
        return baiduName;
    }

    @Nullable
    public String netdiskName() {
        return netdiskName;
    }

    public long uk() {
        return uk;
    }

    public int vipType() {
        return vipType;
    }
}
