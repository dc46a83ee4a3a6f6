/*
 * Declares what the presenter drives on the assistant screen: input, output and hint text, errors,
 * the voice state, and an anchor view.
 */
package app.assistant.view;

import android.view.View;

import app.assistant.state.VoiceState;

import com.normevia.withu.app.mvpbase.ContextProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 助手 UI.
 */
public interface AssistantView extends ContextProvider {
    void setState(@NotNull VoiceState state);

    void reset();

    /**
     * May be null. The presenter passes it to the launcher when opening settings.
     */
    @Nullable
    View getAnchorView();

    void setOutputText(@NotNull CharSequence text);

    void setHintText(@NotNull CharSequence text);

    @NotNull
    CharSequence getInputText();

    void setInputText(@NotNull CharSequence text);

    /* error */

    void showError(@NotNull CharSequence message);
}
