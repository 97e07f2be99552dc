package unnamed;

/**
 * The listener of the call screen's audio source selector: the call screen's listener, whose call
 * screen the selector collapses on a choice.
 */
public interface AudioSourceSelectListener {
}
