/*
 * Names the states of an export, from ready to done or error.
 */
package unnamed;

public enum ExportState {
    EXPORT_READY,
    EXPORT_SCANNING,
    EXPORT_WAIT,
    EXPORT_EXPORTING,
    EXPORT_DONE,
    EXPORT_ERROR
}
