package base.kit.asr.listener;

import android.os.Bundle;
import android.speech.SpeechRecognizer;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * One result of a recognition session: its kind (partial, final or error) and the candidate sentences with their
 * confidence scores.
 */
public class AsrResult {
    public static final String TYPE_PARTIAL = "partial_result";
    public static final String TYPE_FINAL = "final_result";
    public static final String TYPE_ERROR = "error";

    private final String resultType;
    private final String[] results;
    private final float[] confidences;

    public AsrResult(String resultType, String[] results, @Nullable float[] confidences) {
        this.resultType = resultType;
        this.results = results;
        this.confidences = confidences;
    }

    /**
     * The result the recognizer's bundle holds (its candidates and their confidence scores).
     */
    public static AsrResult fromBundle(String resultType, @Nullable Bundle bundle) {
        ArrayList<String> list = bundle == null ? null
                : bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String[] results = list == null ? new String[0] : list.toArray(new String[0]);
        float[] confidences = bundle == null ? null : bundle.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
        return new AsrResult(resultType, results, confidences);
    }

    public String getResultType() {
        return resultType;
    }

    public String[] getResultsRecognition() {
        return results;
    }

    @Nullable
    public float[] getConfidences() {
        return confidences;
    }
}
