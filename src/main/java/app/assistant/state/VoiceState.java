/*
 * Names the voice states that the presenter sets on the assistant screen.
 */
package app.assistant.state;

public enum VoiceState {
    NORMAL,
    LISTENING,
    THINKING,
    SPEAKING,
    EDITING,
    NONE,
}
