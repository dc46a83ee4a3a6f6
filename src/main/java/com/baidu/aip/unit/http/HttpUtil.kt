/*
 * Sends POST requests with OkHttp and hands either a parsed result or an ApiException to a
 * ResultCallback. getAccessToken and post share one lazily created client and enqueue requests
 * whose callbacks read and parse the response body on Dispatchers.IO, then deliver outcomes
 * through CoroutineUtils.withMain. The token path also stores the parsed access token in
 * AccessTokenManager before reporting success. Transport failures on either path become
 * ApiException code 10000 wrapping the IOException.
 */
package com.baidu.aip.unit.http

import android.text.TextUtils
import com.baidu.aip.unit.AccessTokenManager
import com.baidu.aip.unit.exception.ApiException
import com.baidu.aip.unit.listener.ResultCallback
import com.baidu.aip.unit.model.AccessToken
import com.baidu.aip.unit.parser.ResultParser
import com.baidu.aip.unit.parser.TokenParser
import com.kit.app.AppExecutor
import com.kit.ui.base.CoroutineUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

object HttpUtil {

    /**
     * Created on the first call to either method and reused by every later request.
     */
    private var client: OkHttpClient? = null

    @JvmStatic
    fun getAccessToken(listener: ResultCallback<AccessToken>, url: String?, parameter: String?) {
        val parser: TokenParser = TokenParser()
        // A null parameter sends an empty body, declared as text/html.
        val body = (parameter ?: "").toRequestBody("text/html".toMediaType())
        // A null url throws here, before any request is built or enqueued.
        val request = Request.Builder().url(url!!).post(body).build()
        if (client == null) {
            client = OkHttpClient()
        }
        client!!.newCall(request).enqueue(TokenCallback(listener, parser))
    }

    @JvmStatic
    fun <T> post(url: String?, parameter: String?, parser: ResultParser<T>?,
                 listener: ResultCallback<T>) {
        val body = (parameter ?: "").toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(url!!).post(body).build()
        if (client == null) {
            client = OkHttpClient()
        }
        client!!.newCall(request).enqueue(PostCallback(listener, parser))
    }

    /**
     * Turns an OkHttp response into an AccessToken via TokenParser and reports it to the listener.
     */
    private class TokenCallback(
        private val listener: ResultCallback<AccessToken>,
        private val parser: TokenParser
    ) : okhttp3.Callback {
        override fun onFailure(call: okhttp3.Call, e: IOException) {
            e.printStackTrace()
            val error = ApiException(10000, "network request error", e)
            listener.onError(error)
        }

        /**
         * Runs on OkHttp's callback thread, so parsing is moved to a coroutine instead.
         */
        override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
            if (response.body == null || TextUtils.isEmpty(response.toString())) {
                reportError(listener, TokenParser.ERROR_TOKEN, "token is parse error, please rerequest token")
            }
            var result: AccessToken? = null
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // The body can be read only once, so this string is the single copy the parser
                    // sees.
                    result = parser.parse(response.body!!.string())
                } catch (e: ApiException) {
                    CoroutineUtils.withMain {
                        listener.onError(e)
                    }
                    return@launch
                } catch (e: IOException) {
                    // A connection lost while the body is read fails as a failed request does.
                    onFailure(call, e)
                    return@launch
                }
                CoroutineUtils.withMain {
                    if (result != null) {
                        // The token is saved before onSuccess, so the listener can already read it
                        // from AccessTokenManager.
                        AccessTokenManager.getInstance().setToken(result!!.accessToken)
                        listener.onSuccess(result!!)
                    } else {
                        // Reached when the parser returns null without throwing.
                        reportError(listener, TokenParser.ERROR_TOKEN, "token is parse error, please rerequest token")
                    }
                }
            }

        }

    }

    /**
     * With a null parser the result stays null, so every response ends in the "result is null"
     * error.
     */
    private class PostCallback<T>(
        private val listener: ResultCallback<T>,
        private val parser: ResultParser<T>?
    ) : okhttp3.Callback {
        override fun onFailure(call: okhttp3.Call, e: IOException) {
            e.printStackTrace()
            val error = ApiException(10000, "network request error", e)
            AppExecutor.handler().post { listener.onError(error) }
        }

        override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
            GlobalScope.launch(Dispatchers.IO) {
                var responseBody: String? = null
                if (response.body != null) {
                    try {
                        // If reading fails, responseBody stays null and that null is still passed
                        // to the parser.
                        responseBody = response.body?.string() ?: ""
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                var result: T? = null
                try {
                    result = parser?.parse(responseBody)
                } catch (e: ApiException) {
                    CoroutineUtils.withMain {
                        listener.onError(e)
                    }
                    return@launch
                }

                CoroutineUtils.withMain {
                    // A String result counts as failure, so a ResultParser<String> never reaches
                    // onSuccess.
                    if (result is String) {
                        listener.onError(ApiException(10000, "result is null", Exception()))
                    } else if (result != null) {
                        listener.onSuccess(result!!)
                    } else {
                        listener.onError(ApiException(10000, "result is null", Exception()))
                    }
                }
            }

        }

    }

    /**
     * Wraps a single onError call so it can be handed to AppExecutor.runOnMain.
     */
    private class ErrorRunnable(
        private val listener: ResultCallback<AccessToken>,
        private val error: ApiException
    ) : Runnable {
        override fun run() {
            listener.onError(error)
        }

    }

    /**
     * Used only by the token path; posts the error through AppExecutor.runOnMain rather than
     * calling the listener directly.
     */
    private fun reportError(listener: ResultCallback<AccessToken>, code: Int, message: String?) {
        val error = ApiException(code, message)
        AppExecutor.runOnMain(ErrorRunnable(listener, error))
    }
}
