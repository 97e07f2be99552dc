package unnamed;

/**
 * Loads a resource that a screen shows, in the service context: the waveform of an audio file,
 * a system service.
 */
public interface ResourceLoader {

    Object load(BaseCallActivity activity, TwinmeContext serviceContext);
}
