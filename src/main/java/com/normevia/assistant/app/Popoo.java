/*
 * Application entry point that runs the kit initializer and then sets up settings, language,
 * theme, storage and image loading, in that order. The settings singleton is registered with
 * ConfigManager, the language is fixed to zh-cn, and ThemeSettings is handed to the theme helper
 * before the night mode is read from it. The ObjectBox store and the current user are restored
 * only in the process whose name equals the package name. The LayoutItem getters return constants
 * or values read from AppSettings.
 */
package com.normevia.assistant.app;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.kit.app.KitInitializer;
import com.kit.app.core.AppMaster;
import com.kit.app.theme.ThemeHelper;
import com.normevia.withu.data.cache.UserCache;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.exception.DbException;

import java.util.Objects;

import lib.app.core.box.PersistentStore;
import app.launcher.AppSettings;
import app.launcher.LayoutItem;
import lib.app.core.storage.local.kv.KeyValueStore;
import lib.app.database.MyObjectBox;
import lib.kit.image.loader.ImageLoaderManager;
import lib.kit.util.AppUtils;

import org.jetbrains.annotations.NotNull;

public class Popoo extends Application implements LayoutItem {

    @NotNull
    @Override
    public String getName() {
        return "YOUR_APP_KEY";
    }

    @NotNull
    @Override
    public String getIconPath() {
        return "popoo://baidu_net_disk_auth_activity";
    }

    @NotNull
    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public int getColumnSpan() {
        return AppSettings.getInstance().getScreenOrientation();
    }

    @Override
    public int getRowSpan() {
        return AppSettings.getInstance().getRunMode();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KitInitializer.init();
        init(this);
    }

    public void init(@NotNull Application application) {
        PopooSettings.getInstance().register(application);
        AppUtils.setLanguage(application, "zh-cn");

        ThemeHelper.INSTANCE.setThemeSettings(ThemeSettings.getInstance());
        AppCompatDelegate.setDefaultNightMode(ThemeHelper.INSTANCE.getNightMode());

        if (Objects.equals(AppUtils.getProcessName(android.os.Process.myPid()), AppMaster.getInstance().getPackageName())) {
            // Building the store and restoring the user share one try block, so a DbException from
            // the build also leaves the current user id unset.
            try {
                BoxStoreBuilder builder = MyObjectBox.builder();
                builder.androidContext(this);

                //把 ObjectBox 实体类 存储者注入到应用缓存类
                PersistentStore.setStore(builder.build());

                //初始化当前用户
                UserCache.Companion.setCurrUserId(KeyValueStore.get("currUserId"));
            } catch (DbException e) {
                // 忽略数据库异常
            }
        }

        // Runs in every process, and also after an ignored DbException.
        ImageLoaderManager.setFactory(ImageLoaderFactory.instance);
    }
}
