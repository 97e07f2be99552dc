/*
 * Single-constant error enum whose code is 200 plus its ordinal, so COPY_IMAGE reports 200 and is
 * never blocking.
 */
package unnamed;

public enum CopyImageAction implements CodedError {
    COPY_IMAGE;

    @Override // unnamed.CodedError
    public final boolean isBlocking() {
        return false;
    }

    @Override // unnamed.CodedError
    public final int getCode() {
        return ordinal() + 200;
    }

}
