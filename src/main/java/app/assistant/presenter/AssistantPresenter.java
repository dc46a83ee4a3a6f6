/*
 * Connects the assistant screen to speech recognition and language understanding. Typed text
 * enters through onEditorAction, and speech enters through onMicClick, which starts the recognizer
 * after a microphone permission check and then feeds this presenter's AsrListener callbacks. Both
 * paths end in an NluHelper dispatch to the one result handler from getHelper. The voice state
 * read from AppSettings makes the mic button cancel, stop or start. The interrupted flag, set by
 * each final result, decides whether a later online NLU result is dispatched.
 */
package app.assistant.presenter;

import android.Manifest;
import android.content.Context;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.assistant.core.R;
import app.voice.result.AssistantResultHandler;
import app.assistant.view.AssistantView;
import app.assistant.state.VoiceState;
import modules.kit.assistant.DefaultText;
import base.kit.asr.AsrManager;
import base.kit.asr.listener.AsrListener;
import base.kit.asr.listener.AsrResult;
import app.base.speech.nlu.NluHelper;
import lib.kit.utils.ResWrapper;
import lib.kit.utils.StringUtils;
import common.kit.util.log.Log2;

import com.baidu.aip.unit.UnitClient;
import com.kit.app.AppExecutor;
import com.kit.app.core.AppMaster;
import com.kit.permission.PermissionUtils;
import com.normevia.assistant.app.PopooSettings;
import com.normevia.assistant.app.settings.AppSettings;
import com.normevia.withu.app.mvpbase.BasePresenter;
import com.normevia.withu.launcher.LauncherHelper;
import com.normevia.withu.weather.BaiduWeather;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AssistantPresenter extends BasePresenter<AssistantView> implements AsrListener {

    /**
     * 判断捕获的指令是否已被拦截并执行处理
     */
    private boolean interrupted;
    /**
     * Created lazily by getHelper with the view attached at that moment. It is cleared by release,
     * so the next getHelper builds a new handler bound to whatever view is then attached.
     */
    @Nullable
    private AssistantResultHandler helper;

    /**
     * Drops the NLU helper's state and the cached handler, so any dispatch after this gets a
     * freshly built handler.
     */
    public final void release() {
        NluHelper.INSTANCE.release();
        helper = null;
        BaiduWeather.Companion.getInstanceLazy();
    }

    /**
     * The keyboard's send action or an Enter key-down submits the input. It writes back the typed text,
     * clears the hint, sets THINKING, hands the text to the NLU and consumes the event. Any other key,
     * or a key-up, returns false.
     */
    public boolean onEditorAction(@NotNull final TextView v, final int actionId, @Nullable final KeyEvent event) {
        // Because && binds tighter than ||, the send action qualifies on its own whatever the
        // event is, while the Enter test needs a non-null key-down event.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            final AssistantView view = getView();
            // Stays empty when no view is attached, so the NLU is still called, with an empty
            // string.
            String text = "";
            if (view != null) {
                text = view.getInputText().toString();
            }
            AssistantView voiceView = getView();
            if (voiceView != null) {
                voiceView.setInputText(text);
            }
            AssistantView view1 = getView();
            if (view1 != null) {
                view1.setHintText("");
            }
            AssistantView view2 = getView();
            if (view2 != null) {
                view2.setState(VoiceState.THINKING);
            }
            // Runs on every submit rather than once, so the chat-mode setting in force at that
            // moment decides whether the client gets configured.
            setUpUnit();
            NluHelper.INSTANCE.dispatch(NluHelper.INSTANCE.understand(text), getHelper());
            return true;
        }
        return false;
    }

    @NotNull
    public final AssistantResultHandler getHelper() {
        // After release the field is null again, so this branch runs once more and binds the new
        // handler to the current view.
        if (helper == null) {
            helper = new AssistantResultHandler(getView());
        }
        return helper;
    }

    /**
     * 点击麦克风按钮
     */
    public void onMicClick(@Nullable View view) {
        final AssistantView voiceView = getView();
        if (voiceView != null) {
            voiceView.setInputText("");
        }
        final AssistantView view2 = getView();
        if (view2 != null) {
            view2.setOutputText("");
        }
        // The mic button toggles on the stored state. While THINKING it cancels the recognizer,
        // and while LISTENING it stops it. Both cases return the screen to NORMAL without starting
        // a new session.
        if (AppSettings.INSTANCE.getVoiceState() == VoiceState.THINKING) {
            AsrManager
                    .getInstance()
                    .cancel();
            final AssistantView view3 = getView();
            if (view3 != null) {
                view3.setState(VoiceState.NORMAL);
            }
            return;
        }
        if (AppSettings.INSTANCE.getVoiceState() == VoiceState.LISTENING) {
            AsrManager
                    .getInstance()
                    .stop();
            final AssistantView view4 = getView();
            if (view4 != null) {
                view4.setState(VoiceState.NORMAL);
            }
            return;
        }
        // 语音识别监听

        AsrManager
                .getInstance()
                .stop();
        // Stop and cancel both run before a new session, so a recognizer left running in any state
        // is ended first.
        AsrManager
                .getInstance()
                .cancel();
        // Without an attached view that has a context, no permission is requested, and the click
        // only clears the texts.
        if (getView() != null && getView().getContext() != null) {
            final Context context = getView() != null ? getView().getContext() : null;
            if (context == null) {
                throw new NullPointerException();
            }
            PermissionUtils.requestPermission(
                    context,
                    new PermissionUtils.PermissionCallback() {
                        @Override
                        public final void onResult(@NotNull String[] permissions, boolean result) {
                            if (result) {
                                setUpUnit();
                                AsrManager engine = AsrManager
                                        .getInstance();
                                // The listener is set before start, so the ready and result
                                // callbacks reach this presenter. The start (and a denial's
                                // error) runs after the screen's resume, whose reset would undo
                                // it when the permission dialog paused the screen.
                                engine.setListener(AssistantPresenter.this);
                                AppExecutor.handler().post(engine::start);
                            } else {
                                AppExecutor.handler().post(() -> {
                                    if (getView() != null) {
                                        getView().showError(ResWrapper.getString(R.string.error_micphone_cannot_use));
                                    }
                                });
                            }
                        }
                    }, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * In chat mode, the UNIT client is configured with the two resource keys before a question is sent.
     */
    private void setUpUnit() {
        // The keys are read from resources and set on each call, and a token fetch starts right
        // after. Outside chat mode the client is left untouched.
        if (PopooSettings.getInstance().isChatModeEnabled()) {
            UnitClient unit = UnitClient.INSTANCE;
            unit.setApiKey(ResWrapper.getString(R.string.baidu_unit_api_key));
            unit.setSecretKey(ResWrapper.getString(R.string.baidu_unit_secret_key));
            unit.prefetchToken();
        }
    }

    /**
     * 点击设置按钮.
     */
    public boolean onSettingsClick(@Nullable View view) {
        // Only one fixed package name opens the settings target. Returning true marks the click
        // handled, and false leaves it to the caller.
        if ("com.normevia.popoo".equals(AppMaster.getInstance().getPackageName())) {
            LauncherHelper
                    .INSTANCE
                    .open(
                            getActivity(),
                            getView() != null ? getView().getAnchorView() : null,
                            "TARGET_SETTINGS",
                            false
                    );
            return true;
        }
        return false;
    }

    @Override
    public void onAsrBegin() {
        Log2.info("onAsrBegin");
    }

    @Override
    public void onAsrEnd() {
        Log2.info("onAsrEnd");
    }

    @Override
    public void onAsrReady() {
        Log2.info("onAsrReady");
        // LISTENING is set only once the engine reports ready, not when start is posted. Until
        // then the screen keeps its earlier state.
        AssistantView view2 = getView();
        if (view2 != null) {
            view2.setState(VoiceState.LISTENING);
        }
    }

    @Override
    public void onAsrPartialResult(@Nullable String[] results, @Nullable AsrResult payload) {
        final AssistantView view = getView();
        if (view != null) {
            String voiceText = "";
            // Only the first candidate is shown. A null array or a null first entry shows empty
            // text.
            if (results != null && results[0] != null) {
                voiceText = results[0];
            }
            view.setInputText(voiceText);
        }
    }

    @Override
    public void onAsrOnlineNluResult(@Nullable String nluResult) {
        // A null or empty NLU result is dropped before logging.
        if (StringUtils.isEmpty(nluResult)) {
            return;
        }
        Log2.info("onAsrOnlineNluResult nluResult:" + nluResult);
        // Dispatched only when the most recent final result was not intercepted. Before any final
        // result the flag is false, so the result goes through. Example: if dispatchFinal returned
        // true, a later non-empty result here is logged but not dispatched.
        if (!interrupted) {
            Log2.info("onAsrOnlineNluResult dispatch");
            NluHelper.INSTANCE.dispatch(nluResult, getHelper());
        }
    }

    @Override
    public void onAsrFinalResult(@Nullable String[] results, @Nullable AsrResult payload) {
        final AssistantView view = getView();
        if (view != null) {
            String voiceText = "";
            if (results != null && results[0] != null) {
                voiceText = results[0];
            }
            view.setInputText(voiceText);
        }
        AssistantView view2 = getView();
        if (view2 != null) {
            // THINKING is set before dispatching, so a mic click during processing cancels instead
            // of starting a new session.
            view2.setState(VoiceState.THINKING);
        }
        // Derived the same way as the displayed text, so the dispatched sentence matches what the
        // user sees.
        String sentence = "";
        if (results != null && results[0] != null) {
            sentence = results[0];
        }
        // The return value is kept until the next final result and gates onAsrOnlineNluResult. The
        // flag is assigned on every final result, so a false return clears an earlier true.
        interrupted = NluHelper.INSTANCE.dispatchFinal(sentence, getHelper());
        if (interrupted) {
            Log2.info("onAsrFinalResult isInterrupt:" + interrupted);
        }
    }

    @Override
    public void onAsrFinish(@Nullable AsrResult payload) {
        Log2.info("onAsrFinish");
    }

    @Override
    public void onAsrFinishError(int errorType, int errorCode, @Nullable String errorMessage, @Nullable String data, @Nullable AsrResult payload) {
        Log2.info("onAsrFinishError:" + errorType + " " + errorCode + " " + errorMessage + " " + data);
        // Only the audio error type combined with this specific code shows the microphone message.
        // Every other error shows the default text.
        if (errorType == SpeechRecognizer.ERROR_AUDIO && errorCode == 3001) {
            AssistantView voiceView = getView();
            if (voiceView != null) {
                String voiceText = ResWrapper.getString(R.string.error_micphone_cannot_use);
                voiceView.showError(voiceText);
            }
        } else {
            AssistantView voiceView = getView();
            if (voiceView != null) {
                String voiceText = DefaultText.INSTANCE
                        .getText();
                voiceView.showError(voiceText);
            }
        }
        // Both error branches end in NORMAL, so the next mic click starts a fresh session instead
        // of stopping or cancelling.
        AssistantView view2 = getView();
        if (view2 != null) {
            view2.setState(VoiceState.NORMAL);
        }
    }

    @Override
    public void onAsrLongFinish() {
        Log2.info("onAsrLongFinish");
    }

    @Override
    public void onAsrVolume(int volume, int volumePercent) {
        // Volume updates are logged only and drive no UI change.
        Log2.info("onAsrVolume volumePercent:" + volume);
    }

    @Override
    public void onAsrAudio(@Nullable byte[] data, int offset, int length) {
        // Raw audio frames are logged and otherwise ignored.
        Log2.info("onAsrAudio");
    }

    @Override
    public void onAsrExit() {
        Log2.info("onAsrExit");
    }

    @Override
    public void onOfflineLoaded() {
        Log2.info("onOfflineLoaded");
    }

    @Override
    public void onOfflineUnLoaded() {
        Log2.info("onOfflineUnLoaded");
    }
}
