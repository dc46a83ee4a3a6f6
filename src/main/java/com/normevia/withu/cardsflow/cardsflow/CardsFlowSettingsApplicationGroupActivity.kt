package com.normevia.withu.cardsflow.cardsflow

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.kit.ui.base.launchInBackground
import com.kit.ui.base.withMain
import com.normevia.withu.app.ui.SimpleActivity
import com.normevia.withu.group.CardsFlowGroupAdapter
import com.normevia.withu.group.edit.GroupEditFragment
import com.normevia.withu.launcher.LauncherDataHub
import com.normevia.withu.launcher.LauncherEvent
import com.normevia.withu.launcher.bean.GroupInfo
import lib.kit.res.R
import lib.kit.utils.ToastUtils
import lib.launcher.core.common.EventPoster
import lib.launcher.core.common.RevealCenter
import lib.launcher.data.db.GroupInfoRepository

/**
 * Settings of the app groups the cards flow shows: the list of groups (a tap opens the group editor over the
 * list) and a button that creates a new, empty group and opens it in the editor.
 */
class CardsFlowSettingsApplicationGroupActivity : SimpleActivity() {

    private val adapter = CardsFlowGroupAdapter()

    override fun getLayoutId(): Int = R.layout.activity_cards_flow_settings_application_group

    override fun onBeforeInit() {
        super.onBeforeInit()
        getTextView(R.id.titleView)?.setText(R.string.application_groups)
        val recyclerView = getView<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setOnItemClickListener { _, view, position ->
            adapter.getItemOrNull(position)?.let { openEditor(it, view) }
        }
        recyclerView.adapter = adapter
        getView<View>(R.id.btnNewGroup).setOnClickListener { askNewGroupName() }
        LauncherDataHub.getGroupLiveData().observe(this, Observer { groups -> adapter.setList(groups) })
        launchInBackground { LauncherDataHub.refresh() }
    }

    /**
     * Opens the group editor over the list, growing from the tapped view (or the screen's centre).
     */
    private fun openEditor(groupInfo: GroupInfo, anchor: View?) {
        val location = IntArray(2)
        if (anchor != null) {
            anchor.getLocationOnScreen(location)
            location[0] += anchor.width / 2
            location[1] += anchor.height / 2
        } else {
            location[0] = window.decorView.width / 2
            location[1] = window.decorView.height / 2
        }
        RevealCenter.position = location
        val fragment = GroupEditFragment.newInstance(groupInfo).withAnimation(true)
        supportFragmentManager.beginTransaction().add(R.id.replace, fragment).commitNow()
        fragment.showWithAnimation()
    }

    private fun askNewGroupName() {
        val dialog = MaterialDialog(this)
        dialog.title(R.string.new_group)
        dialog.input(hintRes = R.string.group_name) { _, text -> createGroup(text.toString().trim()) }
        dialog.positiveButton(R.string.confirm)
        dialog.negativeButton(R.string.cancel)
        dialog.show()
    }

    /**
     * Stores a new visible group after the others and announces it, then opens it in the editor. A blank name,
     * a built-in group's name ("home", "Default") or a name in use is refused with a toast.
     */
    private fun createGroup(name: String) {
        launchInBackground {
            val groups = GroupInfoRepository.getGroups()
            if (name.isEmpty() || name == "home" || name == "Default" || groups.any { it.groupName == name }) {
                withMain { ToastUtils.show(R.string.group_name_invalid) }
                return@launchInBackground
            }
            val group = GroupInfo()
            group.groupName = name
            group.identification = name
            group.isVisible = true
            group.groupIndex = (groups.maxOfOrNull { it.groupIndex } ?: -1) + 1
            GroupInfoRepository.update(group)
            LauncherDataHub.refresh()
            EventPoster.post(LauncherEvent.createdGroup())
            withMain { openEditor(group, null) }
        }
    }
}
