package com.normevia.withu.search

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cdflynn.android.library.scroller.BubbleScroller
import androidx.lifecycle.Observer
import com.kit.ui.base.launch
import com.kit.ui.base.launchMain
import com.kit.ui.base.withUI
import com.kit.widget.recyclerview.ScrollRecyclerView
import com.normevia.withu.app.ui.SimpleFragment
import com.normevia.withu.app.widget.recyclerview.LauncherLinearLayoutManager
import com.normevia.withu.data.setting.SettingData
import com.normevia.withu.launcher.bean.LaunchableInfo
import com.normevia.withu.search.widget.InputListener
import com.normevia.withu.search.widget.QWERTLayoutView
import com.normevia.withu.search.widget.T9LayoutView
import com.normevia.withu.t9.T9KeyMapper
import lib.kit.res.R
import lib.kit.utils.ResUtils
import com.normevia.withu.launcher.LauncherDataHub

/**
 * The A-Z app list: every app sorted by its pinyin into sections A-Z and #, with an index (a bubble
 * scroller down the side or a letter wheel, by the "alphabetSearchIndexItemsIndex" setting: 0 or 1)
 * and a search keyboard (letters or a T9 keypad, by "alphabetSearchKeyboardItemsIndex": 0 or 1) that
 * narrows the list to the apps whose label, pinyin or initials contain what was typed (on the T9
 * keypad: contain it as keypad digits).
 */
class AppsByAlphabetFragment : SimpleFragment() {

    /**
     * A run of apps that share a section letter: the list positions start until start + count.
     */
    class Section(val title: String, val start: Int, val count: Int)

    private var launchables: List<LaunchableInfo> = emptyList()
    private var sections: List<Section> = emptyList()
    private var touchedViewId = 0
    private var skipNextListScroll = false
    private var keyboardType = KEYBOARD_LETTERS
    private var searchToken = 0

    private val searchInputListener = object : InputListener {
        override fun onTextChanged(input: String) {
            search(input)
        }

        override fun onClear() {
        }

        override fun onSwitch() {
            // The other keyboard becomes the chosen one and is shown in place of this one.
            SettingData.put(KEY_KEYBOARD, if (keyboardType == KEYBOARD_T9) KEYBOARD_LETTERS else KEYBOARD_T9)
            observeKeyboardType()
        }

        override fun onDone() {
            // The keyboard goes away so the results fill the screen.
            hideKeyboards()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_apps_by_alphabet

    override fun onViewReady(rootView: View) {
        super.onViewReady(rootView)
        val list = getView<ScrollRecyclerView>(R.id.launchableRecyclerView)
        list.layoutManager = LauncherLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        list.adapter = LaunchableAlphabetAdapter()
        list.setOnTouchListener(ListTouchListener())
        list.addOnScrollListener(LaunchableScrollListener(list, this))
        setupIndex()
        setupKeyboards()
        isReady(true)
        loadLaunchables()
    }

    /**
     * Marks the list as the view the user is moving, so its scrolling moves the index.
     */
    private inner class ListTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            setTouchedViewId(R.id.launchableRecyclerView)
            return false
        }
    }

    private fun setupIndex() {
        val bubbleScroller = getView<BubbleScroller>(R.id.bubbleScroller)
        val wheel = getView<RecyclerView>(R.id.horizontalWheelView)
        bubbleScroller.visibility = View.GONE
        wheel.visibility = View.GONE
        when (SettingData.getSetting(KEY_INDEX, Int::class.java) ?: 0) {
            0 -> {
                bubbleScroller.visibility = View.VISIBLE
                bubbleScroller.setSectionIndicator(AlphabetBubbleIndicator())
                bubbleScroller.setOnSectionSelectedListener(object : BubbleScroller.OnSectionSelectedListener {
                    override fun onSectionSelected(sectionPosition: Int) {
                        setTouchedViewId(R.id.bubbleScroller)
                        scrollToSectionOffset(sectionPosition)
                    }
                })
            }
            1 -> {
                wheel.visibility = View.VISIBLE
                WheelViewInitCoroutine(this)()
            }
        }
    }

    private fun setupKeyboards() {
        getView<QWERTLayoutView>(R.id.qwertLayoutView).listener = searchInputListener
        getView<T9LayoutView>(R.id.t9LayoutView).setInputListener(searchInputListener)
        val keyboardIcon = getView<ImageView>(R.id.ivKeyboard)
        keyboardIcon.setOnClickListener(ToggleViewClickListener(keyboardIcon, this))
        val more = getView<ImageView>(R.id.ivKeyboardMore)
        more.setOnClickListener(KeyboardClickListener(more, this))
        val type = SettingData.getSetting(KEY_KEYBOARD, Int::class.java)
        keyboardType = if (type == KEYBOARD_T9) KEYBOARD_T9 else KEYBOARD_LETTERS
        KeyboardIconObserver<Int>(keyboardIcon).call(type)
    }

    private fun loadLaunchables() {
        LauncherDataHub.getLaunchableLiveData().observe(viewLifecycleOwner, object : Observer<List<LaunchableInfo>> {
            override fun onChanged(data: List<LaunchableInfo>?) {
                val sorted = ArrayList(data ?: emptyList<LaunchableInfo>())
                // Apps under # go after Z, so every section is one run of the list.
                sorted.sortWith(compareBy<LaunchableInfo> { LaunchableAlphabetAdapter.sectionTitleOf(it) == "#" }
                    .then(LaunchableInfo.COMPARATOR))
                launchMain {
                    if (view == null) return@launchMain
                    launchables = sorted
                    search(currentInputText())
                }
            }
        })
    }

    /**
     * Shows the apps that match the input (all of them for an empty input). A search started
     * later wins over one still running.
     */
    private fun search(input: String) {
        val all = launchables
        val t9 = keyboardType == KEYBOARD_T9
        val token = ++searchToken
        launch {
            val result = if (input.isEmpty()) all else all.filter { matches(it, input, t9) }
            withUI {
                if (token == searchToken && view != null) {
                    UpdateVisibleAppsCoroutine(this@AppsByAlphabetFragment, ArrayList(result))()
                }
            }
        }
    }

    private fun matches(info: LaunchableInfo, input: String, t9: Boolean): Boolean {
        val first = input[0]
        val candidates = ArrayList<String>()
        candidates.addAll(PinyinKeyMapper(info).map(first))
        if (info.alphabet4Pinyin != null) candidates.addAll(Alphabet4PinyinKeyMapper(info).map(first))
        candidates.add(LaunchableAlphabetAdapter.labelOf(info).lowercase())
        return if (t9) {
            candidates.any { T9KeyMapper.toKeys(it).contains(input) }
        } else {
            val needle = input.lowercase()
            candidates.any { it.contains(needle) }
        }
    }

    private fun currentKeyboard(): View =
        if (keyboardType == KEYBOARD_T9) getView<T9LayoutView>(R.id.t9LayoutView)
        else getView<QWERTLayoutView>(R.id.qwertLayoutView)

    private fun currentInputText(): String =
        if (keyboardType == KEYBOARD_T9) getView<T9LayoutView>(R.id.t9LayoutView).getInputText()
        else getView<QWERTLayoutView>(R.id.qwertLayoutView).getInputText()

    private fun hideKeyboards() {
        getView<View>(R.id.qwertLayoutView).visibility = View.GONE
        getView<View>(R.id.t9LayoutView).visibility = View.GONE
    }

    /**
     * Shows the chosen keyboard, or hides it when it is showing.
     */
    fun toggleKeyboard() {
        val keyboard = currentKeyboard()
        if (keyboard.visibility == View.VISIBLE) {
            keyboard.visibility = View.GONE
        } else {
            keyboard.visibility = View.VISIBLE
        }
    }

    /**
     * Applies the chosen keyboard type: its icon, and its keyboard shown in place of the other.
     * Switching keyboards starts the search over.
     */
    fun observeKeyboardType() {
        val type = SettingData.getSetting(KEY_KEYBOARD, Int::class.java)
        KeyboardIconObserver<Int>(getView(R.id.ivKeyboard)).call(type)
        val newType = if (type == KEYBOARD_T9) KEYBOARD_T9 else KEYBOARD_LETTERS
        val qwert = getView<QWERTLayoutView>(R.id.qwertLayoutView)
        val t9 = getView<T9LayoutView>(R.id.t9LayoutView)
        if (newType != keyboardType) {
            keyboardType = newType
            if (qwert.getInputText().isNotEmpty()) qwert.clear()
            if (t9.getInputText().isNotEmpty()) t9.clear()
        }
        qwert.visibility = if (newType == KEYBOARD_LETTERS) View.VISIBLE else View.GONE
        t9.visibility = if (newType == KEYBOARD_T9) View.VISIBLE else View.GONE
    }

    /**
     * A menu at the view for choosing the keyboard type.
     */
    fun showOverflowMenu(imageView: ImageView) {
        val items = ResUtils.getStringArray(R.array.alphabet_search_keyboard_items_in_home)
        val popupMenu = PopupMenu(imageView.context, imageView)
        items.forEachIndexed { index, item -> popupMenu.menu.add(0, index, index, item) }
        popupMenu.setOnMenuItemClickListener { item ->
            SettingData.put(KEY_KEYBOARD, item.itemId)
            observeKeyboardType()
            true
        }
        popupMenu.show()
    }

    fun getTouchedViewId(): Int = touchedViewId

    fun setTouchedViewId(viewId: Int) {
        touchedViewId = viewId
    }

    /**
     * True while the view is set up and the list's next scroll event is one this fragment caused
     * (its first layout, or a jump to a section), which the index passes over.
     */
    override fun isReady(): Boolean = super.isReady() && skipNextListScroll

    fun isReady(ready: Boolean) {
        skipNextListScroll = ready
    }

    /**
     * Scrolls the list so the section's first app is at its top.
     */
    fun scrollToSectionOffset(sectionIndex: Int) {
        val section = sections.getOrNull(sectionIndex) ?: return
        val list = getView<RecyclerView>(R.id.launchableRecyclerView)
        isReady(true)
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(section.start, 0)
    }

    /**
     * The index of the section that holds the list position, or -1 when none does.
     */
    fun findSectionIndexFor(itemPosition: Int): Int {
        if (itemPosition < 0) return -1
        for (i in sections.indices) {
            val section = sections[i]
            if (itemPosition >= section.start && itemPosition < section.start + section.count) return i
        }
        return -1
    }

    /**
     * The sections of a list sorted by section, which the index then shows.
     */
    fun buildSectionsFor(launchables: MutableList<LaunchableInfo>): List<Section> {
        val result = ArrayList<Section>()
        var start = 0
        for (i in 1..launchables.size) {
            val title = LaunchableAlphabetAdapter.sectionTitleOf(launchables[start])
            if (i == launchables.size || LaunchableAlphabetAdapter.sectionTitleOf(launchables[i]) != title) {
                result.add(Section(title, start, i - start))
                start = i
            }
        }
        sections = result
        return result
    }

    /**
     * Shows the sections on the bubble scroller, through its indicator (a new one when it has
     * none).
     */
    fun updateBubbleSections(indicator: AlphabetBubbleIndicator?, sections: List<Section>) {
        val bubbleScroller = getView<BubbleScroller>(R.id.bubbleScroller)
        val target = indicator ?: AlphabetBubbleIndicator().also { bubbleScroller.setSectionIndicator(it) }
        target.setSections(sections.map { it.title })
        bubbleScroller.notifySectionsChanged()
    }

    /**
     * Shows the section letters on the wheel.
     */
    fun setAlphabetWheelViewSectionList(sections: List<Section>) {
        ReplaceAdapterDataCoroutine(getView(R.id.horizontalWheelView), sections.map { it.title })()
    }

    companion object {
        private const val KEY_INDEX = "alphabetSearchIndexItemsIndex"
        private const val KEY_KEYBOARD = "alphabetSearchKeyboardItemsIndex"
        private const val KEYBOARD_LETTERS = 0
        private const val KEYBOARD_T9 = 1

        @JvmStatic
        fun newInstance(): AppsByAlphabetFragment = AppsByAlphabetFragment()
    }
}
