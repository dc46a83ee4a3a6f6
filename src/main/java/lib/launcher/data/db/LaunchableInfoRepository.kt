package lib.launcher.data.db

import com.kit.app.AppExecutor
import com.kit.app.ResultCallback
import com.normevia.withu.launcher.bean.LaunchableInfo
import com.normevia.withu.launcher.bean.LaunchableInfoEntityInfo
import core.app.data.db.Persistent
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import lib.common.executor.ExecutorFactory
import java.util.concurrent.Executor

/**
 * The launcher's apps as stored (the LaunchableInfo rows of the ObjectBox store), in launcher order (their
 * index). The plain calls block, so they run off the main thread; the load calls read on a background thread
 * and hand the result to the main thread.
 */
object LaunchableInfoRepository {

    private val executor: Executor by lazy { ExecutorFactory.create("LaunchableInfoRepository") }

    private fun box(): Box<LaunchableInfo> = Persistent.get().boxFor(LaunchableInfo::class.java)

    /**
     * Every stored app, by index.
     */
    @JvmStatic
    fun queryAll(): MutableList<LaunchableInfo> {
        val query = box().query().order(LaunchableInfoEntityInfo.indexProperty).build()
        try {
            return query.find()
        } finally {
            query.close()
        }
    }

    /**
     * Every stored app, by index (what the app caches hold).
     */
    @JvmStatic
    val allAppInfo: MutableList<LaunchableInfo>
        get() = queryAll()

    /**
     * The apps of the group with this name, by index; empty for a null name or a group without apps.
     */
    @JvmStatic
    fun queryByGroup(groupName: String?): MutableList<LaunchableInfo> {
        if (groupName == null) {
            return ArrayList()
        }
        val query = box().query()
            .equal(LaunchableInfoEntityInfo.groupNameProperty, groupName, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .order(LaunchableInfoEntityInfo.indexProperty)
            .build()
        try {
            return query.find()
        } finally {
            query.close()
        }
    }

    /**
     * The highest index of all stored apps (an app put after it takes index + 1), null when none is stored.
     */
    @JvmStatic
    fun getMaxOrder(): Long? {
        val query = box().query().build()
        try {
            if (query.count() == 0L) {
                return null
            }
            return query.property(LaunchableInfoEntityInfo.indexProperty).max()
        } finally {
            query.close()
        }
    }

    /**
     * Writes the apps (new ones get an id, stored ones are replaced); null items are skipped, a null list
     * writes nothing.
     */
    @JvmStatic
    fun saveAll(list: List<LaunchableInfo?>?) {
        if (list == null) {
            return
        }
        val apps = list.filterNotNull()
        if (apps.isNotEmpty()) {
            box().put(apps)
        }
    }

    /**
     * Same as [saveAll].
     */
    @JvmStatic
    fun updateAll(list: List<LaunchableInfo?>?) = saveAll(list)

    /**
     * Same as [saveAll].
     */
    @JvmStatic
    fun set(list: List<LaunchableInfo?>?) = saveAll(list)

    /**
     * Deletes the stored rows of these apps.
     */
    @JvmStatic
    fun removeAll(list: List<LaunchableInfo>) {
        if (list.isNotEmpty()) {
            box().remove(list)
        }
    }

    /**
     * Reads every stored app (as [queryAll]) on a background thread; the callback gets them on the main thread.
     */
    @JvmStatic
    fun loadAll(callback: ResultCallback<in MutableList<LaunchableInfo>>) {
        executor.execute {
            val apps = queryAll()
            AppExecutor.runOnMain { callback.onResult(apps) }
        }
    }

    /**
     * Reads the group's apps (as [queryByGroup]) on a background thread; the callback gets them on the main
     * thread.
     */
    @JvmStatic
    fun loadByGroup(groupName: String?, callback: ResultCallback<in MutableList<LaunchableInfo>>) {
        executor.execute {
            val apps = queryByGroup(groupName)
            AppExecutor.runOnMain { callback.onResult(apps) }
        }
    }
}
