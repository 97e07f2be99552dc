package unnamed;

/**
 * Loads a resource that a screen shows, in the service context: the waveform of an audio file,
 * the avatar of a contact.
 */
public interface ResourceLoader {

    /**
     * The resource once loaded; a loader that holds its value already has nothing to load.
     */
    default Object load(BaseCallActivity activity, TwinmeContext serviceContext) {
        return null;
    }
}
