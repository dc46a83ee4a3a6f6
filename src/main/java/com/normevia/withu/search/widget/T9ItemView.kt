package com.normevia.withu.search.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import base.lib.res.R

/**
 * One key of [T9LayoutView]: the key's number in large type and, under it, a small line of text (the
 * letters the key types, or a label such as "confirm").
 */
class T9ItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val numberView = TextView(context)
    private val textView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        numberView.gravity = Gravity.CENTER
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        numberView.typeface = Typeface.DEFAULT_BOLD
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        numberView.setTextColor(ContextCompat.getColor(getContext(), R.color.dial_key_text))
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.dial_key_text))
        addView(numberView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Shows the number, with the letters a phone keypad prints on that key under it ("2" gives
     * "ABC"; keys without letters show an empty line).
     */
    fun setNumber(number: String) {
        setNumberText(number, LETTERS[number] ?: "")
    }

    /**
     * Shows the number with the given text under it.
     */
    fun setNumberText(number: String, text: String) {
        numberView.text = number
        textView.text = text
    }

    fun getNumber(): String = numberView.text.toString()

    fun getText(): String = textView.text.toString()

    private companion object {
        val LETTERS = mapOf(
            "2" to "ABC", "3" to "DEF", "4" to "GHI", "5" to "JKL",
            "6" to "MNO", "7" to "PQRS", "8" to "TUV", "9" to "WXYZ"
        )
    }
}
