/*
 * Presenter for the idea screen. It toggles speech recognition and records each session to a
 * timestamped PCM file in the current idea's directory. Recognizer callbacks are mirrored into the
 * view's title, answer and voice state. One IdeaInfo is created lazily and shared by every
 * recording until a final result or an editor submit clears it, so the next recording starts a new
 * idea. Whether a tap starts or stops recognition is decided from AppSettings.voiceState, which
 * this class reads but does not set itself.
 */
package com.normevia.assistant.idea.presenter

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import base.assistant.ui.R
import app.assistant.state.VoiceState
import base.kit.asr.AsrManager
import base.kit.asr.AsrMessages
import base.kit.asr.listener.AsrListener
import base.kit.asr.listener.AsrResult
import lib.kit.utils.DateUtils
import common.kit.util.log.Log2
import com.normevia.assistant.app.settings.AppSettings
import com.normevia.assistant.idea.files.IdeaFiles
import com.normevia.assistant.idea.fragment.IdeaFragment
import com.normevia.assistant.idea.view.IdeaView
import com.normevia.withu.app.mvpbase.BasePresenter
import com.normevia.withu.idea.bean.IdeaInfo
import com.normevia.withu.weather.BaiduWeather

class IdeaPresenter : BasePresenter<IdeaView>(), AsrListener {

    private var ideaInfo: IdeaInfo? = null

    override fun attachView(view: IdeaView) {
        super.attachView(view)
    }

    fun releaseResources() {
        AsrManager.release()
        BaiduWeather.release()
    }

    fun onEditorEnter(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

        // The keyboard's Done (no event), or the Enter key's press, not its release.
        if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {


            // The text is read from the view rather than from v, shown as the answer, and the
            // input is then emptied.
            val text = getView()?.getText()?.toString() ?: ""
            getView()?.setAnswer(text)
            // Cleared so the next recording starts a new idea with a new directory.
            ideaInfo = null
            getView()?.setUserText("")

            getView()?.setState(VoiceState.NORMAL)

            // Returning true marks the action as handled, so the editor applies no default
            // behavior.
            return true
        }
        return false
    }

    /**
     * Created on first use and stamped with its creation time, so every recording until the idea
     * is listed shares one idea directory.
     */
    fun getIdeaInfo(): IdeaInfo? {
        if (ideaInfo == null) {
            ideaInfo = IdeaInfo()
            ideaInfo?.setCreateTime(DateUtils.getTimestamp())
        }
        return ideaInfo
    }

    fun toggleRecording(v: View) {
        // LISTENING or THINKING means stop; any other state, including NORMAL, starts a new
        // session.
        if (listOf(VoiceState.LISTENING, VoiceState.THINKING).contains(AppSettings.voiceState)) {
            val instance = AsrManager.getInstance()
            instance.stop()
            // The view returns to NORMAL at once rather than waiting for onAsrExit.
            getView()?.setState(VoiceState.NORMAL)
        } else {
            val instance = AsrManager.getInstance()
            // The listener is set before start so that the ready and result callbacks reach this
            // presenter.
            instance.setListener(this)
            val idea = this.getIdeaInfo()
            val directory = IdeaFiles.getInstance().getIdeaDirectory(idea)
            val timestamp = DateUtils.getTimestamp()
            // Each start writes a new "<timestamp>.pcm" into the idea's directory; these are the
            // ".pcm" files IdeaFiles collects for playback.
            instance.setOutputPath(directory + "/" + timestamp + ".pcm")
            instance.start()
        }
    }

    fun showIdeaFragment(v: View): Boolean {
        // Requires the view to be attached and its context to be an AppCompatActivity, otherwise
        // the cast throws.
        val beginTransaction: FragmentTransaction =
            (getView()?.getContext() as AppCompatActivity).supportFragmentManager.beginTransaction()
        // Replaces whatever fragment occupies the replace container; commit schedules the change
        // rather than applying it immediately.
        beginTransaction.replace(R.id.replace, IdeaFragment.FACTORY.newInstance())
        beginTransaction.commit()
        return true
    }


    override fun onAsrAudio(data: ByteArray?, offset: Int, length: Int) {


    }

    override fun onAsrReady() {

        Log2.debug("onAsrReady")
        getView()?.setTitle("")
        // LISTENING is one of the states in which toggleRecording stops instead of starting.
        getView()?.setState(VoiceState.LISTENING)


    }

    override fun onAsrEnd() {

        Log2.debug("onAsrEnd")

    }

    override fun onAsrExit() {
        Log2.debug("onAsrExit")
        getView()?.setState(VoiceState.NORMAL)
    }

    override fun onAsrVolume(volumeAverage: Int, volumePercent: Int) {
        Log2.debug("onAsrVolume volumePercent:$volumeAverage")
    }

    override fun onAsrBegin() {
        Log2.debug("onAsrBegin")
    }

    override fun onAsrFinalResult(results: Array<String?>?, type: AsrResult?) {
        Log2.debug("onAsrFinalResult results:$results         $type")

        // Only the first result is used, and a null array or null first entry shows an empty
        // string.
        getView()?.setTitle(results?.get(0) ?: "")
        getView()?.setAnswer(results?.get(0) ?: "")
        // Clearing ideaInfo ends the current idea, so the next recording gets a fresh one;
        // THINKING still counts as a state in which a tap stops recognition.
        ideaInfo = null
        getView()?.setState(VoiceState.THINKING)

    }

    override fun onAsrFinish(type: AsrResult?) {
        getView()?.setTitle("")
        Log2.debug("onAsrFinish")
    }

    override fun onAsrPartialResult(results: Array<String?>?, type: AsrResult?) {
        // Partial results replace the title as they arrive, and onAsrFinish clears it afterwards.
        getView()?.setTitle(results?.get(0) ?: "")
    }

    override fun onAsrOnlineNluResult(nluResult: String?) {
        Log2.debug("onAsrOnlineNluResult nluResult:$nluResult")
    }

    override fun onAsrLongFinish() {
        Log2.debug("onAsrLongFinish")
    }

    override fun onAsrFinishError(errorCode: Int, subErrorCode: Int, descMessage: String?, descDetail: String?, type: AsrResult?) {
        Log2.debug("onAsrFinishError")
        // The error codes are not used; the view shows the recognizer's generic error text and
        // returns to NORMAL.
        getView()?.setTitle(AsrMessages.getErrorText())
        getView()?.setState(VoiceState.NORMAL)
    }

    override fun onOfflineLoaded() {
        Log2.debug("onOfflineLoaded")
    }

    override fun onOfflineUnLoaded() {
        Log2.debug("onOfflineUnLoaded")
    }
}
