/*
 * Forwards activity-level events to one FragmentManager. These are configuration changes, memory
 * trim levels, multi-window changes and picture-in-picture changes. kind, fixed at construction,
 * decides how the incoming object is cast and which manager method receives it. Each case acts
 * only when the manager's J() check returns true, so the event is otherwise ignored.
 */
package unnamed;

import android.content.res.Configuration;

public final class FragmentResultConsumer implements Consumer2 {
    public final androidx.fragment.app.FragmentManager fragmentManager;
    public final byte kind;

    public FragmentResultConsumer(androidx.fragment.app.FragmentManager fragmentManager, byte kind) {

        this.kind = kind;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void accept(Object obj) {

        final androidx.fragment.app.FragmentManager fragmentManager = this.fragmentManager;
        // An object of the wrong type for this kind throws ClassCastException at its cast.
        switch (this.kind) {
            case 0: {
                Configuration configuration = (Configuration) obj;
                if (fragmentManager.J()) {
                    fragmentManager.h(false, configuration);
                }
                break;
            }
            case 1: {
                // The comparison with 80 unboxes the Integer, so a null level throws
                // NullPointerException once J() has returned true.
                Integer level = (Integer) obj;
                // 80 is the TRIM_MEMORY_COMPLETE trim level.
                if (fragmentManager.J() && level == 80) {
                    fragmentManager.l(false);
                }
                break;
            }
            case 2: {
                androidx.core.app.MultiWindowModeChangedInfo params = (androidx.core.app.MultiWindowModeChangedInfo) obj;
                if (fragmentManager.J()) {
                    // Only the boolean read from the info object is passed on, together with
                    // false.
                    fragmentManager.m(params.isInMultiWindowMode(), false);
                }
                break;
            }
            // Every kind above 2 is handled as a picture-in-picture change.
            default: {
                androidx.core.app.PictureInPictureModeChangedInfo params = (androidx.core.app.PictureInPictureModeChangedInfo) obj;
                if (fragmentManager.J()) {
                    fragmentManager.r(params.isInPictureInPictureMode(), false);
                }
            }
        }
    }
}
