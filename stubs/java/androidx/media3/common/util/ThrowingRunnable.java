// Stand-in for a media3 common class that the served media3-common 1.10.0 lacks (the unserved
// effect module's frame processors release through it).
package androidx.media3.common.util;

/** A task whose run may throw. */
public interface ThrowingRunnable {
    void run() throws Exception;
}
