/*
 * Marker subtype of TaskCompletionListener that declares no members of its own.
 */
package unnamed;

public interface BackgroundTaskListener extends TaskCompletionListener {
}
