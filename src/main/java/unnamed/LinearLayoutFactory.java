package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of a screen's settings list: a linear list of the given orientation.
 */
public final class LinearLayoutFactory extends LinearLayoutManager {

    public final byte mode;

    public LinearLayoutFactory(byte mode, int orientation) {
        // A LinearLayoutManager reads nothing from its context.
        super(null, orientation, false);
        this.mode = mode;
    }
}
