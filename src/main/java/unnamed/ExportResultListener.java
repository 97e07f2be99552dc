/*
 * Receives export outcomes: a per-item result with its state, or an error code with the item text.
 */
package unnamed;

public interface ExportResultListener {
    void onItemResult(ExportState state, ItemResultData itemResultData);

    void onErrorResult(ErrorCode code, String item);
}
