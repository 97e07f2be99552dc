package unnamed;

import java.lang.reflect.Constructor;

/**
 * Creates the kept services of a screen, and ties those it reuses to the screen's saved state.
 */
public class SavedStateFactory {
    public final StateOwner owner;
    public final StateRegistry registry;

    public SavedStateFactory(StateOwner owner, StateRegistry registry) {
        this.owner = owner;
        this.registry = registry;
    }

    public ScopedService create(ClassToken token, ExtrasBuilder extras) {
        return create(token.javaClass, extras);
    }

    /**
     * A service with a constructor that takes the extras gets them; any other is created bare.
     */
    public ScopedService create(Class type, ExtrasBuilder extras) {
        Constructor constructor;
        try {
            constructor = type.getConstructor(InitialExtras.class);
        } catch (NoSuchMethodException exception) {
            return create(type);
        }
        try {
            return (ScopedService) constructor.newInstance(extras);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("cannot create " + type.getName(), exception);
        }
    }

    public ScopedService create(Class type) {
        try {
            return (ScopedService) type.getConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("cannot create " + type.getName(), exception);
        }
    }
}
