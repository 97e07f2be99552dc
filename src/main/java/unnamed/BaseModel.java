package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * A view model that a factory makes when a screen asks for one it doesn't know; it keeps no state.
 */
public class BaseModel extends ViewModel {
}
