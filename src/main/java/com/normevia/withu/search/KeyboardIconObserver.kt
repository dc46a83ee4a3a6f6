package com.normevia.withu.search

import android.widget.ImageView
import com.kit.app.Callback
import lib.kit.res.R
import lib.kit.utils.ResUtils

class KeyboardIconObserver<T>(private val imageView: ImageView) : Callback<Int> {
    override fun call(t: Int?) {
        val setting = ResUtils.getStringArray(R.array.alphabet_search_keyboard_items_in_home)
        // An index outside the configured keyboard items falls back to the first one
        imageView.setImageResource(
            when (if (t in 0..(setting.size - 1)) t else 0) {
                0 -> R.drawable.ic_keyboard_white_24dp
                else -> R.drawable.ic_dialpad_white_24dp
            }
        );
    }
}
