package com.normevia.withu.activity

import android.os.Process
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.normevia.withu.app.ui.SimpleActivity
import common.base.res.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * The app's log (debug builds): the latest lines this process wrote to the system log, read again each time
 * the screen shows, newest at the bottom.
 */
class LogActivity : SimpleActivity() {

    companion object {
        /** At most this many of the latest lines are shown. */
        const val MAX_LINES = 2000
    }

    override fun getLayoutId(): Int = R.layout.activity_log

    override fun onBeforeInit() {
        super.onBeforeInit()
        getTextView(R.id.titleView).setText(R.string.log)
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            val text = withContext(Dispatchers.IO) { readLog() }
            getTextView(R.id.tvLog).text = text
        }
    }

    /**
     * This process's lines of the system log ("logcat -d" for our pid), or why they can't be read.
     */
    private fun readLog(): String = try {
        val process = ProcessBuilder("logcat", "-d", "-v", "time", "-t", MAX_LINES.toString(), "--pid=${Process.myPid()}")
            .redirectErrorStream(true)
            .start()
        val lines = process.inputStream.bufferedReader().use { it.readLines() }
        process.waitFor()
        if (lines.isEmpty()) getString(R.string.log_empty) else lines.takeLast(MAX_LINES).joinToString("\n")
    } catch (e: IOException) {
        getString(R.string.log_unavailable, e.message ?: e.toString())
    } catch (e: InterruptedException) {
        getString(R.string.log_unavailable, e.toString())
    }
}
