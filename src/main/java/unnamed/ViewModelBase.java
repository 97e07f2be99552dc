package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * A screen's view model, as the view model factories make them.
 */
public abstract class ViewModelBase extends ViewModel {
}
