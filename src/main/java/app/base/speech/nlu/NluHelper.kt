package app.base.speech.nlu

import android.content.Intent
import com.kit.app.core.AppMaster
import lib.kit.utils.DateUtils
import modules.kit.assistant.domain.DomainManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * The assistant's understanding of what was said: it turns a sentence into NLU JSON ({"merged_res": {"semantic_form":
 * {"raw_text": sentence, "results": [command]}}}) for the commands it knows (cancel; open an app, found by its label
 * among the launcher's apps; the weather, today or a given day) and hands the command to the result callback. A
 * sentence with no command goes to the callback's onSemantic (a chat answer).
 */
object NluHelper {
    private val cancelWords = setOf("取消", "算了", "退出", "不用了", "没事了", "没事", "停止", "闭嘴")
    private val openWords = listOf("打开", "启动", "运行", "开启")
    private val weatherWords = listOf("天气", "气温", "温度", "下雨", "下雪", "冷不冷", "热不热")
    /** Day words and their offset from today, longest first ("大后天" holds "后天"). */
    private val dayWords = listOf("大大后天" to 4, "大后天" to 3, "后天" to 2, "明天" to 1, "今天" to 0)
    private const val DAY_MILLIS = 86400000L
    private val trimmed = Regex("^[\\s，。！？,.!?、]+|[\\s，。！？,.!?、]+$")

    /**
     * The NLU JSON of the sentence: its raw text and the command found in it (none for plain talk).
     */
    fun understand(sentence: String?): String {
        val text = (sentence ?: "").replace(trimmed, "")
        val semantic = JSONObject().put("raw_text", text)
        val command = findCommand(text)
        semantic.put("results", if (command == null) JSONArray() else JSONArray().put(command))
        return JSONObject().put("merged_res", JSONObject().put("semantic_form", semantic)).toString()
    }

    /**
     * Carries out a command found in the final sentence at once; true when there was one (so the NLU result that
     * follows needn't be dispatched again).
     */
    fun dispatchFinal(sentence: String?, callback: DomainManager.Callback): Boolean {
        return DomainManager.dispatch(DomainManager.parse(understand(sentence)), callback)
    }

    /**
     * Carries out the command in the NLU JSON, or hands the JSON to onSemantic when it holds none.
     */
    fun dispatch(nluResult: String?, callback: DomainManager.Callback) {
        if (!DomainManager.dispatch(DomainManager.parse(nluResult), callback)) {
            callback.onSemantic(nluResult)
        }
    }

    /**
     * Holds nothing between commands: the launcher's apps are read for each "open" (one may have been installed since).
     */
    fun release() {
    }

    private fun findCommand(text: String): JSONObject? {
        if (text.isEmpty()) return null
        if (text in cancelWords) {
            return command(DomainManager.DOMAIN_CANCEL, "cancel", JSONObject())
        }
        val open = openWords.map { text.indexOf(it) to it }.filter { it.first >= 0 }.minByOrNull { it.first }
        if (open != null) {
            val name = text.substring(open.first + open.second.length)
                .removePrefix("一下")
                .replace(Regex("(这个|应用|软件|app|APP|吧|呀|啊)$"), "")
                .replace(trimmed, "")
            if (name.isNotEmpty()) {
                val slots = JSONObject().put("appname", name).put("packageName", findPackage(name) ?: "")
                return command(DomainManager.DOMAIN_APP, "open", slots)
            }
        }
        if (weatherWords.any { text.contains(it) }) {
            val slots = JSONObject()
            dayWords.firstOrNull { text.contains(it.first) }?.let { (_, offset) ->
                slots.put("date", DateUtils.format(DateUtils.now() + offset * DAY_MILLIS, DateUtils.FORMAT))
            }
            return command(DomainManager.DOMAIN_WEATHER, "get", slots)
        }
        return null
    }

    private fun command(domain: String, intent: String, slots: JSONObject): JSONObject =
        JSONObject().put("domain", domain).put("intent", intent).put("object", slots)

    /**
     * The package of the launcher app whose label is the name (ignoring case and spaces), else of the one whose
     * label holds the name or is held in it, the closest in length.
     */
    private fun findPackage(name: String): String? {
        val index = readApps()
        val key = normalise(name)
        index[key]?.let { return it }
        return index.entries
            .filter { it.key.contains(key) || key.contains(it.key) }
            .minByOrNull { Math.abs(it.key.length - key.length) }
            ?.value
    }

    private fun readApps(): Map<String, String> {
        val pm = AppMaster.getInstance().appContext.packageManager
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val apps = LinkedHashMap<String, String>()
        for (info in pm.queryIntentActivities(launcher, 0)) {
            val label = normalise(info.loadLabel(pm).toString())
            if (label.isNotEmpty()) {
                apps.putIfAbsent(label, info.activityInfo.packageName)
            }
        }
        return apps
    }

    private fun normalise(text: String): String = text.replace(Regex("\\s+"), "").lowercase()
}
