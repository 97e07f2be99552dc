package unnamed;

/**
 * The conversation events that play a short sound.
 */
public enum SoundEvent {
    SEND_MESSAGE,
    NEW_MESSAGE
}
