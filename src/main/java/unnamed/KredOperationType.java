/*
 * Single-constant enum whose properties are fixed: code 100, priority 3.
 */
package unnamed;

public enum KredOperationType implements OperationProperties {
    KRED_OPERATION;

    @Override
    public final int getCode() {
        return 100;
    }

    @Override
    public final int getPriority() {
        return 3;
    }
}
