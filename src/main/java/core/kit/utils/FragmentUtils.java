package core.kit.utils;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment transactions in one call.
 */
public class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Puts the fragment into the container in place of whatever it held. The transaction is also committed
     * after the host saved its state (the change is then not kept across a restore).
     */
    public static void replace(FragmentManager fragmentManager, @IdRes int containerId, Fragment fragment) {
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
