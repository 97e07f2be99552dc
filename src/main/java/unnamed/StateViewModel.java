package unnamed;

/**
 * The view model an owner gets for its saved state.
 */
public final class StateViewModel extends ViewModelBase {
}
