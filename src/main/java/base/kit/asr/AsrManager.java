package base.kit.asr;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import androidx.annotation.Nullable;

import com.kit.app.core.AppMaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.base.speech.nlu.NluHelper;
import base.kit.asr.listener.AsrListener;
import base.kit.asr.listener.AsrResult;

/**
 * The speech engine (one instance): a recognition session on the system's {@link SpeechRecognizer} (Chinese, with
 * partial results) whose events reach the {@link AsrListener}, followed by the understanding of the final sentence
 * ({@link NluHelper}). When an output path is set before {@link #start()}, the session also records the microphone
 * with {@link AudioRecord} into that file as raw PCM (8000 Hz, stereo, 16 bit, the format the WAV merge writes),
 * for at most {@link #MAX_RECORD_SECONDS} seconds. Use it on the main thread.
 */
public final class AsrManager {
    private static final String TAG = "AsrManager";
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * The longest recording a session keeps.
     */
    public static final int MAX_RECORD_SECONDS = 60;

    private static AsrManager instance;

    private SpeechRecognizer recognizer;
    private AsrListener listener;
    private String outputPath;
    private PcmFileRecorder recorder;
    /**
     * Counts the sessions: events of a session that was cancelled or replaced are dropped.
     */
    private int session;
    private boolean active;

    private AsrManager() {
    }

    public static synchronized AsrManager getInstance() {
        if (instance == null) {
            instance = new AsrManager();
        }
        return instance;
    }

    public void setListener(@Nullable AsrListener listener) {
        this.listener = listener;
    }

    /**
     * The file the next session records into (raw PCM); it applies to that one session only.
     */
    public void setOutputPath(@Nullable String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * Starts a session; a session still running is cancelled first.
     */
    public void start() {
        if (active) {
            cancel();
        }
        Context context = AppMaster.getInstance().getAppContext();
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        }
        session++;
        active = true;
        recognizer.setRecognitionListener(new SessionListener(session));
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        recognizer.startListening(intent);
        if (outputPath != null) {
            recorder = new PcmFileRecorder(outputPath);
            recorder.start();
            outputPath = null;
        }
    }

    /**
     * Stops listening: what was said so far is still recognized and reported.
     */
    public void stop() {
        stopRecording();
        if (recognizer != null && active) {
            recognizer.stopListening();
        }
    }

    /**
     * Drops the session: no more events of it are reported.
     */
    public void cancel() {
        stopRecording();
        if (recognizer != null && active) {
            recognizer.cancel();
        }
        active = false;
        session++;
    }

    /**
     * Cancels any session and frees the recognizer (a later start makes a new one).
     */
    public static synchronized void release() {
        if (instance == null) {
            return;
        }
        instance.cancel();
        if (instance.recognizer != null) {
            instance.recognizer.destroy();
            instance.recognizer = null;
        }
    }

    private void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    private void finish() {
        stopRecording();
        active = false;
    }

    private static String describeError(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "network timeout";
            case SpeechRecognizer.ERROR_NETWORK:
                return "network error";
            case SpeechRecognizer.ERROR_AUDIO:
                return "recorder cannot be opened";
            case SpeechRecognizer.ERROR_SERVER:
                return "server error";
            case SpeechRecognizer.ERROR_CLIENT:
                return "client error";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "no speech";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "no match";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "recognizer busy";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "insufficient permissions";
            default:
                return "error " + error;
        }
    }

    /**
     * Turns the recognizer's events of one session into the listener's.
     */
    private final class SessionListener implements RecognitionListener {
        private final int id;

        SessionListener(int id) {
            this.id = id;
        }

        private boolean current() {
            return id == session && active && listener != null;
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            if (current()) {
                listener.onAsrReady();
            }
        }

        @Override
        public void onBeginningOfSpeech() {
            if (current()) {
                listener.onAsrBegin();
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (current()) {
                // the recognizer's level runs from about -2 dB (silence) to 10 dB (loud)
                int percent = Math.max(0, Math.min(100, Math.round((rmsdB + 2f) * 100f / 12f)));
                listener.onAsrVolume(Math.round(rmsdB), percent);
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            if (current() && buffer != null) {
                listener.onAsrAudio(buffer, 0, buffer.length);
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (current()) {
                listener.onAsrEnd();
            }
        }

        @Override
        public void onError(int error) {
            if (!current()) {
                return;
            }
            AsrListener target = listener;
            finish();
            // the error type is the recognizer's code, the code within it type * 1000 + 1 (3001: no recorder)
            target.onAsrFinishError(error, error * 1000 + 1, describeError(error), "",
                    new AsrResult(AsrResult.TYPE_ERROR, new String[0], null));
            target.onAsrExit();
        }

        @Override
        public void onResults(Bundle results) {
            if (!current()) {
                return;
            }
            AsrListener target = listener;
            finish();
            AsrResult result = AsrResult.fromBundle(AsrResult.TYPE_FINAL, results);
            String[] sentences = result.getResultsRecognition();
            // no candidates are reported as null, not as an empty array
            target.onAsrFinalResult(sentences.length == 0 ? null : sentences, result);
            String best = sentences.length > 0 && sentences[0] != null ? sentences[0] : "";
            target.onAsrOnlineNluResult(NluHelper.INSTANCE.understand(best));
            target.onAsrFinish(result);
            target.onAsrExit();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            if (current()) {
                AsrResult result = AsrResult.fromBundle(AsrResult.TYPE_PARTIAL, partialResults);
                String[] sentences = result.getResultsRecognition();
                listener.onAsrPartialResult(sentences.length == 0 ? null : sentences, result);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    /**
     * Records the microphone into a file as raw PCM on a thread of its own, until stopped or full.
     */
    private static final class PcmFileRecorder implements Runnable {
        private final String path;
        private volatile boolean running;
        private Thread thread;

        PcmFileRecorder(String path) {
            this.path = path;
        }

        void start() {
            running = true;
            thread = new Thread(this, "pcm-recorder");
            thread.start();
        }

        void stop() {
            running = false;
        }

        @Override
        public void run() {
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
            if (bufferSize <= 0) {
                bufferSize = 4096;
            }
            // 2 channels of 16 bit: 4 bytes a frame
            long maxBytes = (long) SAMPLE_RATE * 4 * MAX_RECORD_SECONDS;
            AudioRecord record;
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT,
                        bufferSize);
            } catch (RuntimeException e) {
                Log.w(TAG, "recorder cannot be opened", e);
                return;
            }
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.w(TAG, "recorder cannot be opened");
                record.release();
                return;
            }
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                Log.w(TAG, "cannot make " + dir);
            }
            byte[] buffer = new byte[bufferSize];
            long written = 0;
            try (OutputStream out = new FileOutputStream(file)) {
                record.startRecording();
                while (running && written < maxBytes) {
                    int read = record.read(buffer, 0, (int) Math.min(buffer.length, maxBytes - written));
                    if (read < 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    written += read;
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "recording into " + path + " failed", e);
            } finally {
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                record.release();
            }
        }
    }
}
