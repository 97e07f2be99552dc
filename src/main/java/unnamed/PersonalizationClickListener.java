/*
 * Handles taps on the personalization settings screen, choosing the behavior from the action byte
 * given at construction. It reaches the PersonalizationActivity through the host's adapter, which
 * must be a DelegateAdapter. Action 0 opens the message settings, 1 shows a color menu over the
 * layout, and any other value selects adapter item 2.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import mobi.skred.app.R;

import org.evroren.twinme.ui.settingsActivity.MessagesSettingsActivity;
import org.evroren.twinme.ui.settingsActivity.PersonalizationActivity;

public final class PersonalizationClickListener implements View.OnClickListener {

    public final byte action;
    public final ActivityHolder host;

    public PersonalizationClickListener(ActivityHolder host, byte action) {

        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {

        PersonalizationActivity activity;
        switch (this.action) {
            case 0:
                activity = (PersonalizationActivity) ((DelegateAdapter) this.host.adapter).target;
                activity.startActivity(new android.content.Intent(activity, MessagesSettingsActivity.class));
                break;
            case 1:
                activity = (PersonalizationActivity) ((DelegateAdapter) this.host.adapter).target;
                ViewGroup viewGroup = activity.findViewById(R.id.personalization_activity_layout);
                // The color menu is added on top of the activity's root layout and gets a
                // dispatcher for color choices. It is set up with the stored space color and a
                // fixed color string. The status bar then takes the overlay color composited over
                // the background.
                ColorMenuView colorView = new ColorMenuView(activity);
                colorView.setOnMenuColorListener(new ActionDispatcher(activity, colorView, viewGroup, (byte) 3));
                colorView.setAppearanceActivity(activity);
                viewGroup.addView(colorView);
                String title = activity.getString(R.string.space_appearance_view_theme);
                colorView.setup(title, AppSettings.spaceColor.getValue(), "#FB1C5B");
                activity.setStatusBarColor(ColorUtils.compositeOver(Theme.overlayColor, Theme.backgroundColor), Theme.navigationBarColor);
                break;
            default:
                ((DelegateAdapter) this.host.adapter).selectItem(2);
        }

    }
}
