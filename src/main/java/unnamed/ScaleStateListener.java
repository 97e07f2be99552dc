/*
 * Receives zoom updates: the current scale and whether zooming is enabled.
 */
package unnamed;

public interface ScaleStateListener {
    void onScaleChanged(float currentScale);
    void onEnabledChanged(boolean isZoomEnabled);

}
