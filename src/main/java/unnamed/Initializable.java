package unnamed;

/** Gives its value when asked, making it on the first call. */
public interface Initializable {

    Object get();
}
