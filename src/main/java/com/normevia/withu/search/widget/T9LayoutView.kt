/*
 * Implements a phone-style keypad of twelve T9ItemView keys over one TextView input. init labels
 * each key with setNumber and sends all clicks to onClick. The digit keys append through
 * appendText, * deletes the last character and # calls onDone, and every text edit ends with
 * listener.onTextChanged carrying the whole text. The host can also relabel the 0 and # keys, set
 * the hint, replace the input's long-press handler and slide the panel by its current height.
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
import lib.core.utils.ValueUtils
import common.kit.util.log.Log2
import base.ui.kit.view.anim.helper.SlideAnimHelper

class T9LayoutView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnClickListener {

    init {
        View.inflate(context, R.layout.layout_dial_t9, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.textView).setOnClickListener(this)
        // This long-press handler stays only until setInputLongClickListener replaces it, because
        // a view holds a single long-click listener.
        findViewById<TextView>(R.id.textView).setOnLongClickListener(T9ClearLongClickListener(this))
        findViewById<T9ItemView>(R.id.layout1).setNumber("1")
        findViewById<T9ItemView>(R.id.layout1).setOnClickListener(this)
        // Only keys 1, * and 0 get long-press handlers, each built with this view. The other keys
        // respond to short clicks only.
        findViewById<T9ItemView>(R.id.layout1).setOnLongClickListener(OneKeyLongClickListener(this))
        findViewById<T9ItemView>(R.id.layout2).setNumber("2")
        findViewById<T9ItemView>(R.id.layout2).setOnClickListener(this)
        findViewById<T9ItemView>(R.id.layout3).setNumber("3")
        findViewById<T9ItemView>(R.id.layout3).setOnClickListener(this)
        findViewById<T9ItemView>(R.id.layout4).setNumber("4")
        findViewById<T9ItemView>(R.id.layout4).setOnClickListener(this)
        findViewById<T9ItemView>(R.id.layout5).setNumber("5")
        findViewById<T9ItemView>(R.id.layout5).setOnClickListener(this)
        findViewById<T9ItemView>(R.id.layout6).setNumber("6")
        findViewById<T9ItemView>(R.id.layout6).setOnClickListener(this)
        findViewById<T9ItemView>(R.id.layout7).setNumber("7")
        findViewById<T9ItemView>(R.id.layout7).setOnClickListener(this)
        findViewById<T9ItemView>(R.id.layout8).setNumber("8")
        findViewById<T9ItemView>(R.id.layout8).setOnClickListener(this)
        findViewById<T9ItemView>(R.id.layout9).setNumber("9")
        findViewById<T9ItemView>(R.id.layout9).setOnClickListener(this)
        // Past 9 the ids do not match the labels: layout10 is *, layout11 is 0 and layout12 is #.
        // onClick and setKeyText rely on this mapping.
        findViewById<T9ItemView>(R.id.layout10).setNumber("*")
        findViewById<T9ItemView>(R.id.layout10).setOnClickListener(this)
        findViewById<T9ItemView>(R.id.layout10).setOnLongClickListener(StarKeyLongClickListener(this))
        findViewById<T9ItemView>(R.id.layout11).setNumber("0")
        findViewById<T9ItemView>(R.id.layout11).setOnClickListener(this)
        findViewById<T9ItemView>(R.id.layout11).setOnLongClickListener(ZeroKeyLongClickListener(this))
        findViewById<T9ItemView>(R.id.layout12).setNumber("#")
        findViewById<T9ItemView>(R.id.layout12).setOnClickListener(this)
        // Makes the panel background clickable, so touches between keys go to the shared blocker
        // rather than through to views behind the panel.
        setOnClickListener(T9PanelClickBlocker.instance)
    }

    /**
     * Appends the given text and reports the full result, for example "12" plus "3" gives
     * onTextChanged("123"). An empty argument still fires the callback.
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
                    // On an empty input the end index is clamped from -1 to 0, so the text stays
                    // "" and the listener is still notified.
                    val result = source.toString().substring(0, (source.length - 1).coerceAtLeast(0))
                    findViewById<TextView>(R.id.textView).text = result
                    listener?.onTextChanged(findViewById<TextView>(R.id.textView).text.toString())
                }
                R.id.layout1 -> appendText("1")
                R.id.layout2 -> appendText("2")
                R.id.layout3 -> appendText("3")
                R.id.layout4 -> appendText("4")
                R.id.layout5 -> appendText("5")
                R.id.layout6 -> appendText("6")
                R.id.layout7 -> appendText("7")
                R.id.layout8 -> appendText("8")
                R.id.layout9 -> appendText("9")
                // the * key works as backspace
                R.id.layout10 -> {
                    val source = findViewById<TextView>(R.id.textView).text
                    val result = source.toString().substring(0, (source.length - 1).coerceAtLeast(0))
                    findViewById<TextView>(R.id.textView).text = result
                    listener?.onTextChanged(findViewById<TextView>(R.id.textView).text.toString())
                }
                R.id.layout11 -> appendText("0")
                // # only notifies the listener and leaves the text in place for getInputText.
                R.id.layout12 -> {
                    listener?.onDone()
                }
            }
        }
    }

    /**
     * onClear fires while the old text is still readable, then the text is reset and
     * appendText("") reports "".
     */
    fun clear() {
        listener?.onClear()
        findViewById<TextView>(R.id.textView).text = ""
        appendText("")
    }

    var listener: InputListener? = null

    /**
     * Same effect as assigning listener directly. Passing null stops all callbacks.
     */
    fun setInputListener(listener: InputListener?) { this.listener = listener }

    /**
     * Skips the animation when height is 0 or less, which includes any call before the first
     * layout pass.
     */
    fun slideOut(activity: Activity) {
        if (height <= 0) {
            return
        }
        SlideAnimHelper.slide(activity, this, false, 300)
    }

    /**
     * Animates only when the current height is 0 or less, so calls while the panel already has
     * height are ignored.
     */
    fun slideIn(activity: Activity) {
        if (height > 0) {
            return
        }
        SlideAnimHelper.slide(activity, this, true, 300)
    }

    fun setBottomPadding(height: Int) {
        Log2.debug("setBottomPadding height:$height")
        findViewById<View>(R.id.bottomPadding).layoutParams.height = height
        // Changing the params' height in place does not trigger layout by itself, so requestLayout
        // makes the new padding apply.
        findViewById<View>(R.id.bottomPadding).requestLayout()
    }

    fun getInputText(): String {
        return findViewById<TextView>(R.id.textView).text.toString()
    }

    // only the 0 and # keys carry an extra text
    fun setKeyText(num: String, text: CharSequence) {
        // Any other num is silently ignored, and the text is converted with ValueUtils.toString
        // before it is passed to the key.
        when (num) {
            "0" -> findViewById<T9ItemView>(R.id.layout11).setNumberText(num, ValueUtils.toString(text))
            "#" -> findViewById<T9ItemView>(R.id.layout12).setNumberText(num, ValueUtils.toString(text))
        }
    }

    /**
     * The hint shows only while the input text is empty.
     */
    fun setHint(hint: CharSequence) {
        findViewById<TextView>(R.id.textView).hint = hint
    }

    /**
     * Replaces the T9ClearLongClickListener set in init, not adds to it.
     */
    fun setInputLongClickListener(longClickListener: View.OnLongClickListener) {
        findViewById<TextView>(R.id.textView).setOnLongClickListener(longClickListener)
    }


}
