/*
 * Stores a name, a source and a kind, and defers the choice of delegate to create, which receives
 * the container. Each kind must be paired with a source of the type its branch casts to, or create
 * throws ClassCastException.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

/**
 * Component factory whose behaviour is chosen by {@code kind}: kind 0 goes through
 * {@link ComponentMonitor}, any other kind through {@link LibraryVersionComponent}.
 */
public final class FirebaseComponentFactory implements ComponentFactory {

    /**
     * Any value other than 0 takes the LibraryVersionComponent branch; for example, 1 and -1
     * behave alike.
     */
    public final byte kind;

    public final String name;

    public final Object source;

    public FirebaseComponentFactory(String name, Object source, byte kind) {
        this.kind = kind;
        this.name = name;
        this.source = source;
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (this.kind) {
            case 0: return ComponentMonitor.a(this.name, ((Component) this.source), container);
            default: return LibraryVersionComponent.a(this.name, ((LibraryVersionComponent.VersionExtractor) this.source), container);
        }
    }

}
