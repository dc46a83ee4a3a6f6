package lib.kit.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.kit.app.callback.base.ResultCallback;
import com.kit.app.core.AppMaster;

/**
 * One-shot location requests for the app (the cards flow's and the assistant's weather): the
 * answer is a {@link BDLocation}, first in the callback's values, on the main thread.
 */
public final class LocationHelper {

    private static LocationClient client;

    private LocationHelper() {
    }

    /**
     * The location client the requests go through: one for the running application.
     */
    public static synchronized LocationClient getClient() {
        Context context = AppMaster.getInstance().getContext().getApplicationContext();
        if (client == null || client.getContext() != context) {
            client = new LocationClient(context);
        }
        return client;
    }

    /**
     * Asks where the device is; callback gets the {@link BDLocation} (with no position and no city
     * when none could be found, e.g. without the location permission).
     */
    public static void requestLocation(ResultCallback callback) {
        getClient().requestLocation(location -> callback.onResult(new Object[]{location}));
    }
}
