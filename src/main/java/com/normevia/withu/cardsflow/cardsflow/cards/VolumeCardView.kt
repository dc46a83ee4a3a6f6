/*
 * Shows the media stream's volume on a slider with a percent label. refresh copies the stream's
 * maximum and current volume from AudioManager into the slider. Drags by the user write the
 * slider's progress back as the stream volume. Without an AudioManager, refresh leaves the slider
 * as it is, and dragging changes only the label.
 */
package com.normevia.withu.cardsflow.cardsflow.cards

import android.content.Context
import android.media.AudioManager
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.normevia.withu.R

/**
 * The cards flow's volume card: the media volume on a slider; moving it sets the volume.
 */
class VolumeCardView(context: Context) : FrameLayout(context), CardContent {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    val seekBar: SeekBar

    private val valueText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.card_volume, this, true)
        seekBar = findViewById(R.id.sbVolume)
        valueText = findViewById(R.id.tvVolume)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only moves made by the user set the volume, so when refresh sets the progress in
                // code it does not write the value back.
                if (fromUser) {
                    // Flags of 0 set the volume without showing the system volume panel or playing
                    // a sound.
                    audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
                }
                showValue(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
            }
        })
        refresh()
    }

    /**
     * Shows the current media volume.
     */
    override fun refresh() {
        val manager = audioManager ?: return
        // The maximum is set before the progress because the slider clamps progress to its current
        // maximum.
        seekBar.max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        seekBar.progress = manager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // The label is updated here directly because setting the progress to its current value
        // does not call onProgressChanged.
        showValue(seekBar.progress)
    }

    private fun showValue(progress: Int) {
        // The percentage is integer division, so progress 7 with max 15 gives 700 / 15 = 46, shown
        // as "46%". When max is 0, the raw progress is shown.
        valueText.text = if (seekBar.max > 0) "${progress * 100 / seekBar.max}%" else "$progress"
    }
}
