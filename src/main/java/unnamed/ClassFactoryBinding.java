/*
 * Holds a service class, an implementation class and a ComponentRegistrar2, all final and set once
 * by the constructor.
 */
package unnamed;

public final class ClassFactoryBinding {

    public final Class serviceClass;

    public final Class implClass;

    public final ComponentRegistrar2 factory;

    public ClassFactoryBinding(Class<?> serviceClass, Class<?> implClass, ComponentRegistrar2 factory) {
        this.serviceClass = serviceClass;
        this.implClass = implClass;
        this.factory = factory;
    }
}
