/*
 * Menu callback for a preview activity whose behaviour depends on kind. Kind 0 reacts to a mode
 * value by switching the activity between standard and high quality. Any other kind reacts to a
 * received event by storing its value as the media size and reporting it as the send option's
 * selection. When the menu finishes, both kinds remove the menu view from its container and
 * refresh the activity's menu.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationActivity.AbstractPreviewActivity;
import org.evroren.twinme.ui.conversationActivity.MenuSendOptionView;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;

public final class MenuOptionListener implements PlayerEventListener {
  public final AbstractPreviewActivity activity;
  public final ViewGroup container;
  public final MenuSelectValueView menuView;
  /**
   * Zero selects the quality handling and any other value selects the send-option handling.
   */
  public final byte kind;

  public MenuOptionListener(AbstractPreviewActivity activity, ViewGroup container, MenuSelectValueView menuView, byte kind) {
    this.kind = kind;
    this.activity = activity;
    this.container = container;
    this.menuView = menuView;
  }

  @Override
  public final void onEventReceived(SpaceTimeoutInfo info) {
    switch (kind) {
      case 0:
        break;
      default:
        menuView.closeMenu();

        long value = info.value;
        AbstractPreviewActivity activity = this.activity;
        activity.mediaSize = value;
        MenuSendOptionView menuSendOption = activity.menuSendOption;
        // The long value is narrowed to int for the selection, so a value beyond int range wraps
        // around.
        int selected = menuSendOption.selectedValue = (int) value;
        menuSendOption.listener.onSelected(selected, menuSendOption.values, menuSendOption.labels);
        break;
    }
  }

  @Override
  public final void onFinished() {
    switch (kind) {
      case 0:
        container.removeView(menuView);
        activity.refreshMenu();
        break;
      default:
        container.removeView(menuView);
        // Only non-zero kinds make the overlay visible again before the menu is refreshed.
        activity.overlayView.setVisibility(View.VISIBLE);
        activity.refreshMenu();
        break;
    }
  }

  private final void ignoreEvent(SpaceTimeoutInfo info) {
  }

  @Override
  public final void setMode(int value) {
    switch (kind) {
      case 0:
        break;
      default:
        return;
    }

    menuView.closeMenu();

    AbstractPreviewActivity activity = this.activity;
    // Zero selects standard quality; any other value turns high quality on and swaps the icon to
    // match.
    if (value == 0) {
      activity.highQuality = false;
      activity.qualityImageView.setImageResource(R.drawable.media_sd_icon);
    } else {
      activity.highQuality = true;
      activity.qualityImageView.setImageResource(R.drawable.media_hd_icon);
    }
  }

  private final void ignoreValue(int value) {
  }
}
