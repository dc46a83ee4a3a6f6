package lib.kit.location;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.kit.app.callback.base.ResultCallback;
import com.kit.app.core.AppMaster;

/**
 * One-shot location requests for the app (the cards flow's and the assistant's weather): the
 * answer is a {@link BDLocation}, first in the callback's values, on the main thread.
 */
public final class LocationHelper {

    private LocationHelper() {
    }

    /**
     * Asks where the device is; callback gets the {@link BDLocation} (with no position and no city
     * when none could be found, e.g. without the location permission).
     */
    public static void requestLocation(ResultCallback callback) {
        new LocationClient(AppMaster.getInstance().getContext()).requestLocation(location -> callback.onResult(new Object[]{location}));
    }
}
