/*
 * Lets the user choose an icon for a Dockable from the installed icon packs, in a screen built
 * entirely in onViewReady. That screen has a horizontal row of packs, a four-column grid of the
 * selected pack's icons, a horizontal row of icons that IconPackHelper matches to the dockable,
 * and a search bar. A pack click or an edit to the search text both go through doSearch, which
 * filters the selected pack's icon names and hands the result to the grid adapter.
 * selectedPackIndex and selectedIconPack are shared between onViewReady and doSearch, and doSearch
 * re-reads them from iconPacksAdapter on every non-empty search.
 */
package com.normevia.withu.icon.selector

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.common.res.R
import core.kit.utils.KeyboardUtils
import lib.kit.utils.ToastUtils
import base.launcher.core.iconpack.IconPack
import base.launcher.core.iconpack.IconPackHelper
import base.launcher.core.iconpack.IconPackManager
import base.launcher.core.ui.anim.ViewAnimUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kit.ui.base.launch
import com.kit.ui.base.launchJob
import com.kit.ui.base.withUI
import com.kit.widget.recyclerview.ScrollListener
import com.kit.widget.recyclerview.ScrollRecyclerView
import com.normevia.withu.app.recyclerviewlayoutmanager.BaseGridLayoutManager
import com.normevia.withu.app.recyclerviewlayoutmanager.BaseLinearLayoutManager
import com.normevia.withu.app.ui.SimpleFragment
import com.normevia.withu.docker.Dockable
import java.lang.ref.WeakReference

class AppIconSelectorFromIconPackFragment : SimpleFragment() {

    /**
     * Filled in onViewReady, which returns before building any adapter if this is null or empty,
     * so later code uses it with !!.
     */
    private var iconPacks: List<IconPack>? = null
    private var dockable: Dockable? = null

    /**
     * Starts at 0, so the first pack is preselected. It is kept on the instance, so it survives
     * view recreation until doSearch overwrites it with the adapter's selected position.
     */
    private var selectedPackIndex = 0
    private var selectedIconPack: IconPack? = null

    /**
     * Assigned only in onViewReady, before the listeners that use them are registered.
     */
    private lateinit var iconPacksAdapter: IconPacksAdapter
    private lateinit var matchedIconsAdapter: IconPackMatchedIconsAdapter
    private lateinit var iconsInPackAdapter: IconsInPackAdapter

    companion object {
        /**
         * The key "Dockable" must match the one read in readArguments.
         */
        fun newInstance(dockable: Dockable): AppIconSelectorFromIconPackFragment {
            val bundle = Bundle()
            bundle.putParcelable("Dockable", dockable)
            val fragment = AppIconSelectorFromIconPackFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_icon_selector_from_icon_pack
    }


    override fun readArguments() {
        // Stays null when there are no arguments or the key is absent, and onViewReady then
        // finishes the activity.
        dockable = arguments?.getParcelable("Dockable")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewReady(rootView: View) {
        if (dockable == null) {
            activity?.finish()
            return
        }


        iconPacks = IconPackManager.getInstance().getIconPacks(false)
        if (iconPacks.isNullOrEmpty()) {
            ToastUtils.show(R.string.error_no_icon_packs)
            activity?.finish()
            return
        }
        // Because the index outlives the view, the pack list may have shrunk since it was set;
        // when it is out of range, selectedIconPack keeps whatever value it already had.
        if (selectedPackIndex < iconPacks!!.size) {
            selectedIconPack = iconPacks!![selectedPackIndex]
        }
        val manager = BaseGridLayoutManager(activity, 4)
        val recyclerView = requireView().findViewById<ScrollRecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = manager

        // The grid adapter receives weak references to the context and the grid, plus the dockable
        // and the starting pack, so it renders that pack until showPack or setMatches replaces it.
        iconsInPackAdapter = IconsInPackAdapter(WeakReference(context!!), WeakReference(requireView().findViewById<ScrollRecyclerView>(R.id.recyclerView)), dockable, selectedIconPack)
        requireView().findViewById<ScrollRecyclerView>(R.id.recyclerView).adapter = iconsInPackAdapter
        // Any touch on the grid closes the keyboard; returning false leaves the touch unconsumed
        // so the grid still scrolls.
        requireView().findViewById<ScrollRecyclerView>(R.id.recyclerView).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.etSearchbar))
                return false
            }

        })
        requireView().findViewById<ScrollRecyclerView>(R.id.recyclerView).addScrollListener(object : ScrollListener {
            override fun onScrollChanged(scrollableView: ScrollRecyclerView?, newScrollY: Int) {
            }

            // Hides the search bar on scroll while no keyword is entered
            override fun onScrollDown(scrollableView: ScrollRecyclerView?, oldScrollY: Int) {
                val key = requireView().findViewById<EditText>(R.id.etSearchbar).text.toString()
                if (key.isEmpty()) {
                    requireView().findViewById<RelativeLayout>(R.id.layoutSearch).visibility = View.GONE
                }
            }

            override fun onScrollUp(scrollableView: ScrollRecyclerView?, offset: Int) {
            }

            override fun onScrollToBottom() {
            }

            override fun onScrollToTop() {
            }

            override fun onScrolled(view: RecyclerView?, dx: Int, dy: Int) {
            }
        })
        val layoutManager = BaseLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvIconPacks).layoutManager = layoutManager
        iconPacksAdapter = IconPacksAdapter()
        iconPacks?.let { iconPacksAdapter.setList(it) }

        iconPacksAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // setSelectedPosition must run before doSearch, because doSearch reads
                // selectedPosition to pick the pack it filters. The full refresh moves the
                // highlight, and re-running a non-empty keyword makes the filter follow the user
                // to the new pack.
                iconPacksAdapter.setSelectedPosition(position)
                iconPacksAdapter.notifyDataSetChanged()
                iconsInPackAdapter.showPack(iconPacksAdapter.data[position])
                val searchBar = requireView().findViewById<EditText>(R.id.etSearchbar)
                if (searchBar.text.toString().isNotEmpty()) {
                    doSearch(requireView().findViewById<EditText>(R.id.etSearchbar).text.toString())
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvIconPacks).adapter = iconPacksAdapter

        val rvIconPacks = requireView().findViewById<RecyclerView>(R.id.rvIconPacks)
        // Brings the preselected pack into view in the horizontal row.
        rvIconPacks.smoothScrollToPosition(selectedPackIndex)
        val matchedLayoutManager = BaseLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvMatched).layoutManager = matchedLayoutManager

        // The early return on a null dockable makes this !! hold.
        matchedIconsAdapter = IconPackMatchedIconsAdapter(dockable!!)
        requireView().findViewById<RecyclerView>(R.id.rvMatched).adapter = matchedIconsAdapter
        setupSearchBar()
        loadAppIconsFromIconPacks()
    }


    /**
     * Runs IconPackHelper.load inside launchJob and switches to withUI before touching views. A
     * null result, a null icon list or an empty one hides the matched row; otherwise the row is
     * filled and shown, animated over 800 when the fragment still has an activity.
     */
    private fun loadAppIconsFromIconPacks() {
        val item = dockable ?: return
        launchJob {
            val matches = IconPackHelper.load(item)
            withUI {
                if (matches == null || matches.icons == null || matches.icons.size <= 0) {
                    requireView().findViewById<RecyclerView>(R.id.rvMatched).visibility = View.GONE
                } else {
                    matchedIconsAdapter.setList(matches.icons)
                    if (activity != null) {
                        ViewAnimUtils.show(activity!!, requireView().findViewById<RecyclerView>(R.id.rvMatched), true, 800)
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.rvMatched).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun setupSearchBar() {
        requireView().findViewById<EditText>(R.id.etSearchbar).addTextChangedListener(object : TextWatcher {
            // Fires after every edit, so the grid is refiltered on each keystroke rather than on
            // an IME action.
            override fun afterTextChanged(editable: Editable?) {
                doSearch(editable.toString())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        // Only relabels the IME action key; no editor-action listener is set here.
        requireView().findViewById<EditText>(R.id.etSearchbar).setImeActionLabel(getString(R.string.search), EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Returns at once when the fragment has no activity. Matching is a case-sensitive substring
     * test with String.contains: for example, "cam" matches "camera" and "webcam" but not
     * "Camera". Both an empty keyword and a keyword with no hits leave matches empty, so the grid
     * falls back to showing the whole pack rather than an empty list.
     */
    private fun doSearch(keyWord: String?) {
        if (activity == null) return
        launch {
            val matches = mutableListOf<String>()
            if (!keyWord.isNullOrEmpty()) {
                // Takes the pack from the adapter's highlight so the search covers the pack the
                // user last tapped; the index is not range-checked against iconPacks.
                selectedPackIndex = iconPacksAdapter.selectedPosition
                selectedIconPack = iconPacks!![selectedPackIndex]
                selectedIconPack?.iconNames?.run {
                    forEach {
                        // Null icon names are skipped.
                        it?.run {
                            if (contains(keyWord)) matches.add(this)
                        }
                    }
                }
            }
            withUI {
                if (matches.isEmpty()) {
                    iconsInPackAdapter.showPack(selectedIconPack)
                } else {
                    iconsInPackAdapter.setMatches(matches)
                }
            }
        }
    }

    /**
     * Expands layoutSearch to the height from its last measure pass, then opens the keyboard on
     * etSearchbar.
     */
    fun showSearchBar() {
        ViewAnimUtils.expand(requireView().findViewById<RelativeLayout>(R.id.layoutSearch), null, requireView().findViewById<RelativeLayout>(R.id.layoutSearch).measuredHeight)
        KeyboardUtils.showSoftInput(context, requireView().findViewById<EditText>(R.id.etSearchbar))
    }

}
