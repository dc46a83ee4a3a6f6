package com.shared.data.core.stock.source

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lib.core.data.config.net.http.HttpUtils

/**
 * The stock quote source: fetches the current quote of one index by its code (e.g. "sh000001") from
 * the quote server, which answers `var hq_str_s_<code>="<quote>";` per code asked, and gives the
 * quote text, "name,index,change,change percent,volume,amount".
 */
class ContentSource private constructor() {

    /**
     * The quote for code, fetched off the main thread with the given request headers (null: the
     * source's own); "" when the server has no quote for the code, null when the request failed.
     */
    suspend fun get(code: String?, headers: Map<String, String>?): String? {
        if (code.isNullOrBlank()) return null
        val body = withContext(Dispatchers.IO) {
            HttpUtils.getInstance().get("${baseUrl()}/list=s_${code.trim()}", headers ?: DEFAULT_HEADERS)
        } ?: return null
        return quoteOf(body, code.trim())
    }

    companion object {

        /** The system property that names the quote server's base URL (scheme and host, no path). */
        const val BASE_URL_PROPERTY = "popoo.stock.url"
        const val DEFAULT_BASE_URL = "https://hq.sinajs.cn"

        /** The quote server answers only requests that come from its finance pages. */
        private val DEFAULT_HEADERS = mapOf("Referer" to "https://finance.sina.com.cn")

        private val sharedInstance by lazy { ContentSource() }

        @JvmStatic
        fun getInstance(): ContentSource = sharedInstance

        /** The quote server's base URL: the system property [BASE_URL_PROPERTY], else the real host. */
        @JvmStatic
        fun baseUrl(): String = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)!!.trimEnd('/')

        /**
         * The quoted text the answer holds for code, "" when the answer has none for it.
         */
        @JvmStatic
        fun quoteOf(body: String, code: String): String {
            val start = body.indexOf("hq_str_s_$code=\"")
            if (start < 0) return ""
            val from = start + "hq_str_s_$code=\"".length
            val end = body.indexOf('"', from)
            return if (end < 0) "" else body.substring(from, end)
        }
    }
}
