package com.normevia.withu.web

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.normevia.withu.baidupan.api.BaiduPanApi
import common.base.res.R
import kotlinx.coroutines.launch
import lib.kit.utils.DateUtils
import lib.kit.utils.ToastUtils

/**
 * A web page in a WebView: loads the url it was made with, keeps links inside, tells its host the loading
 * progress and the page title, and goes back through the page history first. When a page redirects with a
 * net disk sign-in (the OAuth redirect carrying an access token) it signs in with that token and closes its
 * activity instead of showing the redirect.
 */
class WebFragment : Fragment() {

    /**
     * The host's view of the page.
     */
    interface Callback {
        /** 0..100; 100 when the page has loaded. */
        fun onProgressChanged(progress: Int)

        fun onTitleReceived(title: String)
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String): WebFragment = WebFragment().apply {
            arguments = Bundle().apply { putString(ARG_URL, url) }
        }
    }

    private var callback: Callback? = null
    private var webView: WebView? = null
    private var signingIn = false

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(requireContext())
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webViewClient = object : WebViewClient() {
            @Deprecated("the request form calls this one")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleSignIn(url)

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                if (!handleSignIn(url)) {
                    super.onPageStarted(view, url, favicon)
                }
            }
        }
        view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                callback?.onProgressChanged(newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                if (!title.isNullOrEmpty()) {
                    callback?.onTitleReceived(title)
                }
            }
        }
        if (savedInstanceState == null || view.restoreState(savedInstanceState) == null) {
            arguments?.getString(ARG_URL)?.let { view.loadUrl(it) }
        }
        webView = view
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onDestroyView() {
        webView?.let {
            it.stopLoading()
            it.destroy()
        }
        webView = null
        super.onDestroyView()
    }

    /**
     * Goes one page back; false when there is no page to go back to (then the host closes).
     */
    fun handleBackPressed(): Boolean {
        val view = webView ?: return false
        if (view.canGoBack()) {
            view.goBack()
            return true
        }
        return false
    }

    /**
     * True when the url is a sign-in redirect: the sign-in runs (once) and the activity closes when it is done,
     * with a toast saying whether it worked.
     */
    private fun handleSignIn(url: String?): Boolean {
        val auth = BaiduPanApi.parseAuthRedirect(url, DateUtils.currentTimeMillis()) ?: return false
        if (signingIn) {
            return true
        }
        signingIn = true
        webView?.stopLoading()
        lifecycleScope.launch {
            val user = BaiduPanApi.signIn(auth)
            ToastUtils.show(if (user != null) R.string.bind_account_ok else R.string.bind_account_failed)
            activity?.finish()
        }
        return true
    }
}
