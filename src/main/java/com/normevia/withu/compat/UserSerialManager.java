package com.normevia.withu.compat;

import android.content.Context;
import android.os.UserManager;

import com.kit.app.core.AppMaster;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serial numbers of device users (UserManager.getSerialNumberForUser): stable across reboots, so
 * they are what a stored launcher item keeps to name its user. Looked-up serials are remembered.
 */
public final class UserSerialManager {

    private static final UserSerialManager INSTANCE = new UserSerialManager();

    private final Map<UserCompat, Long> serials = new ConcurrentHashMap<>();

    private UserSerialManager() {
    }

    public static UserSerialManager getInstance() {
        return INSTANCE;
    }

    /**
     * The user's serial number, or -1 when the user is unknown to the device (e.g. removed).
     */
    public long getSerialNumber(UserCompat user) {
        Long cached = serials.get(user);
        if (cached != null) return cached;
        UserManager userManager = (UserManager) AppMaster.getInstance().getContext()
                .getSystemService(Context.USER_SERVICE);
        long serial = userManager.getSerialNumberForUser(user.getUserHandle());
        // An unknown user is not remembered: it may be added later.
        if (serial != -1) serials.put(user, serial);
        return serial;
    }
}
