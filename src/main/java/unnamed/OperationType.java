package unnamed;

/**
 * Type of a pending conversation operation; operations run in the order of their category.
 */
public interface OperationType {

    int getCategory();
}
