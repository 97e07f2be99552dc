/*
 * Callback contract for a task's start, integer progress, completion and cancellation.
 */
package unnamed;

public interface ProgressListener {
    void onStart();

    void onProgress(int progress);

    void onComplete();

    void onCancel();
}
