/*
 * Two alternatives, CODE and SCAN, for callers to select between.
 */
package unnamed;

public enum ScanType {
    CODE,

    SCAN
}
