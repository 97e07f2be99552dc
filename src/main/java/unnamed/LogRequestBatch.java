package unnamed;

/** Log requests sent together. */
public interface LogRequestBatch {
}
