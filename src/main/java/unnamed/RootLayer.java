package unnamed;

/**
 * The top layer of an animation; its progress, from 0 to 1, picks the frame drawn.
 */
public class RootLayer {
    public float progress;

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
