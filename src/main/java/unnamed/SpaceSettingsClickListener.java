/*
 * Click listener for rows of a space's settings list, where the section byte fixed at construction
 * picks the target screen. Section 0 opens message settings, 1 opens appearance, and any other
 * value opens notification settings. Each screen is launched from the SettingsSpaceActivity
 * reached through the adapter's DelegateAdapter listener. A screen opens only while the activity's
 * matching default flag is false, and the space id is passed as a string extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.spaces.MessageSettingsSpaceActivity;
import org.evroren.twinme.ui.spaces.NotificationSpaceActivity;
import org.evroren.twinme.ui.spaces.SettingsSpaceActivity;
import org.evroren.twinme.ui.spaces.SpaceAppearanceActivity;

public final class SpaceSettingsClickListener implements View.OnClickListener {
    public final byte section;
    public final SpaceSettingsAdapter host;

    @Override
    public final void onClick(View view) {
        byte section = this.section;
        final SpaceSettingsAdapter host = this.host;
        switch (section) {
            case 0: {
                // The adapter's listener must be a DelegateAdapter whose target is a
                // SettingsSpaceActivity, or the casts throw.
                SettingsSpaceActivity activity = ((SettingsSpaceActivity) ((DelegateAdapter) host.listener).target);
                int defaultUnused = SettingsSpaceActivity.DEFAULT_UNUSED;

                // While default message settings are in use, the click does nothing.
                if (!activity.defaultMessage) {
                    Intent intent = new Intent();
                    // The UUID is sent in string form, so the receiving screen has to parse it
                    // back.
                    intent.putExtra("org.evroren.device.android.twinme.SpaceId", activity.space.id.toString());
                    intent.setClass(activity, MessageSettingsSpaceActivity.class);
                    activity.startActivity(intent);
                }
                return;
            }
            case 1: {
                SettingsSpaceActivity activity = ((SettingsSpaceActivity) ((DelegateAdapter) host.listener).target);
                int defaultUnused = SettingsSpaceActivity.DEFAULT_UNUSED;

                if (!activity.defaultAppearance) {
                    Intent intent = new Intent();
                    intent.putExtra("org.evroren.device.android.twinme.SpaceId", activity.space.id.toString());
                    intent.setClass(activity, SpaceAppearanceActivity.class);
                    activity.startActivity(intent);
                }
                return;
            }
            // Every section value above 1, not only 2, lands here.
            default:
                final SettingsSpaceActivity activity = (SettingsSpaceActivity) ((DelegateAdapter) host.listener).target;
                final int defaultUnused = SettingsSpaceActivity.DEFAULT_UNUSED;

                // While default notification settings are in use, the click does nothing.
                if (!activity.defaultNotification) {
                    Intent intent = new Intent();
                    intent.putExtra("org.evroren.device.android.twinme.SpaceId", activity.space.id.toString());
                    intent.setClass(activity, NotificationSpaceActivity.class);
                    activity.startActivity(intent);
                }
        }
    }

    public SpaceSettingsClickListener(SpaceSettingsAdapter host, byte type) {
        this.section = type;
        this.host = host;
    }
}
