/*
 * Receives a single IdentifiedEquatable result through onResult.
 */
package unnamed;

public interface ResultCallback6 {
    void onResult(IdentifiedEquatable result);
}
