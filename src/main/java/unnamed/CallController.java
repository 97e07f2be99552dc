package unnamed;

/** CallController. */
public class CallController {
}
