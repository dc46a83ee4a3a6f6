package com.launcher.data.bean.status;

import androidx.annotation.NonNull;

/**
 * One entry of the asset config_cardsflow_status_notification.json: an app whose ongoing notifications (a music
 * player, a navigation) the cards flow shows with their own layouts.
 */
public class StatusConfigItem {
    @NonNull
    private String packageName = "";

    public StatusConfigItem() {
    }

    public StatusConfigItem(@NonNull String packageName) {
        this.packageName = packageName;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }
}
