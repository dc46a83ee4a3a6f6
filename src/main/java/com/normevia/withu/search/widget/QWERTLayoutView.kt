/*
 * Implements an on-screen search keypad with digit keys, letter keys, a switch key and a done key,
 * all writing into one TextView input. Every key and the input send their clicks to the single
 * onClick, which appends a character, deletes the last one, or calls the listener. Every text
 * change ends with listener.onTextChanged carrying the whole current text. The host sets listener,
 * shows or hides the panel with slideIn and slideOut, and reads the query with getInputText.
 */
package com.normevia.withu.search.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import base.lib.res.R
import lib.kit.utils.ResUtils
import common.kit.util.log.Log2
import base.ui.kit.view.anim.helper.SlideAnimHelper

/**
 * The view is the click listener for every key, so a new key needs both a registration in init and
 * a branch in onClick.
 */
class QWERTLayoutView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnClickListener {

    init {
        View.inflate(context, R.layout.layout_dial_qwert, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setBackgroundColor(ResUtils.getColor(R.color.app_bg_trans_1))
        findViewById<TextView>(R.id.textView).setOnClickListener(this)
        // A short click on the input goes to onClick and deletes one character, while a long press
        // goes to a TextClearLongClickListener built with this view.
        findViewById<TextView>(R.id.textView).setOnLongClickListener(TextClearLongClickListener(this))
        findViewById<TextView>(R.id.layout1).setOnClickListener(this)
        findViewById<TextView>(R.id.layout2).setOnClickListener(this)
        findViewById<TextView>(R.id.layout3).setOnClickListener(this)
        findViewById<TextView>(R.id.layout4).setOnClickListener(this)
        findViewById<TextView>(R.id.layout5).setOnClickListener(this)
        findViewById<TextView>(R.id.layout6).setOnClickListener(this)
        findViewById<TextView>(R.id.layout7).setOnClickListener(this)
        findViewById<TextView>(R.id.layout8).setOnClickListener(this)
        findViewById<TextView>(R.id.layout9).setOnClickListener(this)
        findViewById<TextView>(R.id.layout0).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutQ).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutW).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutE).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutR).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutT).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutY).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutU).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutI).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutO).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutP).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutA).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutS).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutD).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutF).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutG).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutH).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutJ).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutK).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutL).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutZ).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutX).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutC).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutV).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutB).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutN).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutM).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutSwitch).setOnClickListener(this)
        findViewById<TextView>(R.id.layoutDone).setOnClickListener(this)
        // Setting a click listener makes the panel clickable, so touches on its background,
        // outside any key, are consumed here and go to the shared blocker instead of onClick.
        setOnClickListener(QwertPanelClickBlocker.instance)
    }

    /**
     * Reports the whole resulting string, not just the added part: "AB" plus "C" gives
     * onTextChanged("ABC"). An empty argument leaves the text unchanged but still fires the
     * callback.
     */
    @SuppressLint("SetTextI18n")
    private fun appendText(text: String) {
        val source = findViewById<TextView>(R.id.textView).text
        findViewById<TextView>(R.id.textView).text = source.toString() + text
        listener?.onTextChanged(findViewById<TextView>(R.id.textView).text.toString())
    }


    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                // a click on the input removes its last character
                R.id.textView -> {
                    val source = findViewById<TextView>(R.id.textView).text
                    // coerceAtLeast(0) stops the end index from becoming -1, so an empty input
                    // stays "" instead of throwing, and the listener is still notified. For
                    // example, "Q1" becomes "Q".
                    val result = source.toString().substring(0, (source.length - 1).coerceAtLeast(0))
                    findViewById<TextView>(R.id.textView).text = result
                    listener?.onTextChanged(findViewById<TextView>(R.id.textView).text.toString())
                }
                R.id.layout0 -> appendText("0")
                R.id.layout1 -> appendText("1")
                R.id.layout2 -> appendText("2")
                R.id.layout3 -> appendText("3")
                R.id.layout4 -> appendText("4")
                R.id.layout5 -> appendText("5")
                R.id.layout6 -> appendText("6")
                R.id.layout7 -> appendText("7")
                R.id.layout8 -> appendText("8")
                R.id.layout9 -> appendText("9")
                R.id.layoutQ -> appendText("Q")
                R.id.layoutW -> appendText("W")
                R.id.layoutE -> appendText("E")
                R.id.layoutR -> appendText("R")
                R.id.layoutT -> appendText("T")
                R.id.layoutY -> appendText("Y")
                R.id.layoutU -> appendText("U")
                R.id.layoutI -> appendText("I")
                R.id.layoutO -> appendText("O")
                R.id.layoutP -> appendText("P")
                R.id.layoutA -> appendText("A")
                R.id.layoutS -> appendText("S")
                R.id.layoutD -> appendText("D")
                R.id.layoutF -> appendText("F")
                R.id.layoutG -> appendText("G")
                R.id.layoutH -> appendText("H")
                R.id.layoutJ -> appendText("J")
                R.id.layoutK -> appendText("K")
                R.id.layoutL -> appendText("L")
                R.id.layoutZ -> appendText("Z")
                R.id.layoutX -> appendText("X")
                R.id.layoutC -> appendText("C")
                R.id.layoutV -> appendText("V")
                R.id.layoutB -> appendText("B")
                R.id.layoutN -> appendText("N")
                R.id.layoutM -> appendText("M")
                R.id.layoutSwitch -> {
                    // clear() runs first, so the listener gets onClear and onTextChanged("")
                    // before onSwitch, and the input is already empty during onSwitch.
                    clear()
                    listener?.onSwitch()
                }
                R.id.layoutDone -> {
                    listener?.onDone()
                }
            }
        }
    }

    /**
     * Calls onClear while getInputText still returns the old text, then resets the text. The empty
     * appendText call then fires onTextChanged("").
     */
    fun clear() {
        listener?.onClear()
        findViewById<TextView>(R.id.textView).text = ""
        appendText("")
    }

    var listener: InputListener? = null

    /**
     * Height is the only state checked: a panel of height 0 or less is left alone. Before the
     * first layout pass the height is still 0, so this does nothing.
     */
    fun slideOut(activity: Activity) {
        if (height <= 0) {
            return
        }
        SlideAnimHelper.slide(activity, this, false, 300)
    }

    /**
     * Mirrors slideOut: the panel is animated only while its height is 0 or less, so repeated
     * calls while it has height are ignored.
     */
    fun slideIn(activity: Activity) {
        if (height > 0) {
            return
        }
        SlideAnimHelper.slide(activity, this, true, 300)
    }

    /**
     * Writes into the existing layout params of bottomPadding without requesting layout, so the
     * new height shows on the next layout pass.
     */
    fun setBottomPadding(height: Int) {
        Log2.debug("setBottomPadding height:$height")
        findViewById<View>(R.id.bottomPadding).layoutParams.height = height
    }

    fun getInputText(): String {
        return findViewById<TextView>(R.id.textView).text.toString()
    }


}
