package modules.kit.assistant

import base.kit.res.R
import lib.kit.utils.ResUtils

/**
 * The assistant's reply when it did not understand, or could not get an answer.
 */
object DefaultText {
    val text: String
        get() = ResUtils.getString(R.string.assistant_default_text)
}
