package base.kit.asr;

import base.kit.res.R;
import lib.kit.utils.ResUtils;

/**
 * The texts the speech screens show for the engine's outcomes.
 */
public final class AsrMessages {
    private AsrMessages() {
    }

    /**
     * What to show when a recognition session ended in an error.
     */
    public static String getErrorText() {
        return ResUtils.getString(R.string.asr_error_text);
    }
}
