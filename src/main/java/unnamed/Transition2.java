package unnamed;

import androidx.transition.Transition;

/**
 * The app's transitions: a library transition that callers outside its package can cancel.
 */
public abstract class Transition2 extends Transition {

    /**
     * Ends the running animations of the transition at once.
     */
    @Override
    public void cancel() {
        super.cancel();
    }
}
