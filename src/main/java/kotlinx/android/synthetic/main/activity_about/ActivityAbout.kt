package kotlinx.android.synthetic.main.activity_about

import android.app.Activity
import android.view.View
import lib.common.res.R

/*
 * The views of the About screen's layout (activity_about) that its activity reads as properties, found by id in
 * the activity's content, as Kotlin Android Extensions made them.
 */

/** The debug-entry row (shown only in debug builds). */
val Activity.layoutDebug: View
    get() = findViewById(R.id.layoutDebug)

/** The row that opens the debug screen. */
val Activity.wttvDebug: View
    get() = findViewById(R.id.wttvDebug)
