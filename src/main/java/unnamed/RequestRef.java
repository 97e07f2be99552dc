package unnamed;

/** RequestRef. */
public class RequestRef {
}
