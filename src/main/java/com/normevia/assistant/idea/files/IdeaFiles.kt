/*
 * Locates an idea's files under the configured files root, gathers its PCM recordings, merges them
 * into one WAV and plays that WAV through a PcmRecorder. startPlayback resolves paths through the
 * shared instance from getInstance. It keeps the player on the instance it is called on, so
 * stopPlayback only reaches that player when called on the same object.
 */
package com.normevia.assistant.idea.files

import android.os.Handler
import android.os.Looper
import android.os.Message
import lib.kit.config.api.AppConfig
import lib.kit.utils.FileUtils
import lib.kit.utils.ListUtils
import lib.kit.utils.StringUtils
import com.normevia.assistant.pcm.PcmRecorder
import com.normevia.assistant.pcm.wav.PcmToWavConverter
import com.normevia.withu.idea.bean.IdeaInfo
import java.io.File

class IdeaFiles {

    /**
     * Replaced on each startPlayback, with the previous player released first.
     */
    private var player: PcmRecorder? = null

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // Only STATE_READY stops the player. A null obj, a non-Int obj or any other code is
        // ignored.
        override fun handleMessage(msg: Message) {
            val obj = msg.obj ?: return
            var code = -1
            try {
                code = obj as Int
            } catch (e: Exception) {
            }
            if (code == -1) return
            if (code == PcmRecorder.STATE_READY) {
                player!!.stop()
            }
        }
    }


    /**
     * The directory already ends with a separator, so with files root "/r/" and id 7 this gives
     * "/r/ideas/7/7.wav", the same path startPlayback builds.
     */
    fun getWavPath(ideaInfo: IdeaInfo): String {
        val directory = getInstance().getIdeaDirectory(ideaInfo)
        return directory + ideaInfo.getId() + ".wav"
    }

    /**
     * With sections, only each section's "<id>.pcm" that exists is kept, in section order; with no
     * sections, or when none of those files exist, every ".pcm" file in the directory is returned
     * instead.
     */
    fun getPcmPaths(ideaInfo: IdeaInfo): ArrayList<String>? {
        val ideaDirectory = getIdeaDirectory(ideaInfo)
        val pathList = if (ListUtils.isEmpty(ideaInfo.getSections())) {
            FileUtils.getFilesByExtension(ideaDirectory, ".pcm")
        } else {
            val paths = ArrayList<String>()
            val temps = ideaInfo.getSections()
            if (temps != null) {
                for (temp in temps) {
                    val filePath = ideaDirectory + temp.getId() + ".pcm"
                    if (!StringUtils.isEmpty(filePath) && FileUtils.exists(filePath)) {
                        paths.add(filePath)
                    }
                }
            }
            paths
        }
        return if (ListUtils.isEmpty(pathList)) FileUtils.getFilesByExtension(ideaDirectory, ".pcm") else pathList
    }

    /**
     * Null only for a null idea; the trailing separator lets callers append file names directly.
     */
    fun getIdeaDirectory(info: IdeaInfo?): String? {
        if (info == null) return null
        val config = AppConfig.getAppConfig()
        val prefix = config.getFilesRoot() + "ideas/"
        val path = prefix + info.getId() + File.separator
        return path
    }


    fun mergePcmToWav(list: ArrayList<String>?, outputPath: String, overwrite: Boolean): Boolean {
        return PcmToWavConverter.mergeToWav(list, outputPath, false)
    }

    fun startPlayback(ideaInfo: IdeaInfo) {
        val path = getInstance().getIdeaDirectory(ideaInfo)
        val pcmFiles = getInstance().getPcmPaths(ideaInfo)
        // Nothing happens when no PCM file is found.
        if (ListUtils.isEmpty(pcmFiles)) return
        // The check on the play state ignores case, so "Playing" also skips playback.
        if (!"playing".equals(ideaInfo.getPlayState(), true)) {
            val wavPath = path + ideaInfo.getId() + ".wav"

            // A WAV no larger than the idea's data size is merged again from the PCM files, while
            // a larger one is reused as it is.
            if (FileUtils.getFileSize(wavPath) <= ideaInfo.getDataSize()) {
                getInstance().mergePcmToWav(pcmFiles, wavPath, false)
            }

            // Plays the WAV's data (after its 44-byte header); play is posted after prepare's
            // ready state, which the handler takes as "stop".
            val data = File(wavPath).takeIf { it.isFile }?.readBytes()
            // A missing WAV leaves data null, and the player is then given null audio.
            player?.release()
            player = PcmRecorder(handler).apply {
                setAudioData(data?.copyOfRange(44, data.size))
                prepare()
                handler.post { play() }
            }
        }

    }

    /**
     * Stops the idea's playback.
     */
    fun stopPlayback(ideaInfo: IdeaInfo) {
        // The idea is not consulted: whatever player this instance last started is stopped, and
        // nothing happens before the first start.
        player?.stop()
    }

    private object IdeaFilesFactory : () -> IdeaFiles {
        override fun invoke(): IdeaFiles = IdeaFiles()
    }

    companion object {
        /**
         * lazy with only an initializer is synchronized, so concurrent first calls still create a
         * single instance.
         */
        private val lazyInstance: Lazy<IdeaFiles> = lazy(IdeaFilesFactory)
        fun getInstance(): IdeaFiles = lazyInstance.value
    }


}
