package base.core.util;

import lib.kit.utils.ResUtils;

/**
 * The app's resource reader under the name some screens use; every member is {@link ResUtils}'s.
 */
public class ResourceUtils extends ResUtils {

    private ResourceUtils() {
    }
}
