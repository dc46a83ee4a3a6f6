package com.kit.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator component: while the user keeps it active, the app may use the device policies
 * the manifest declares for it (e.g. locking the screen).
 */
public class DeviceAdminManagerReceiver extends DeviceAdminReceiver {
}
