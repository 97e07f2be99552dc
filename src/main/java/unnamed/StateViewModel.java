package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * The view model an owner gets for its saved state.
 */
public final class StateViewModel extends ViewModel {
}
