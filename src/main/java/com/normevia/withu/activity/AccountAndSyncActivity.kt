/*
 * Shows the bound cloud-disk account and a merged list of local and cloud backups, and lets the
 * user create, sync, apply or export them. Account data is re-read from UserCache on every resume,
 * while the backup list is built by refreshBackups, which pairs local files with cloud files by
 * name and hands the result to the adapter. Backup contents are chosen in a multi-choice dialog
 * whose live selection set is shared with ConfirmListener, which turns indices into backup keys.
 * Context-menu actions act on currOperateBackupFileData, and each of them shows loading, does its
 * work, refreshes the list and then hides loading.
 */
package com.normevia.withu.activity

import android.text.format.DateUtils.DAY_IN_MILLIS
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.list.checkItems
import com.afollestad.materialdialogs.list.getListAdapter
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.uncheckItems
import com.kit.app.Callback
import com.kit.app.core.AppMaster
import com.kit.ui.base.setViewTask
import com.kit.ui.base.uiScope
import com.kit.ui.base.uiSuspendScope
import com.kit.utils.intent.IntentBuilder
import com.normevia.withu.app.recyclerviewlayoutmanager.BaseLinearLayoutManager
import com.normevia.withu.app.ui.SimpleActivity
import com.normevia.withu.baidupan.api.BaiduPanApi
import com.normevia.withu.baidupan.model.BaiduAuth
import com.normevia.withu.baidupan.model.BaiduFile
import com.normevia.withu.baidupan.model.BaiduUserInfo
import com.normevia.withu.data.cache.UserCache
import com.normevia.withu.theme.ThemeMakeActivity
import com.normevia.withu.web.WebActivity
import lib.kit.image.loader.ImageLoader
import common.base.res.R
import common.base.storage.StorageDirs
import lib.kit.utils.DateUtils
import lib.kit.utils.FileUtils
import lib.kit.utils.ResWrapper
import lib.kit.utils.ToastUtils
import lib.kit.utils.log.LogUtils
import common.cloud.disk.backup.BackupManager
import common.cloud.disk.backup.model.BackupItem
import common.cloud.disk.baidu.NetDiskConfig
import common.cloud.disk.baidu.NetDiskEnv
import common.cloud.disk.baidu.net.Downloader
import java.io.File

class AccountAndSyncActivity:SimpleActivity() {

    /**
     * Cached account, or null when none is bound; the sync menu action refuses to run while it is
     * null.
     */
    var userInfo: BaiduUserInfo? = null
    /**
     * Backup row that the context-menu actions operate on; each action reads it again when it
     * runs.
     */
    var currOperateBackupFileData: BackupItem? = null


    override fun onBeforeInit() {
        super.onBeforeInit()
        getView<TextView>(R.id.titleView).text = ResWrapper.getString(R.string.account_and_sync)

        initBackups()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_and_sync
    }


    /**
     * Account views and click listeners are rebuilt on every resume, so a change in the cached
     * account shows up when the user returns here.
     */
    override fun onResume() {
        super.onResume()
        initAccount()
    }

    private fun initAccount() {
        uiScope {
            userInfo = UserCache.get("BaiduNetDiskUserInfo", BaiduUserInfo::class.java)
            if (userInfo == null) {
                setViewTask {
                    ImageLoader.load().run {
                        holder(R.drawable.bg_ripple_circle_trans_2)
                        into(getView<ImageView>(R.id.icon))
                    }
                    getView<TextView>(R.id.tvName).text =
                        ResWrapper.getString(R.string.to_bind_account)
                    getView<TextView>(R.id.tvDesc).text =
                        ResWrapper.getString(R.string.to_bind_account_desc)
                }
                return@uiScope
            }

            setViewTask {
                ImageLoader.load().run {
                    fromUrl(userInfo!!.avatarUrl())
                    transform().run {
                        centerCrop()
                        build().display(getView<ImageView>(R.id.icon))
                    }
                }
                getView<TextView>(R.id.tvName).text =
                    if (userInfo!!.netdiskName().isNullOrBlank()) userInfo!!.baiduName() else userInfo!!.netdiskName()
            }
            //计算过期时间
            val authInfo = UserCache.get("BaiduNetDiskAuth", BaiduAuth::class.java) ?: return@uiScope
            // A missing start time counts as 0, which leaves expiresAt far in the past, so the
            // expired text is shown.
            val startAt = authInfo.startTime() ?: 0
            // expiresIn is multiplied by 1000 to turn seconds into milliseconds; e.g. a start of
            // 1,000,000,000,000 plus 2,592,000 s gives 1,002,592,000,000.
            val expiresAt = startAt + (authInfo.expiresIn() ?: 0) * 1000
            val now = DateUtils.currentTimeMillis()
            val timeLeft = expiresAt - now
            setViewTask {
                if (timeLeft > 0) {
                    getView<TextView>(R.id.tvDesc).text = ResWrapper.getString(
                        R.string.account_expires_in,
                        timeLeft / DAY_IN_MILLIS
                    )
                } else {
                    getView<TextView>(R.id.tvDesc).text = ResWrapper.getString(R.string.account_expires_in_2)
                }
            }
        }

        getView<View>(R.id.layoutAccount).setOnClickListener {
            val config = NetDiskConfig.get()
            WebActivity.start(
                this,
                "${NetDiskEnv.authUrl()}/oauth/2.0/authorize?response_type=token&client_id=${config?.clientId()}&redirect_uri=${config?.redirectUri()}&scope=basic,netdisk&display=mobile",
                ResWrapper.getString(R.string.to_bind_account)
            )
        }

        getView<View>(R.id.wttvNewBackup).setOnClickListener {
            // Indices 0, 1 and 2 (settings, icon, wallpaper) start checked.
            showBackupSelectDialog(
                intArrayOf(0, 1, 2),
                object : Callback<List<String>> {
                    override fun call(result: List<String>?) {
                        // Nothing is backed up when the dialog returns no keys.
                        if (result.isNullOrEmpty()) {
                            return
                        }
                        uiScope {
                            showLoading()
                            BackupManager.createBackup(result)
                            refreshBackups()
                            hideLoading()
                        }

                    }
                })

        }

    }

    private fun initBackups() {
        getView<RecyclerView>(R.id.rvBackup).run {
            layoutManager =
                BaseLinearLayoutManager(
                    context,
                    RecyclerView.VERTICAL, false
                )
            adapter = AccountAndSyncBackupAdapter()
            (adapter as AccountAndSyncBackupAdapter).setDiffCallback(object :
                DiffUtil.ItemCallback<BackupItem>() {
                // Rows match only when both have a local file at the same path, so cloud-only rows
                // are never matched and get removed and re-inserted on each refresh.
                override fun areItemsTheSame(oldItem: BackupItem, newItem: BackupItem): Boolean {
                    return (oldItem.file?.path == newItem.file?.path && oldItem.file != null && newItem.file != null)
                }

                override fun areContentsTheSame(oldItem: BackupItem, newItem: BackupItem): Boolean {
                    // Contents are compared by the hash of the info map, so a change such as a new
                    // netExist flag rebinds the row.
                    return oldItem.info.hashCode() == newItem.info.hashCode()
                }

            })
            // Long-pressing a row opens the menu built in onCreateContextMenu.
            registerForContextMenu(this)
        }
        uiScope {
            showLoading()
            refreshBackups()
            hideLoading()
        }


    }

    fun deleteBackUp(item: BackupItem, deleteNet: Boolean) {
        uiScope {
            showLoading()
            FileUtils.delete(item.file)
            if (item.netFile != null && deleteNet) {
                BaiduPanApi.fileManager(
                    arrayListOf(item.netFile?.path() ?: ""), "delete"
                )
            }
            refreshBackups()
            hideLoading()
        }
    }

    /**
     * Builds the list in three passes: local files, then cloud files under "backup", then a merge
     * keyed by file name.
     */
    suspend fun refreshBackups() {
        uiSuspendScope {
            LogUtils.d("refreshBackups start")
            //加载本地
            val dir = File(StorageDirs.getInstance().getDir("backup"))
            val localFiles = dir.listFiles()
            localFiles?.run {
                if (localFiles.size > 1) {
                    // Newest-named files come first; see BackupNameComparator.
                    localFiles.sortWith(BackupNameComparator())
                }
            }
            //加载网盘
            val netFiles = BaiduPanApi.netFiles("backup")
            val netFileMap: MutableMap<String, BaiduFile> = mutableMapOf()
            netFiles?.forEach {
                // A cloud file with no name is keyed as the empty string, and a later file with
                // the same name replaces an earlier one.
                netFileMap[it.fileName() ?: ""] = it
            }
            //整理逻辑
            val backupItems: MutableList<BackupItem> = mutableListOf()
            //先读本地 判断一下网盘有没有
            if (!localFiles.isNullOrEmpty()) {
                for (f in localFiles) {
                    //从网盘列表里移除本地也有的 剩下的就是仅网盘的
                    val item = BackupItem.fromLocalFile(f)
                    // Local files that BackupItem cannot parse are left out of the list.
                    if (item != null) {
                        if (netFileMap[f.name] != null) {
                            item.info["netExist"] = "true"
                            item.netFile = netFileMap[f.name]
                            // Removing the match here means whatever is left in the map afterwards
                            // exists only in the cloud.
                            netFileMap.remove(f.name)
                        }
                        backupItems.add(item)
                    }
                }
            }
            //仅网盘有的
            for ((_, netFile) in netFileMap) {
                backupItems.add(BackupItem.fromNetFile(netFile))
            }
            if (backupItems.size > 1) {
                // Final order is by createTime, newest first, across local and cloud rows
                // together.
                backupItems.sortWith(BackupTimeComparator())
            }
            setViewTask {
                LogUtils.d("refreshBackups end, set data")
                val adapter = (getView<RecyclerView>(R.id.rvBackup).adapter as AccountAndSyncBackupAdapter)
                // An empty result is passed as null instead of an empty list.
                adapter.setDiffNewData(if (backupItems.isEmpty()) null else backupItems)
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Menu items are added without ids, so they are matched by their title strings.
        when (item.title) {
            ResWrapper.getString(R.string.backup_sync) -> {
                //有网盘 没本地 云端->本地
                if (userInfo == null) {
                    ToastUtils.show(R.string.to_bind_account_desc2)
                    // Returning false marks the selection as not handled.
                    return false
                } else {
                    if (currOperateBackupFileData?.netFile != null && currOperateBackupFileData?.file == null) {
                        uiScope {
                            showLoading()
                            // Cloud-only row: download to NetDiskEnv.downloadPath(), then the
                            // listener moves the file into the local backup folder.
                            BaiduPanApi.downloadFile(
                                currOperateBackupFileData!!.netFile!!.fsId(),
                                NetDiskEnv.downloadPath(),
                                object : Downloader.Listener {
                                    override fun onProgress(progress: Int) {
                                        LogUtils.d("onDownloading:${progress}")
                                    }

                                    override fun onFailed(e: Exception?) {
                                        LogUtils.d("onDownloadFailed")
                                    }

                                    override fun onComplete(file: File?) {
                                        if (file != null && file.exists()) {
                                            FileUtils.copyToDir(
                                                file,
                                                StorageDirs.getInstance()
                                                    .getDir("backup"),
                                                true
                                            )
                                            // The downloaded copy is deleted after it is copied
                                            // into the backup folder.
                                            FileUtils.delete(file)
                                        }
                                    }
                                })
                            refreshBackups()
                            hideLoading()
                        }

                        // Returns here so the upload check below does not run for the same row.
                        return super.onContextItemSelected(item)
                    }
                    //有本地 没网盘 本地->云端
                    if (currOperateBackupFileData?.netFile == null && currOperateBackupFileData?.file != null) {
                        uiScope {
                            showLoading()
                            BaiduPanApi.uploadFile(
                                "backup/${FileUtils.fileName(currOperateBackupFileData!!.file)}",
                                currOperateBackupFileData!!.file!!.path
                            )
                            refreshBackups()
                            hideLoading()
                        }

                    }
                }
            }
            ResWrapper.getString(R.string.backup_apply) -> {
                // Apply needs a local backup file that still exists; otherwise the menu event is
                // simply consumed.
                val tmp = currOperateBackupFileData ?: return true
                val f = tmp.file
                if (f == null || !f.exists()) {
                    return true
                }
                showBackupSelectDialog(
                    intArrayOf(0, 1, 2),
                    object : Callback<List<String>> {
                        override fun call(result: List<String>?) {
                            if (result.isNullOrEmpty()) {
                                return
                            }
                            uiScope {
                                showLoading()
                                // Uses the row read when the dialog is confirmed, not when the
                                // menu was opened.
                                BackupManager.applyBackup(
                                    currOperateBackupFileData!!, result
                                )
                                hideLoading()
                                setViewTask {
                                    showToast()
                                }
                            }
                        }
                    })
            }

            ResWrapper.getString(R.string.backup_export_to_theme) -> {//跳ThemeMakeActivity
                IntentBuilder.builder().run {
                    setClass(
                        this@AccountAndSyncActivity,
                        ThemeMakeActivity::class.java
                    )
                    start(this@AccountAndSyncActivity)
                }
            }

        }

        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        //有网盘 没本地 云端->本地
        //有本地 没网盘 本地->云端
        //都有 不显示同步
        if (currOperateBackupFileData == null || (currOperateBackupFileData!!.netFile == null || currOperateBackupFileData!!.file == null)) {
            menu?.add(ResWrapper.getString(R.string.backup_sync))
        }
        val tmp = currOperateBackupFileData?.file
        // Apply and export need a local file that exists.
        if (tmp != null && tmp.exists()) {
            menu?.add(ResWrapper.getString(R.string.backup_apply))
            menu?.add(ResWrapper.getString(R.string.backup_export_to_theme))
        }
    }

    private fun showBackupSelectDialog(
        checkedIndices: IntArray?
        , callback: Callback<List<String>>
    ) {
        // List positions are the indices that ConfirmListener maps to keys: 0 settings, 1 icon, 2
        // wallpaper, 3 apps, 4 groups, 5 shortcuts, and 6 dockables, which exists only outside the
        // com.normevia.popoo package.
        val items: MutableList<String> = mutableListOf()
        items.add(ResWrapper.getString(R.string.action_settings))
        items.add(ResWrapper.getString(R.string.icon))
        items.add(ResWrapper.getString(R.string.wallpaper))
        items.add(ResWrapper.getString(R.string.launcher_app))
        items.add(ResWrapper.getString(R.string.group))
        items.add(ResWrapper.getString(R.string.launcher_shortcut))
        if (AppMaster.getInstance().getPackageName() != "com.normevia.popoo") {
            items.add(ResWrapper.getString(R.string.launcher_dockable))
        }
        val realIndices = checkedIndices ?: intArrayOf(0, 1, 2)
        // Live selection, changed by the list callback and read by ConfirmListener when Confirm is
        // clicked.
        val selectedSet = realIndices.toMutableSet()
        MaterialDialog(this).show {
            // The dialog stays open until a button listener dismisses it, so ConfirmListener can
            // ignore a click while nothing is selected.
            noAutoDismiss()
            // With waitForPositiveButton false, the callback below runs on every tick rather than
            // only on Confirm.
            listItemsMultiChoice(
                null,
                items = items,
                disabledIndices = null,
                initialSelection = realIndices,
                waitForPositiveButton = false,
                allowEmptySelection = false
            ) { _, ints, _ ->
                val pairWasChecked = selectedSet.contains(3) && selectedSet.contains(4)
                // pairWasChecked is taken before this reset because it needs the selection from
                // before the tick; e.g. {0,3,4} with 4 unticked gives ints {0,3}, so both 3 and 4
                // are cleared and {0} remains.
                selectedSet.clear()
                selectedSet.addAll(ints.toList())

                // Launcher apps (3) and groups (4) are one backup unit, so checking either checks
                // both, and unchecking either unchecks both.
                if (pairWasChecked && ints.contains(3) != ints.contains(4)) {
                    selectedSet.removeAll(listOf(3, 4))
                    uncheckItems(intArrayOf(3, 4))
                } else if (ints.contains(3) || ints.contains(4)) {
                    //这两个联动一下
                    selectedSet.add(3)
                    selectedSet.add(4)
                    checkItems(selectedSet.toIntArray())
                }

                // Ticking dockables (6) also selects apps, groups and shortcuts, because the
                // dockable backup keys include theirs.
                if (AppMaster.getInstance().getPackageName() != "com.normevia.popoo" && ints.contains(6)) {
                    //联动选中 3、4、5、6
                    selectedSet.add(3)
                    selectedSet.add(4)
                    selectedSet.add(5)
                    selectedSet.add(6)
                    checkItems(selectedSet.toIntArray())
                }
                // uncheckItems greys Confirm when it empties the selection; a later tick enables it.
                if (selectedSet.isNotEmpty()) setActionButtonEnabled(WhichButton.POSITIVE, true)
                //刷新列表
                getListAdapter()?.notifyDataSetChanged()
            }
            // Cancel only closes the dialog and does not report any selection.
            negativeButton(null, null, DismissListener)
            positiveButton(R.string.confirm, click = ConfirmListener(items, realIndices, selectedSet, callback))
        }
    }


}
