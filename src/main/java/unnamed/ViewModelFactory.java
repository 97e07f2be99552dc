package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * There are three creation paths: by class, by class with extras, and by owner with extras.
 */
public interface ViewModelFactory {

  /** Returns a new instance of the given {@code Class}. */
  ViewModel createModel(Class modelClass);

  /**
   * Creates a new instance of the given {@code Class}.
   *
   * @param modelClass a {@code Class} whose instance is requested
   * @param extras an additional information for this creation request
   * @return a newly created ViewModel
   */
  ViewModel createWithDefaults(Class modelClass, LinkedHashCopy extras);

  /**
   * Creates a new instance for the given owner.
   *
   * @param owner the owner of the requested instance
   * @param extras an additional information for this creation request
   * @return a newly created ViewModel
   */
  ViewModel createForOwner(ClassReference owner, LinkedHashCopy extras);
}
