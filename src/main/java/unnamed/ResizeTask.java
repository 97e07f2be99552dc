/*
 * Resizes a CallScreenView to a given width, with the height taken from its aspect ratio, and
 * moves it into a given container. It then registers a pre-draw listener that receives the new
 * size, the start x, the target y, a scale factor and the container. The task does nothing if
 * resizing is off when it runs.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class ResizeTask implements Runnable {
    public final CallScreenView activity;
    public final int level;
    public final float currVolume;
    public final int maxVolume;
    public final ViewGroup root;
    public final float originalX;

    /**
     * Arguments are stored by position: width goes into level, the float maxVolume into currVolume
     * as a y offset, playerSeek into maxVolume as the available height, and currVolume into
     * originalX.
     */
    public ResizeTask(CallScreenView activity, int width, float maxVolume, int playerSeek, ViewGroup playerView, float currVolume) {
        this.activity = activity;
        this.level = width;
        this.currVolume = maxVolume;
        this.maxVolume = playerSeek;
        this.root = playerView;
        this.originalX = currVolume;
    }

    @Override
    public void run() {
        if (!activity.resizeEnabled) {
            return;
        }
        final int width = level;
        // Example: an aspect of 16:9 and a width of 1080 give a height of 607.
        final int height = (int) (activity.aspectHeight * (float) width / activity.aspectWidth);
        // Centres the view in the available height and then adds the offset. Example: 1000
        // available and 607 high give 196.5 plus currVolume.
        final float otherY = (maxVolume - height) * 0.5f + currVolume;
        final ViewGroup audioTracks = root;
        activity.attachTo(audioTracks);

        final ViewGroup.LayoutParams layoutParams = activity.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        activity.requestLayout();

        final ViewTreeObserver observer = activity.getViewTreeObserver();
        // The scale passed is aspectWidth divided by the new width.
        observer.addOnPreDrawListener(new ResizePreDrawListener(activity, width, height, originalX, otherY, (float) activity.aspectWidth / width, audioTracks));
    }
}
