package modules.kit.assistant.domain

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the command out of NLU JSON ({"merged_res": {"semantic_form": {"raw_text": ..., "results": [{"domain": ...,
 * "intent": ..., "object": {slot: value}}]}}}) and hands it to the callback for its domain.
 */
object DomainManager {
    const val DOMAIN_APP = "app"
    const val DOMAIN_WEATHER = "weather"
    const val DOMAIN_CANCEL = "cancel"

    /**
     * Receives the commands by domain, and what no domain took (the NLU JSON) for a chat answer.
     */
    interface Callback {
        fun onOpenApp(domainEntity: DomainEntity)

        fun onWeather(domainEntity: DomainEntity)

        fun onSemantic(result: String?)

        fun onCancel()
    }

    /**
     * The first command in the NLU JSON, or null when it holds none (or is no JSON).
     */
    fun parse(nluResult: String?): DomainEntity? {
        if (nluResult.isNullOrBlank()) return null
        return try {
            val results = JSONObject(nluResult).optJSONObject("merged_res")
                ?.optJSONObject("semantic_form")
                ?.optJSONArray("results")
            val first = results?.optJSONObject(0) ?: return null
            val slots = first.optJSONObject("object")
            val params = LinkedHashMap<String, String?>()
            slots?.keys()?.forEach { key -> params[key] = if (slots.isNull(key)) null else slots.optString(key) }
            DomainEntity(first.optString("domain"), first.optString("intent"), params, nluResult)
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Hands the command to the callback for its domain; false when there is no command or no such domain.
     */
    fun dispatch(domainEntity: DomainEntity?, callback: Callback): Boolean {
        when (domainEntity?.domain) {
            DOMAIN_APP -> callback.onOpenApp(domainEntity)
            DOMAIN_WEATHER -> callback.onWeather(domainEntity)
            DOMAIN_CANCEL -> callback.onCancel()
            else -> return false
        }
        return true
    }
}
