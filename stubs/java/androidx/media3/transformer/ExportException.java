// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

/** An error of an export. */
public final class ExportException extends Exception {
    public final int errorCode;

    public ExportException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
