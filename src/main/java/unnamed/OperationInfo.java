package unnamed;

/**
 * An operation kind: the code it is sent and stored under, and its category.
 */
public interface OperationInfo {

    int getCode();

    int getCategory();
}
