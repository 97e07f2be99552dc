package unnamed;

/**
 * Where a peer connection of a call stands in its set-up.
 */
public enum CallPhase {
    RINGING
}
