package unnamed;

/**
 * Told when the call sound goes to the speaker or back to the earpiece.
 */
public interface SpeakerListener {

    void onSpeakerOn();

    void onSpeakerOff();
}
