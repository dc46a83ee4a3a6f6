package com.normevia.assistant.pcm;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Plays raw PCM audio held in memory with {@link AudioTrack}: prepare, play, pause (play goes on from there), stop
 * (back to the start) and release. Every change of state is posted to the handler as a message {@link #MSG_STATE}
 * whose obj is the new state (an Integer: {@link #STATE_UNPREPARED}, {@link #STATE_READY}, {@link #STATE_PLAYING},
 * {@link #STATE_PAUSED}); playing to the end returns to ready.
 */
public class PcmRecorder {
    private static final String TAG = "PcmRecorder";
    public static final int MSG_STATE = 16;
    public static final int STATE_UNPREPARED = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    private static final int CHUNK = 4096;

    private final Handler handler;
    private AudioConfig config = new AudioConfig();
    private byte[] audioData;
    private AudioTrack track;
    private volatile Thread worker;
    private volatile int state = STATE_UNPREPARED;
    /**
     * The next byte of the data to play.
     */
    private volatile int position;

    public PcmRecorder(Handler handler) {
        this.handler = handler;
    }

    public void setConfig(AudioConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setAudioData(byte[] audioData) {
        this.audioData = audioData;
    }

    /**
     * Makes the player for the data and format set; without data it stays unprepared.
     */
    public synchronized void prepare() {
        releaseTrack();
        position = 0;
        if (audioData == null || audioData.length == 0) {
            setState(STATE_UNPREPARED);
            return;
        }
        int channels = playbackChannels(config.channelConfig);
        int minBuffer = AudioTrack.getMinBufferSize(config.sampleRate, channels, config.audioFormat);
        if (minBuffer <= 0) {
            minBuffer = CHUNK;
        }
        try {
            track = new AudioTrack(AudioManager.STREAM_MUSIC, config.sampleRate, channels, config.audioFormat,
                    Math.max(minBuffer, CHUNK), AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "player cannot be made", e);
            track = null;
        }
        if (track == null || track.getState() != AudioTrack.STATE_INITIALIZED) {
            releaseTrack();
            setState(STATE_UNPREPARED);
            return;
        }
        setState(STATE_READY);
    }

    /**
     * Plays from where it was paused (or from the start).
     */
    public synchronized void play() {
        if (track == null || (state != STATE_READY && state != STATE_PAUSED)) {
            return;
        }
        boolean writing = state == STATE_PAUSED && worker != null && worker.isAlive();
        setState(STATE_PLAYING);
        track.play();
        if (writing) {
            return; // the writer held through the pause goes on from its position
        }
        final AudioTrack playing = track;
        final byte[] data = audioData;
        worker = new Thread(() -> {
            while (worker == Thread.currentThread() && (state == STATE_PLAYING || state == STATE_PAUSED)
                    && position < data.length) {
                if (state == STATE_PAUSED) {
                    try {
                        Thread.sleep(10); // waits out the pause, then goes on from its position
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
                int written = playing.write(data, position, Math.min(CHUNK, data.length - position));
                if (written <= 0) {
                    break;
                }
                synchronized (PcmRecorder.this) {
                    if (worker != Thread.currentThread()) {
                        break; // stopped or replaced while writing: the position is no longer its own
                    }
                    position += written;
                }
            }
            synchronized (PcmRecorder.this) {
                if (state == STATE_PLAYING && worker == Thread.currentThread()) {
                    // played to the end: back to the start, ready to play again
                    playing.stop();
                    position = 0;
                    setState(STATE_READY);
                }
            }
        }, "pcm-player");
        worker.start();
    }

    public synchronized void pause() {
        if (track == null || state != STATE_PLAYING) {
            return;
        }
        setState(STATE_PAUSED);
        track.pause();
    }

    /**
     * Stops and goes back to the start.
     */
    public synchronized void stop() {
        if (track == null || (state != STATE_PLAYING && state != STATE_PAUSED)) {
            return;
        }
        setState(STATE_READY);
        track.pause();
        track.flush();
        track.stop();
        worker = null;
        position = 0;
    }

    public synchronized void release() {
        releaseTrack();
        position = 0;
        setState(STATE_UNPREPARED);
    }

    private void releaseTrack() {
        if (track != null) {
            state = STATE_UNPREPARED;
            track.release();
            track = null;
        }
    }

    private void setState(int newState) {
        state = newState;
        if (handler != null) {
            Message.obtain(handler, MSG_STATE, newState).sendToTarget();
        }
    }

    /**
     * The playback mask for a channel mask that may be given as a recording one (mono or stereo).
     */
    private static int playbackChannels(int channelConfig) {
        if (channelConfig == AudioFormat.CHANNEL_IN_MONO || channelConfig == AudioFormat.CHANNEL_OUT_MONO) {
            return AudioFormat.CHANNEL_OUT_MONO;
        }
        return AudioFormat.CHANNEL_OUT_STEREO;
    }
}
