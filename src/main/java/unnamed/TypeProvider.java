package unnamed;

/** Makes an object of the type it provides. */
public interface TypeProvider {

    Object create();
}
