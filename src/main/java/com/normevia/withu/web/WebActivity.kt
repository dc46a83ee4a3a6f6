/*
 * Shows a web page in a WebFragment, with a progress bar and a title. start() puts the url and
 * title extras, readIntentExtras reads them, and onBeforeInit uses them to build the fragment and
 * register this activity as its callback. The fragment then reports load progress and page titles
 * back here, and the back key goes to the fragment first.
 */
package com.normevia.withu.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.normevia.withu.app.ui.SimpleActivity
import lib.kit.res.R

open class WebActivity : SimpleActivity(), WebFragment.Callback {

    private lateinit var webFragment: WebFragment
    private var url: String? = null
    private var title: String? = null
    private lateinit var progressBar: ProgressBar

    override fun onProgressChanged(progress: Int) {
        // At 100 or more the bar hides; below that it is shown again if it was hidden, so a later
        // load shows its progress too.
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE)
        } else {
            if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE)
            progressBar.setProgress(progress)
        }
    }

    override fun readIntentExtras() {
        super.readIntentExtras()
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
    }

    override fun onTitleReceived(title: String) {
        setTitle(title)
    }

    override fun onBeforeInit() {
        super.onBeforeInit()
        // With no url the activity finishes before progressBar and webFragment are set, which is
        // why onBackPressed checks isInitialized.
        if (url == null || url!!.isEmpty()) {
            finish()
            return
        }
        getTextView(R.id.titleView).text = title
        setTitle(title)
        progressBar = findViewById<View>(R.id.pb_web) as ProgressBar
        webFragment = WebFragment.newInstance(url!!)
        webFragment.setCallback(this)
        supportFragmentManager.beginTransaction().replace(R.id.activity_web, webFragment).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // When handleBackPressed returns true the fragment has taken the key, and the activity
        // stays open.
        if (!::webFragment.isInitialized || !webFragment.handleBackPressed()) super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    companion object {

        fun start(from: Activity, url: String, title: String?) {
            val intent = Intent(from, WebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            from.startActivity(intent)
        }
    }
}
