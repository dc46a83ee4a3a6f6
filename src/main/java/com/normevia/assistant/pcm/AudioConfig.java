package com.normevia.assistant.pcm;

import android.media.AudioFormat;

/**
 * The format of raw PCM audio: sample rate, channel mask and encoding. The defaults are those of the app's
 * recordings (8000 Hz, stereo, 16 bit).
 */
public class AudioConfig {
    public int sampleRate = 8000;
    public int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
}
