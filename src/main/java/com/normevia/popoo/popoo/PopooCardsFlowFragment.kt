/*
 * Shows the cards-flow screen with PopooBeneMindView as its BeneMindView and no scroll-view
 * padding, and loads launcher data once its views are set up. A coroutine tied to the fragment
 * fills LauncherRepository with the installed apps, or with the default app set when none are
 * found, and then asks the presenter to refresh its card types. Widgets, stocks and shortcuts are
 * reloaded after either path.
 */
package com.normevia.popoo.popoo

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.kit.ui.base.CoroutineUtils
import com.normevia.popoo.launchable.PopooBeneMindView
import com.normevia.withu.cardsflow.cardsflow.CardsFlowFragment
import com.normevia.withu.launcher.LauncherRepository
import com.normevia.withu.launcher.widget.BeneMindView
import common.launcher.core.apps.AppsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressLint("SetTextI18n")
class PopooCardsFlowFragment : CardsFlowFragment() {

    companion object {
        fun newInstance(): PopooCardsFlowFragment {
            return PopooCardsFlowFragment()
        }
    }

    override fun createBeneMindView(context: Context): BeneMindView {
        return PopooBeneMindView(context)
    }

    /**
     * Runs the base setup first, so scrollView exists before its padding is cleared and before
     * loading starts.
     */
    override fun initViews(layout: View) {
        super.initViews(layout)
        scrollView.setPadding(0, 0, 0, 0)
        loadApps()
    }

    fun loadApps() {
        CoroutineUtils.launch(this) {
            val list = AppsHelper.getInstalledApps()
            // An empty result takes the fallback branch, so the repository is never reloaded with
            // an empty list.
            if (list.size > 0) {
                LauncherRepository.reloadApps(list)
                presenter.refreshCardsFlowTypesIfNeed()
            } else {
                // The toolbar stays hidden while the default apps load on the IO dispatcher and
                // reappears through withUi once that block returns.
                hideToolbar()
                // No installed apps found: fall back to the default set
                withContext(Dispatchers.IO) {
                    LauncherRepository.loadDefaultApps()
                    presenter.refreshCardsFlowTypesIfNeed()
                }
                CoroutineUtils.withUi { showToolbar() }
            }
            // Both branches reach this point, so widgets, stocks and shortcuts are refreshed only
            // after the app list is in place.
            LauncherRepository.reloadWidgets(null)
            LauncherRepository.refreshStocks()
            LauncherRepository.refreshShortcuts()
        }
    }
}
