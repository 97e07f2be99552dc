package unnamed;

/** Logger2. */
public class Logger2 {
}
