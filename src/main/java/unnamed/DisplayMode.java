/*
 * Two display modes, FIT and FULLSCREEN; the constants carry no other data.
 */
package unnamed;

public enum DisplayMode {
    FIT,
    FULLSCREEN;

    DisplayMode() {
    }
}
