package unnamed;

/**
 * Work that a message carries to its handler, done on the handler's thread.
 */
public interface HandlerTask {
    void handle();
}
