/*
 * Creates a view model of the given class by reflection and turns every checked failure of that
 * into a RuntimeException that names the class and keeps the cause.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

/** Makes view models through their constructor without arguments. */
public final class ViewModelInstantiator {

    private ViewModelInstantiator() {
    }

    public static ViewModel create(Class modelClass) {
        try {
            // Only a constructor that takes no arguments is looked for; a class that is not a
            // ViewModel fails at the cast with an uncaught ClassCastException.
            return (ViewModel) modelClass.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        } catch (InstantiationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
