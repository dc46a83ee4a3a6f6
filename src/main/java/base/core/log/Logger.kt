package base.core.log

import common.kit.util.log.Log2

/**
 * The kit's logger for Java callers that write `Logger.Companion.log(...)`: a debug line of [Log2].
 */
class Logger private constructor() {
    companion object {
        /**
         * A debug line (debug mode only), as [Log2.debug].
         */
        fun log(message: String?) = Log2.debug(message)
    }
}
