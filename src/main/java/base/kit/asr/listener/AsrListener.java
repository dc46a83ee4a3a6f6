package base.kit.asr.listener;

import androidx.annotation.Nullable;

/**
 * Receives the events of a speech recognition session ({@link base.kit.asr.AsrManager}) on the main thread: ready,
 * speech begins and ends, volume, audio, partial and final results, the understanding of the final result (NLU
 * JSON), the end of the session or its error, and exit.
 */
public interface AsrListener {
    /**
     * The user started speaking.
     */
    void onAsrBegin();

    /**
     * The user stopped speaking.
     */
    void onAsrEnd();

    /**
     * The engine listens: the user may speak.
     */
    void onAsrReady();

    void onAsrPartialResult(@Nullable String[] results, @Nullable AsrResult result);

    /**
     * The understanding of the final result, as NLU JSON ({"merged_res": {"semantic_form": ...}}).
     */
    void onAsrOnlineNluResult(@Nullable String nluResult);

    void onAsrFinalResult(@Nullable String[] results, @Nullable AsrResult result);

    /**
     * The session ended with a result.
     */
    void onAsrFinish(@Nullable AsrResult result);

    /**
     * The session ended with an error: its type (the recognizer's error code, e.g. 3 for audio) and code (type *
     * 1000 + 1, e.g. 3001 when the recorder can't be opened), with a description.
     */
    void onAsrFinishError(int errorType, int errorCode, @Nullable String descMessage, @Nullable String descDetail,
                          @Nullable AsrResult result);

    /**
     * A long-speech session ended.
     */
    void onAsrLongFinish();

    void onAsrVolume(int volume, int volumePercent);

    void onAsrAudio(@Nullable byte[] data, int offset, int length);

    /**
     * The engine stopped listening (after a finish, an error or a cancel).
     */
    void onAsrExit();

    void onOfflineLoaded();

    void onOfflineUnLoaded();
}
