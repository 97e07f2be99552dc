/*
 * Turns a tapped side-drawer item into navigation from the main activity. The item's type is
 * reduced to a number and switched on, and most numbers open a settings or info screen through the
 * activity. Some targets attach the current space id or profile id as intent extras. The profile
 * and scan items first check whether a profile exists and otherwise start first-profile creation.
 * The scan item opens nothing directly: it overlays a two-entry menu on the drawer layout and
 * recolours the system bars until that menu closes.
 */
package unnamed;

import android.content.Intent;
import android.view.ViewGroup;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.kreds.ui.wallet.WalletActivity;
import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.EditProfileActivity;
import org.evroren.twinme.ui.AccountActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.premiumServicesActivity.PremiumServicesActivity;
import org.evroren.twinme.ui.privacyActivity.PrivacyActivity;
import org.evroren.twinme.ui.AddProfileActivity;
import org.evroren.twinme.ui.settingsActivity.AboutActivity;
import org.evroren.twinme.ui.settingsActivity.DiagnosticsActivity;
import org.evroren.twinme.ui.settingsActivity.HelpActivity;
import org.evroren.twinme.ui.settingsActivity.MessagesSettingsActivity;
import org.evroren.twinme.ui.settingsActivity.NotificationsSettingsActivity;
import org.evroren.twinme.ui.settingsActivity.PersonalizationActivity;
import org.evroren.twinme.ui.settingsActivity.SettingsAdvancedActivity;
import org.evroren.twinme.ui.settingsActivity.SoundsSettingsActivity;
import org.evroren.twinme.ui.subscription.SubscriptionInfoActivity;

public final class MainMenuNavigator {
    /**
     * Every branch navigates, reads state or changes views through this activity.
     */
    public final MainActivity activity;

    public MainMenuNavigator(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Numbers with no case, such as 0 or anything above 15, fall through and do nothing. The
     * shared intent is only used by branches that call startActivity themselves.
     */
    public void openMenuTarget(DrawerItem drawerItem) {
        final Intent intent = new Intent();
        final int drawerItemType = DrawableUtils.ordinalOf(drawerItem.type);
        final MainActivity act = activity;

        switch (drawerItemType) {

            // Plain screens go through openActivity, which takes only a class, so no extras reach
            // them.
            case 2: {
                act.openActivity(HelpActivity.class);
            }
            break;

            case 5: {
                act.openActivity(DiagnosticsActivity.class);
            }
            break;

            case 3: {
                act.openActivity(AboutActivity.class);
            }
            break;

            case 4: {
                act.openActivity(AccountActivity.class);
            }
            break;

            case 9: {
                act.openActivity(PrivacyActivity.class);
            }
            break;

            case 10: {
                act.openActivity(SettingsAdvancedActivity.class);
            }
            break;

            case 7: {
                act.openActivity(SoundsSettingsActivity.class);
            }
            break;

            case 8: {
                act.openActivity(NotificationsSettingsActivity.class);
            }
            break;

            // The space id extra is only added while a space is selected; with none, the screen
            // starts without it.
            case 6: {
                intent.setClass(act, PersonalizationActivity.class);
                if (act.currentSpace != null) {
                    intent.putExtra("org.evroren.device.android.twinme.SpaceId", act.currentSpace.id.toString());
                }
                act.startActivity(intent);
            }
            break;

            // Same space-id rule as the personalization item.
            case 11: {
                intent.setClass(act, MessagesSettingsActivity.class);
                if (act.currentSpace != null) {
                    intent.putExtra("org.evroren.device.android.twinme.SpaceId", act.currentSpace.id.toString());
                }
                act.startActivity(intent);
            }
            break;

            case 12: {

                // While the spaces tab is selected, this item only closes the drawer and opens no
                // screen.
                if (act.navigationView.getSelectedItemId() == R.id.navigation_spaces) {
                    act.rootView.closeDrawers();
                    return;
                }

                // With a profile, its id opens the editor; without one, the FirstProfile flag
                // sends the user to create one.
                Profile profile = act.profile;
                if (profile != null) {
                    intent.putExtra("org.evroren.device.android.twinme.ProfileId", profile.id.toString());
                    intent.setClass(act, EditProfileActivity.class);
                } else {
                    intent.putExtra("org.evroren.device.android.twinme.FirstProfile", true);
                    intent.setClass(act, AddProfileActivity.class);
                }
                act.startActivity(intent);
            }
            break;

            case 1: {

                // The drawer is closed before the overlay is added, and closed again at the end of
                // both branches.
                act.rootView.closeDrawers();

                Profile profile = act.profile;
                if (profile != null) {

                    // Sized MATCH_PARENT on both axes so the menu covers the whole root view.
                    ScanMenuView scanLinearLayout = new ScanMenuView(act);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    scanLinearLayout.setLayoutParams(layoutParams);
                    // Its entries open the add-contact screen to scan a code or to invite; once
                    // closed, the menu leaves the drawer layout and the bars get their colours back.
                    scanLinearLayout.setObserver(new ScanListener() {
                        @Override
                        public void startScanContact() {
                            startAddContact(InvitationKind.SCAN);
                        }

                        @Override
                        public void startInvite() {
                            startAddContact(InvitationKind.INVITE);
                        }

                        @Override
                        public void bindView() {
                            act.rootView.removeView(scanLinearLayout);
                            act.resetStatusBar();
                        }

                        /** Closes the menu and opens the add-contact screen in the mode. */
                        private void startAddContact(InvitationKind invitationMode) {
                            // The menu is dismissed before the new screen starts; the profile used
                            // is the one read when the menu opened.
                            scanLinearLayout.dismiss();
                            Intent addContact = new Intent();
                            addContact.putExtra("org.evroren.device.android.twinme.ProfileId", profile.id.toString());
                            addContact.putExtra("org.evroren.device.android.twinme.InvitationMode", invitationMode);
                            addContact.setClass(act, AddContactActivity.class);
                            act.startActivity(addContact);
                        }
                    });
                    // The observer is set before the view is attached and filled.
                    act.rootView.addView(scanLinearLayout);

                    // Entry order fixes the layout: scan first, invite second.
                    ArrayList<MenuEntry> menuEntries = new ArrayList<>();
                    menuEntries.add(new MenuEntry(act.getString(R.string.contacts_view_scan_contact_title), null, R.drawable.scan_code));
                    menuEntries.add(new MenuEntry(act.getString(R.string.contacts_view_invite_contact_title), null, R.drawable.qrcode));
                    scanLinearLayout.setItems(menuEntries, act);
                    scanLinearLayout.show(false);

                    // The bar colour is the overlay colour composited over the background, so the
                    // bars match the dimmed screen behind the menu.
                    int colorInt = ColorHelper.compositeColors(Theme.OVERLAY_COLOR, Theme.BACKGROUND_COLOR);
                    act.setBarColors(colorInt, Theme.POPUP_BACKGROUND_COLOR);

                } else {
                    intent.setClass(act, AddProfileActivity.class);
                    intent.putExtra("org.evroren.device.android.twinme.FirstProfile", true);
                    act.startActivity(intent);
                }
                act.rootView.closeDrawers();
            }
            break;

            case 13: {
                // FromSideMenu is set to true so the premium screen can tell it was opened from
                // the drawer.
                intent.putExtra("org.evroren.device.android.twinme.FromSideMenu", true);
                intent.setClass(act, PremiumServicesActivity.class);
                act.startActivity(intent);
            }
            break;

            case 14: {
                // Users without a subscription get the purchase screen; subscribers get the info
                // screen instead.
                if (!act.application.hasSubscription()) {
                    intent.setClass(act, InAppSubscriptionActivity.class);
                } else {
                    intent.setClass(act, SubscriptionInfoActivity.class);
                }
                act.startActivity(intent);
            }
            break;

            case 15: {
                intent.setClass(act, WalletActivity.class);
                act.startActivity(intent);
            }
            break;
        }
    }
}
