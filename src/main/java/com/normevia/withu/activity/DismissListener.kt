/*
 * Shared listener that just closes the dialog it is given.
 */
package com.normevia.withu.activity

import com.afollestad.materialdialogs.MaterialDialog

object DismissListener : (MaterialDialog) -> Unit {

    override fun invoke(p1: MaterialDialog) {
        p1.dismiss()
    }
}
