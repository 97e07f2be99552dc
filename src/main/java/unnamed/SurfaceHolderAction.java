/*
 * Defers one of two static SurfaceHolderFrameWriter calls on a captured SurfaceHolder until the
 * runnable runs.
 */
package unnamed;

import android.view.SurfaceHolder;

import androidx.media3.common.video.SurfaceHolderFrameWriter;

public final class SurfaceHolderAction implements Runnable {

    public final byte action;
    public final SurfaceHolder holder;

    public SurfaceHolderAction(SurfaceHolder holder, byte action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Action 0 selects u and every other value selects q; each is passed the stored holder.
        switch (action) {
            case 0: {
                SurfaceHolderFrameWriter.u(holder);
                return;
            }
            default: {
                SurfaceHolderFrameWriter.q(holder);
            }
        }
    }
}
