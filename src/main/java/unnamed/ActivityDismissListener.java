/*
 * Restores the owning activity's status bar when a dialog is dismissed. The type byte selects the
 * activity class the owner is cast to, and for the main activity the dialog-visible flag is also
 * cleared.
 */
package unnamed;

import android.content.DialogInterface;

import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.settingsActivity.AboutActivity;

public final class ActivityDismissListener implements DialogInterface.OnDismissListener {
  public final byte type;
  public final BaseCallActivity owner;

  public ActivityDismissListener(BaseCallActivity owner, byte type) {
    this.type = type;
    this.owner = owner;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    // Types 0 and 1 do the same work. Any other value casts the owner to MainActivity, which
    // throws ClassCastException if the owner is some other activity.
    switch(this.type) {
      case 0:
        TwinmeActivity twinmeActivity = (AboutActivity) this.owner;
        int i = AboutActivity.initMarker;
        twinmeActivity.resetStatusBar();
        break;
      case 1:
        TwinmeActivity twinmeActivity1 = (AboutActivity) this.owner;
        int i2 = AboutActivity.initMarker;
        twinmeActivity1.resetStatusBar();
        break;
      default:
        MainActivity activity = (MainActivity) this.owner;
        int i3 = MainActivity.initMarker;
        activity.dialogVisible = false;
        activity.resetStatusBar();
    }

  }
}
