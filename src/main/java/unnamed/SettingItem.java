/*
 * One class plays several roles, chosen by the type byte that each constructor fixes. It keeps its
 * data in the untyped fields key, title and secondary, whose meaning depends on that role. Type 5
 * describes a preference row whose key is a preference, read through isEnabled, getIntValue and
 * toString. Type 1 answers a confirmation shown over a calls fragment's drawer. Type 2 drives a
 * value menu of the create-external-call screen, and any other type that reaches onFinished or
 * setMode drives the show screen. Each method casts the fields for its own role, so calling it on
 * an item built for another role throws ClassCastException.
 */
package unnamed;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.function.Consumer;

import mobi.skred.app.R;

import org.evroren.twinme.ui.externalCallActivity.CreateExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.TransferCallActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;

public final class SettingItem implements ConfirmObserver, PlayerEventListener {
    /**
     * Set by the constructor: 5 for preference rows, 6 for the list form, 0 for the three-helper
     * form, 1 for the confirmation form and 4 for the empty form; two constructors take the type
     * from the caller.
     */
    public final byte type;
    public Object key;
    public Object secondary;
    public Object title;

    /**
     * Its meaning depends on the role: the kind that toString prints, the branch that
     * performAction takes, or the value that setMode sets.
     */
    public int kind;

    /**
     * A preference row with no subtitle.
     */
    public SettingItem(int kind, String title, BasePreference key) {
        super();
        this.type = (byte) 5;
        this.kind = kind;
        this.title = title;
        this.secondary = null;
        this.key = key;
    }

    /**
     * In this form key holds a String, so isEnabled and getIntValue would throw
     * ClassCastException, and toString falls back to Object.toString.
     */
    public SettingItem(int kind, String key, ArrayList title, ArrayList secondary) {
        super();
        this.type = (byte) 6;
        this.kind = kind;
        this.key = key;
        this.title = title;
        this.secondary = secondary;
    }

    /**
     * A row with neither subtitle nor preference: with key null, isEnabled returns false and
     * getIntValue returns 0.
     */
    public SettingItem(int kind, String title) {
        super();
        this.type = (byte) 5;
        this.kind = kind;
        this.title = title;
        this.secondary = null;
        this.key = null;
    }

    public SettingItem(int kind, String title, byte type) {
        super();
        // A row of the messages settings: onValueSelected refreshes the row of type 9 or 12.
        this.type = type;
        this.kind = kind;
        this.title = title;
    }

    /**
     * With type 0, onEventReceived reaches onDetach; every other type reaches onAttach.
     */
    public SettingItem(AnimatableHelper title, AnimatableHelper secondary, AnimatableHelper key, int kind) {
        super();
        this.type = (byte) 0;
        this.title = title;
        this.secondary = secondary;
        this.key = key;
        this.kind = kind;
    }

    /**
     * The value-menu form. key is the call activity, title is the container that holds the menu
     * view, and secondary is the menu view; type 2 expects CreateExternalCallActivity, and any
     * other type expects ShowExternalCallActivity.
     */
    public SettingItem(BaseCallActivity activity, ViewGroup container, MenuSelectValueView menuView, int kind, byte type) {
        super();
        this.type = type;
        this.key = activity;
        this.title = container;
        this.secondary = menuView;
        this.kind = kind;
    }

    /**
     * A row of kind 1, printed as CHECKBOX by toString, with a subtitle.
     */
    public SettingItem(String title, String secondary, BasePreference key) {
        super();
        this.type = (byte) 5;
        this.kind = 1;
        this.title = title;
        this.secondary = secondary;
        this.key = key;
    }

    /**
     * The confirmation form. kind starts at -1, which matches neither branch of performAction, so
     * while it stays -1 a confirm only removes the view and resets the status bar.
     */
    public SettingItem(CallsFragment fragment, ConfirmView confirmView, DrawerLayout drawerLayout) {
        super();
        this.type = (byte) 1;
        this.key = fragment;
        this.title = confirmView;
        this.secondary = drawerLayout;
        this.kind = -1;
    }

    /**
     * Leaves key, title and secondary null and kind at 0.
     */
    public SettingItem() {
        super();
        this.type = (byte) 4;
    }

    private void onAttach(SpaceTimeoutInfo info) {
    }

    private void onDetach(SpaceTimeoutInfo info) {
    }

    /**
     * Returns the stored value only when key is a BooleanPreference; any other preference, or a
     * null key, gives false.
     */
    public final boolean isEnabled() {
        BasePreference preference = (BasePreference) this.key;
        if (preference instanceof BooleanPreference) {
            return ((BooleanPreference) preference).getBooleanValue();
        }
        return false;
    }

    /**
     * Returns the boxed preference value; a non-integer preference or a null key gives 0, never
     * null.
     */
    public final Integer getIntValue() {
        BasePreference preference = (BasePreference) this.key;
        if (preference instanceof IntegerPreference) {
            return ((IntegerPreference) preference).getIntValue();
        }
        return 0;
    }

    /**
     * Compares references, not contents, so only the very same object matches.
     */
    public final boolean matchesKey(PreferenceStore preferenceStore) {
        return ((BasePreference) this.key) == preferenceStore;
    }

    @Override
    public final void onEventReceived(SpaceTimeoutInfo info) {
        // Only type 0 reaches onDetach below; both handlers have empty bodies.
        switch (this.type) {
            case 0:
                break;
            default:
                onAttach(info);
                return;
        }
        onDetach(info);
    }

    @Override
    public final void onDismissClick() {
        ((ConfirmView) this.title).dismiss();
    }

    /**
     * Takes the confirmation view out of the drawer before acting, and restores the status bar
     * when the fragment still has its activity.
     */
    @Override
    public final void performAction() {
        ((DrawerLayout) this.secondary).removeView((ConfirmView) this.title);
        CallsFragment fragment = (CallsFragment) this.key;
        TwinmeActivity twinmeActivity = fragment.twinmeActivity;
        if (twinmeActivity != null) {
            twinmeActivity.resetStatusBar();
        }
        // Kind 0 and kind 1 each act only while the fragment still has its activity; without it,
        // they do nothing more.
        int kind = this.kind;
        if (kind == 0) {
            if (fragment.twinmeActivity != null) {
                CallService2 callService = fragment.callService;
                callService.requestedFlags |= 0x40000;
                // 0xc0000 covers both 0x40000 and 0x80000, so both bits are cleared from the
                // active flags while 0x40000 is requested; updateFlags then applies the change.
                callService.activeFlags &= ~0xc0000;
                callService.updateFlags();
                return;
            }
        } else if (kind == 1) {
            TwinmeActivity activity = fragment.twinmeActivity;
            if (activity != null) {
                // Offer the premium feature when it is not available yet.
                if (!activity.twinmeApplication.isFeatureSubscribed() && fragment.twinmeActivity.settingsAdapter != null) {
                    // This path returns without opening any call screen, so an unsubscribed user
                    // sees only the offer.
                    ExpandableTextMenuLandscape premiumView = new ExpandableTextMenuLandscape(fragment.twinmeActivity);
                    premiumView.setPremiumFeature(new PremiumServiceContent(fragment.twinmeActivity, 6));
                    premiumView.setConfirmTitle(fragment.getString(R.string.application_ok));
                    premiumView.setCancelTitle(fragment.getString(R.string.application_do_not_display));
                    ViewGroup drawerLayout = (DrawerLayout) fragment.twinmeActivity.findViewById(R.id.main_activity_drawer_layout);
                    // Once closed, the offer leaves the drawer and the bars take their colours back.
                    premiumView.setObserver((Consumer<Boolean>) cancelled -> {
                        drawerLayout.removeView(premiumView);
                        fragment.twinmeActivity.resetStatusBar();
                    });
                    drawerLayout.addView(premiumView);
                    premiumView.show();
                    // The bar colour is the overlay colour composited over the background colour.
                    int color = ColorHelper.compositeOver(Theme.overlayColor, Theme.backgroundColor);
                    fragment.twinmeActivity.setBarColors(color, Theme.mainColor);
                    return;
                }
                Intent intent = new Intent();
                CallReceiver callReceiver = fragment.callReceiver;
                // With a call receiver, the transfer screen opens with the receiver's id as a
                // string extra; without one, the create screen opens with the transfer extra set
                // to true.
                if (callReceiver != null) {
                    intent.putExtra("org.evroren.device.android.twinme.CallReceiverId", callReceiver.id.toString());
                    intent.setClass(fragment.twinmeActivity, TransferCallActivity.class);
                } else {
                    intent.putExtra("org.evroren.device.android.twinme.TransferCall", true);
                    intent.setClass(fragment.twinmeActivity, CreateExternalCallActivity.class);
                }
                fragment.startActivity(intent);
            }
        }
    }

    @Override
    public final void onFinished() {
        // Both branches take the menu out of its container and restore Theme.statusBarColor; they
        // differ only in which activity class key is cast to.
        switch (this.type) {
            case 2: {
                ((ViewGroup) this.title).removeView((MenuSelectValueView) this.secondary);
                TwinmeActivity activity = (CreateExternalCallActivity) this.key;
                int color = Theme.statusBarColor;
                int initMarker = CreateExternalCallActivity.CALL_INIT_MARKER;
                activity.setStatusBarColor(color);
                return;
            }
            default: {
                ((ViewGroup) this.title).removeView((MenuSelectValueView) this.secondary);
                TwinmeActivity activity = (ShowExternalCallActivity) this.key;
                int color = Theme.statusBarColor;
                int initMarker = ShowExternalCallActivity.CALL_INIT_MARKER;
                activity.setStatusBarColor(color);
                return;
            }
        }
    }

    @Override
    public final void setMode(int index) {
        switch (this.type) {
            case 2: {
                CreateExternalCallActivity activity = (CreateExternalCallActivity) this.key;
                ((MenuSelectValueView) this.secondary).close();
                int kind = this.kind;
                // index picks an entry from an IntEnums table: for kind 11, from table 2 as the
                // first day of the week; for kind 10, from table 3 as the week count. An index
                // outside the table throws ArrayIndexOutOfBoundsException, and any other kind
                // changes nothing before the update.
                if (kind == 11) {
                    WeekPickerModel capabilitiesState = activity.capabilitiesState;
                    capabilitiesState.firstDayOfWeek = IntEnums.values(2)[index];
                    capabilitiesState.rebuildItems();
                } else if (kind == 10) {
                    activity.capabilitiesState.setWeekCount(IntEnums.values(3)[index]);
                }
                int initMarker = CreateExternalCallActivity.CALL_INIT_MARKER;
                activity.updateCapabilities();
                return;
            }
            default: {
                ShowExternalCallActivity activity = (ShowExternalCallActivity) this.key;
                ((MenuSelectValueView) this.secondary).close();
                int kind = this.kind;
                if (kind == 11) {
                    WeekPickerModel capabilitiesState = activity.capabilitiesState;
                    capabilitiesState.firstDayOfWeek = IntEnums.values(2)[index];
                    capabilitiesState.rebuildItems();
                } else if (kind == 10) {
                    activity.capabilitiesState.setWeekCount(IntEnums.values(3)[index]);
                }
                // Unlike the create branch, this one also passes the state to the settings adapter
                // before updateCapabilities.
                activity.settingsAdapter.setCapabilities(activity.capabilitiesState);
                activity.updateCapabilities();
                return;
            }
        }
    }

    @Override
    public final String toString() {
        // Only type 5 rows get the descriptive text; every other type uses Object.toString.
        switch (this.type) {
            case 5:
                break;
            default:
                return super.toString();
        }
        StringBuilder builder = new StringBuilder("UISetting\n title: ").append((String) this.title)
                .append("\n key: ").append((BasePreference) this.key).append("\n type: ");
        String typeName;
        // Kinds 1 to 7 map to names, and any other kind prints the word null; for example, kind 3
        // prints RINGTONE.
        switch (this.kind) {
            case 1:
                typeName = "CHECKBOX";
                break;
            case 2:
                typeName = "DIRECTORY";
                break;
            case 3:
                typeName = "RINGTONE";
                break;
            case 4:
                typeName = "VALUE";
                break;
            case 5:
                typeName = "RESET";
                break;
            case 6:
                typeName = "SYSTEM";
                break;
            case 7:
                typeName = "SYSTEM_MESSAGE";
                break;
            default:
                typeName = "null";
                break;
        }
        return builder.append(typeName).append("\n").toString();
    }
}
