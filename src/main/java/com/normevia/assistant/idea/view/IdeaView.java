/*
 * Screen contract a presenter drives: sets the title, reads the typed text, and shows voice state,
 * the user's words and the answer.
 */
package com.normevia.assistant.idea.view;

import app.assistant.state.VoiceState;

import com.normevia.withu.app.mvpbase.ContextProvider;

import org.jetbrains.annotations.NotNull;

public interface IdeaView extends ContextProvider {
    void setTitle(@NotNull CharSequence title);

    @NotNull
    CharSequence getText();

    void setState(@NotNull VoiceState state);

    void setUserText(@NotNull CharSequence text);

    void setAnswer(@NotNull CharSequence text);

}
