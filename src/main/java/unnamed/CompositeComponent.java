package unnamed;

import com.google.firebase.components.ComponentFactory;

/**
 * A component made of four provided parts, two factories and a holder of its settings; a part is
 * asked for only when it is needed.
 */
public final class CompositeComponent {

    public final ComponentProvider first;
    public final ComponentProvider second;
    public final ComponentProvider third;
    public final ComponentProvider fourth;
    public final ComponentFactory firstFactory;
    public final ComponentFactory secondFactory;
    public final ObjectHolder settings;

    public CompositeComponent(ComponentProvider first, ComponentProvider second, ComponentProvider third, ComponentProvider fourth,
            ComponentFactory firstFactory, ComponentFactory secondFactory, ObjectHolder settings) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.firstFactory = firstFactory;
        this.secondFactory = secondFactory;
        this.settings = settings;
    }
}
