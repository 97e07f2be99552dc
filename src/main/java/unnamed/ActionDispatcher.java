/*
 * One class plays many callback roles: a byte kind, fixed at construction, chooses the branch in
 * each method and how the three untyped slots are read. For most dialog kinds, primary is an
 * overlay view, secondary its parent ViewGroup and tertiary the owning activity. start confirms,
 * dispatchStop and dispatchCancel decline, and dispatchFinish then removes the view, restores the
 * bars and, when confirmed, runs the follow-up. Kind 10 is a lock-guarded codec registry keyed two
 * ways, and other one-argument kinds get scratch buffers for little-endian writes. Kind 2 observes
 * WebRTC description setting, kind 19 resolves styled attributes, and kind 9 builds a dispatcher
 * from providers. Each method casts the slots, so an instance must come from the constructor
 * matching the methods called on it.
 */
package unnamed;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.res.ResourcesCompat;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.datatransport.runtime.TransportRuntime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.kreds.ui.wallet.WalletActivity;
import org.evroren.twinme.services.BackupService;
import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.ShowProfileActivity;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.backupActivity.RestoreActivity;
import org.evroren.twinme.ui.backupActivity.SuccessBackupActivity;
import org.evroren.twinme.ui.cleanupActivity.TypeCleanUpActivity;
import org.evroren.twinme.ui.contacts.ShareContactActivity;
import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;
import org.evroren.twinme.ui.conversationActivity.PreviewLocationActivity;
import org.evroren.twinme.ui.externalCallActivity.TemplateExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.TransferCallActivity;
import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.settingsActivity.NotificationsSettingsActivity;
import org.evroren.twinme.ui.settingsActivity.PersonalizationActivity;
import org.evroren.twinme.ui.settingsActivity.SettingsAdvancedActivity;
import org.evroren.twinme.ui.spaces.SpaceAppearanceActivity;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Multi-purpose callback object: {@code kind} selects which behaviour each callback performs
 * and how the three stored objects are interpreted.
 */
public final class ActionDispatcher implements CallActionCallbacks, SdpObserver, Provider3, PlayerEventListener,
        ScanListener {
    /**
     * Chooses the branch in every switch below and never changes, so one instance keeps one role
     * for its whole life. The same number can mean different screens in different methods.
     */
    public final byte kind;
    public final Object primary;
    public final Object secondary;
    /**
     * Not final, unlike the other slots, because resolveTypeface stores a TypedValue here the
     * first time it needs one.
     */
    public Object tertiary;
    public static ActionDispatcher instance;

    /**
     * Kind 10 builds the registry used by register, registerAll, findByClass and findByIdentifier.
     * Any other kind gets buffers of 2, 4 and 8 bytes that writeShort, writeInt and writeLong
     * reuse on every call instead of allocating.
     */
    public ActionDispatcher(byte kind) {
        this.kind = kind;

        switch (kind) {
            case 10:
                // lock object and the two lookup tables used by register/find
                this.primary = new Object();
                // Maps a codec's exact class to the codec, and findByClass reads it.
                this.secondary = new HashMap<>();
                // Maps a UuidIntKey of schema version and schema id to the codec. findByIdentifier
                // builds a new key from the same pair to look an entry up.
                this.tertiary = new HashMap<>();
                break;
            default:
                // scratch buffers for 16, 32 and 64 bit writes
                this.primary = new byte[2];
                this.secondary = new byte[4];
                this.tertiary = new byte[8];
                break;
        }

    }

    /**
     * The arguments go into the slots in a different order: owner goes to tertiary, first to
     * primary and second to secondary. Dialog kinds pass the overlay view first and its parent
     * second. onFinished and setMode instead read primary as the parent and secondary as the menu
     * view.
     */
    public ActionDispatcher(Object owner, Object first, Object second, byte kind) {
        this.kind = kind;
        this.tertiary = owner;
        this.primary = first;
        this.secondary = second;
    }

    /**
     * Used for kind 9, where get calls get on each slot. get casts the third argument to
     * PlanCodec, so it must be one.
     */
    public ActionDispatcher(Provider3 first, Provider3 second, Provider3 third, byte kind) {
        this.kind = kind;
        this.primary = first;
        this.secondary = second;
        this.tertiary = third;
    }


    /**
     * The holder goes into both primary and tertiary because onSetFailure reads primary and
     * onSetSuccess reads tertiary. The description is what onSetSuccess sends once it has been
     * applied.
     */
    public ActionDispatcher(PeerConnectionHolder holder, SessionDescription description) {
        this.kind = 2;
        this.tertiary = holder;
        this.secondary = description;
        this.primary = holder;
    }

    /**
     * Kind 19 resolves the attributes through this context. tertiary stays null until
     * resolveTypeface first needs a TypedValue.
     */
    public ActionDispatcher(Context context, TypedArray attributes) {
        this.kind = 19;
        this.primary = context;
        this.secondary = attributes;
    }

    /**
     * Kind 22 keeps the context and location manager and creates its own fresh TimedFlag.
     */
    public ActionDispatcher(Context context, LocationManager locationManager) {
        this.kind = 22;
        this.tertiary = new TimedFlag();
        this.primary = context;
        this.secondary = locationManager;
    }

    /**
     * Kind 13 takes the overlay off its parent and sets the contact screen's navigation bar to the
     * theme background color. Every other kind treats primary as a ScanMenuView and reapplies the
     * profile screen's immersive status bar.
     */
    @Override
    public void bindView() {
        switch (kind) {
            case 13 -> {
                ((ViewGroup) secondary).removeView((View) primary);
                ShowContactActivity activity = (ShowContactActivity) tertiary;
                int color = Theme.backgroundColor;
                activity.setNavigationBar(color);
            }
            default -> {
                ((ViewGroup) secondary).removeView((ScanMenuView) primary);
                ((ShowProfileActivity) tertiary).applyImmersiveStatusBar();
            }
        }

    }

    @Override
    public void start() {
        // start is the confirm path. Most kinds only dismiss their overlay, while kinds 0, 8, 14,
        // 20 and 23 act on the owning screen first. Any kind not listed falls to the default,
        // which needs a SlidingPanel in primary.
        switch (kind) {
            // The reset runs only once the options menu exists. It hides the reset action, marks
            // the presenter as resetting and queues one deletion per notification of each row.
            // The dialog is dismissed even when the menu is null.
            case 0 -> {
                PresenterView presenter = (PresenterView) tertiary;
                ArrayList sections = presenter.sections;
                Menu menu = presenter.menu;
                if (menu != null) {
                    presenter.resetting = true;
                    DialogHolder.setItemEnabled(menu.findItem(R.id.reset_notification_action), false);
                    for (int i = 0; i < sections.size(); i++) {
                        NotificationGroup section = (NotificationGroup) sections.get(i);
                        for (int j = 0; j < section.notifications.size(); j++) {
                            PresenterHandle service = presenter.handle;
                            DatabaseObject item = section.notifications.get(j);
                            // Each notification gets its own request id, so the presenter hears
                            // of every deletion separately.
                            long requestId = service.newRequestId(512);
                            TwinmeContext provider = service.twinmeContext;
                            // Each deletion is queued on the context's executor rather than run
                            // here, so this loop returns before any deletion completes.
                            provider.executor.execute(new DispatchTask(provider, item, requestId, (byte) 8));
                        }
                    }
                }
                ((ActionFrameView) primary).dismiss();
            }

            case 1 -> ((ChildView) primary).dismiss();
            case 4 -> ((SlidingPanel) primary).dismiss();
            case 5 -> ((ChildView) primary).dismiss();
            case 7 -> ((ChildView) primary).dismiss();
            case 8 -> {
                // Asks the backup service to commit the restore, then closes the dialog.
                RestoreActivity activity = (RestoreActivity) tertiary;
                Intent intent = new Intent();
                intent.setClass(activity, BackupService.class);
                intent.setAction("org.evroren.device.android.twinme.COMMIT_RESTORE");
                activity.startService(intent);
                ((ActionFrameView) primary).dismiss();
            }
            case 12 -> ((ExpandableTextMenu) primary).dismiss();
            case 14 -> {
                // Opens the subscription screen, using the application context to name the target
                // class.
                Intent intent = new Intent();
                ShowGroupActivity activity = (ShowGroupActivity) tertiary;
                intent.setClass(activity.getApplicationContext(), InAppSubscriptionActivity.class);
                activity.startActivity(intent);
                ((ActionFrameView) primary).dismiss();
            }
            case 17 -> ((ExpandableTextMenu) primary).dismiss();
            case 18 -> ((ExpandableTextMenu) primary).dismiss();
            // The peer and flags are set before the service runs its steps: bit 0x40 is requested
            // and bits 0x40 and 0x80 of the pending steps are cleared.
            case 20 -> {
                TransferCallActivity activity = (TransferCallActivity) tertiary;
                CallReceiverService service = activity.callReceiverManager;
                // The service gets the activity's external call as its peer before it runs, so
                // onOperation works with that call.
                service.peer = activity.externalCall;
                service.requestedFlags |= 0x40;
                service.pendingFlags &= ~0xc0;
                service.onOperation();
                ((ActionFrameView) primary).dismiss();
            }
            case 23 -> {
                CleanUpController controller = ((TypeCleanUpActivity) tertiary).controller;
                // Cleanup is queued only when the controller has a target, but the dialog is
                // dismissed either way.
                if (controller.target != null) {
                    controller.executor.execute(new ActivityFinishRunnable(controller, (byte) 1));
                }
                ((ActionFrameView) primary).dismiss();
            }
            case 24 -> ((ExpandableTextMenu) primary).dismiss();
            case 25 -> ((SubscriptionView) primary).dismiss();
            case 26 -> ((ActionFrameView) primary).dismiss();

            default -> ((SlidingPanel) primary).dismiss();
        }

    }
    /**
     * The decline path. Kind 8 cancels the pending restore, kind 12 clears flag 16 on the
     * application, and kind 20 clears the handled flag of the activity's remove listener before
     * closing. Kinds not listed, kind 4 among them, are cast to ActionFrameView, unlike start's
     * SlidingPanel default.
     */
    @Override
    public void dispatchStop(){
        switch (kind) {
            case 0 -> ((ActionFrameView) primary).dismiss();
            case 1 -> ((ChildView) primary).dismiss();
            case 5 -> ((ChildView) primary).dismiss();
            case 7 -> ((ChildView) primary).dismiss();
            case 8 -> {
                ((RestoreActivity) tertiary).cancelRestore();
                ((ActionFrameView) primary).dismiss();
            }
            case 12 -> {
                ((ExpandableTextMenu) primary).dismiss();
                ((ShareContactActivity) tertiary).application.setFlag(16, false);
            }
            case 14 -> {
                ((ActionFrameView) primary).dismiss();

            }

            case 18 -> ((ExpandableTextMenu) primary).dismiss();
            case 17 -> ((ExpandableTextMenu) primary).dismiss();
            case 20 -> {
                ((TransferCallActivity) tertiary).removeClickListener.handled = false;
                ((ActionFrameView) primary).dismiss();
            }
            case 23 -> ((ActionFrameView) primary).dismiss();
            case 24 -> ((ExpandableTextMenu) primary).dismiss();
            case 25 -> ((SubscriptionView) primary).dismiss();
            default -> ((ActionFrameView) primary).dismiss();
        }

    }

    /**
     * Matches dispatchStop case by case except in three places. Kind 12 only dismisses and leaves
     * flag 16 alone. Kind 4 has its own SlidingPanel case, and the default also expects a
     * SlidingPanel.
     */
    @Override
    public void dispatchCancel() {
        switch (kind) {
            case 0 -> ((ActionFrameView) primary).dismiss();
            case 1 -> ((ChildView) primary).dismiss();
            case 4 -> ((SlidingPanel) primary).dismiss();
            case 5 -> ((ChildView) primary).dismiss();
            case 7 -> ((ChildView) primary).dismiss();
            case 8 -> {
                ((RestoreActivity) tertiary).cancelRestore();
                ((ActionFrameView) primary).dismiss();
            }
            case 12 -> ((ExpandableTextMenu) primary).dismiss();
            case 14 -> ((ActionFrameView) primary).dismiss();
            case 17 -> ((ExpandableTextMenu) primary).dismiss();
            case 18 -> ((ExpandableTextMenu) primary).dismiss();
            case 20 -> {
                ((TransferCallActivity) tertiary).removeClickListener.handled = false;
                ((ActionFrameView) primary).dismiss();
            }
            case 23 -> ((ActionFrameView) primary).dismiss();
            case 24 -> ((ExpandableTextMenu) primary).dismiss();
            case 25 -> ((SubscriptionView) primary).dismiss();
            case 26 -> ((ActionFrameView) primary).dismiss();
            default -> ((SlidingPanel) primary).dismiss();
        }
    }

    @Override
    public void dispatchResume() {
        // Kind 3 dismisses the panel and clears the personalization color with null. Other kinds
        // pass null to applyName, which clears the space color in the same way.
        switch (kind) {
            case 3 -> {
                ((SlidingPanel) primary).dismiss();
                ((PersonalizationActivity) tertiary).applyColor(null);
            }
            default -> applyName(null);

        }

    }

    /**
     * Both branches take the SlidingPanel off its parent and restore the status bar. Kind 3
     * restores it on the personalization screen and every other kind on the space appearance
     * screen.
     */
    @Override
    public void dispatchRemoveTemplate() {
        switch (kind) {
            case 3 -> {
                ((ViewGroup) secondary).removeView((SlidingPanel) primary);
                ((PersonalizationActivity) tertiary).resetStatusBar();
            }

            default -> {
                ((ViewGroup) secondary).removeView((SlidingPanel) primary);
                ((SpaceAppearanceActivity) tertiary).resetStatusBar();
            }
        }

    }

    /**
     * The menu is dismissed before the contact screen opens. The intent carries the current
     * profile id and the scan invitation mode, and startInvite differs only in that mode.
     */
    @Override
    public void startScanContact() {
        ((ScanMenuView) primary).dismiss();
        Intent intent = new Intent();
        ShowProfileActivity activity = (ShowProfileActivity) tertiary;
        intent.putExtra("org.evroren.device.android.twinme.ProfileId", activity.getTwinmeContext().profile.id);
        intent.putExtra("org.evroren.device.android.twinme.InvitationMode", InvitationKind.SCAN);
        intent.setClass(activity.getBaseContext(), AddContactActivity.class);
        activity.startActivity(intent);
    }

    /**
     * value is the color passed on to applyColor, Theme.updateColor and the color editor.
     * dispatchResume passes null through here.
     */
    public void applyName(String value) {

        switch (kind) {
            case 3 -> {
                ((SlidingPanel) primary).dismiss();
                ((PersonalizationActivity) tertiary).applyColor(value);
            }

            default -> {
                ((SlidingPanel) primary).dismiss();
                SpaceAppearanceActivity activity = (SpaceAppearanceActivity) tertiary;
                Space space = activity.space;
                // The global theme changes only when the space being edited is the current one.
                // The application's appearance settings are set before the theme color is updated.
                if (space != null && activity.application.isCurrentSpace(space.id)) {
                    activity.application.setAppearanceSettings(activity.appearanceSettings);
                    Theme.updateColor(value, activity.application);
                }
                ColorEditor editor = activity.colorEditor;
                // With no color editor, nothing is saved to the space, but the views below are
                // still refreshed.
                if (editor != null) {
                    editor.setColor(value);
                    // Saves the space settings through the space service, using the editor's
                    // settings after the new color has been set.
                    activity.spaceService.updateSpaceSettings(activity.space, (ServerConnection) activity.colorEditor.settings);
                }
                // Runs on every path of this branch, whether or not anything was saved.
                activity.updateViews();
            }
        }
    }

    /**
     * The menu closes first. mode is matched against the ALL value and then the RELAY value, and
     * any other number selects TURNS. Each branch stores the mode in the setting, writes its int
     * to the preferences and applies them when the store exists.
     */
    @Override
    public void setMode(int mode) {
        ((MenuSelectValueView) secondary).closeMenu();
        ConnectionMode all = ConnectionMode.ALL;
        int allValue = all.getValue();
        EnumSetting setting;
        if (mode == allValue) {
            setting = AppSettings.connectionModeSetting;
            setting.value = all;
            PreferenceStore store = AppSettings.preferences;
            String key = setting.key;
            store.putInt(all.getValue(), key);
            PreferenceStore storeToApply = AppSettings.preferences;
            if (storeToApply != null) {
                storeToApply.apply();
            }
        } else {
            ConnectionMode relay = ConnectionMode.RELAY;
            int relayValue = relay.getValue();
            if (mode == relayValue) {
                setting = AppSettings.connectionModeSetting;
                setting.value = relay;
                PreferenceStore store = AppSettings.preferences;
                String key = setting.key;
                store.putInt(relay.getValue(), key);
                PreferenceStore storeToApply = AppSettings.preferences;
                if (storeToApply != null) {
                    storeToApply.apply();
                }
                // relay only: the other connection options are turned off
                AppSettings.directConnection.setEnabled(false);
                AppSettings.localConnection.setEnabled(false);
            } else {
                ConnectionMode turns = ConnectionMode.TURNS;
                setting = AppSettings.connectionModeSetting;
                setting.value = turns;
                PreferenceStore store = AppSettings.preferences;
                String key = setting.key;
                store.putInt(turns.getValue(), key);
                PreferenceStore storeToApply = AppSettings.preferences;
                if (storeToApply != null) {
                    storeToApply.apply();
                }
            }
        }


        // The chosen mode is then pushed to the shared settings state and the affected rows.
        AppSettingsState state = ((SettingsAdvancedActivity) tertiary).twinmeContext.settingsState;
        SettingValue current = setting.value;
        // When the setting has no value, it is loaded from the preferences, using the default's
        // int as the fallback. It is converted back with fromValue and cached in the setting.
        if (current == null) {
            PreferenceStore store = AppSettings.preferences;
            current = setting.defaultValue;
            if (store != null) {
                String key = setting.key;
                current = (SettingValue) current.fromValue(store.getInt(current.getValue(), key));
                setting.value = current;
            }
        }
        ConnectionMode selected = (ConnectionMode) current;
        // Listeners are notified only when the mode really changed. Reselecting the current mode
        // updates nothing.
        if (state.connectionMode != selected) {
            state.connectionMode = selected;
            state.notifyChanged();
        }
        ListAdapter2 adapter = ((SettingsAdvancedActivity) tertiary).adapter;
        ArrayList items = adapter.items;
        for (Object item : items) {
            ListItem listItem = (ListItem) item;
            int type = listItem.type;
            // Only rows of types 14, 17 and 18 are redrawn. indexOf returns the first equal item,
            // so duplicate equal rows refresh only the first position.
            if (type == 14 || type == 17 || type == 18) {
                adapter.notifyItemChanged(items.indexOf(listItem));
            }
        }
    }





    /**
     * Both maps are updated under the lock on primary, so finders never see the entry in only one
     * map. A later codec with the same class or the same version and id replaces the earlier one.
     */
    public void register(BaseCodec entry) {
        synchronized (primary) {
            ((HashMap) secondary).put(entry.clazz, entry);
            ((HashMap) tertiary).put(new UuidIntKey(entry.schemaVersion, entry.schemaId), entry);
        }
    }

    /**
     * Takes the lock once for the whole array. A null element throws midway, and the entries
     * before it stay registered.
     */
    public void registerAll(BaseCodec[] entries) {
        synchronized (primary) {
            for (BaseCodec entry : entries) {
                ((HashMap) secondary).put(entry.clazz, entry);
                ((HashMap) tertiary).put(new UuidIntKey(entry.schemaVersion, entry.schemaId), entry);
            }
        }

    }

    @Override
    public void startInvite() {

        ((ScanMenuView) primary).dismiss();
        Intent intent = new Intent();
        ShowProfileActivity activity = (ShowProfileActivity) tertiary;
        intent.putExtra("org.evroren.device.android.twinme.ProfileId", activity.getTwinmeContext().profile.id);
        intent.putExtra("org.evroren.device.android.twinme.InvitationMode", InvitationKind.INVITE);
        intent.setClass(activity.getBaseContext(), AddContactActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void dispatchFinish(boolean confirmed) {

        // Runs after the overlay closes: the view leaves its parent and the bars are restored.
        // confirmed changes anything only for kinds 1, 5, 7 and 17.
        switch (kind) {
            // The parent here is a DrawerLayout, and the presenter's activity may be null, in
            // which case the status bar is left alone.
            case 0 -> {
                ((DrawerLayout) secondary).removeView((ActionFrameView) primary);
                TwinmeActivity activity = ((PresenterView) tertiary).activity;
                if (activity != null) {
                    activity.resetStatusBar();
                }

            }

            case 1 -> {
                ((ViewGroup) secondary).removeView((ChildView) primary);
                NotificationsSettingsActivity activity = (NotificationsSettingsActivity) tertiary;
                activity.resetStatusBar();
                // The notification settings are reset to their defaults. The ringtone, switched back
                // on, is the only one saved explicitly here. The notification center is then updated
                // before the screen closes.
                if (confirmed) {
                    // restore every notification setting to its default
                    TwinmeApplicationImpl app = activity.application;
                    AppSettings.messageNotifications.reset();
                    AppSettings.callNotifications.reset();
                    AppSettings.groupNotifications.reset();
                    AppSettings.messageSound.reset();
                    AppSettings.callSound.reset();
                    AppSettings.messageVibration.reset();
                    AppSettings.callVibration.reset();
                    AppSettings.displayNotificationContent.reset();
                    AppSettings.notificationLight.reset();
                    PreferenceStore ringtone = AppSettings.notificationRingtone;
                    ringtone.setStringValue((String) ringtone.defaultValue);
                    AppSettings.notificationRingtoneEnabled.setBooleanValue(true);
                    ringtone.save();
                    activity.twinmeContext.notificationCenter.updateSettings();
                    activity.finish();
                }
            }
            case 5 -> {
                ((ViewGroup) secondary).removeView((ChildView) primary);
                PreviewLocationActivity activity = (PreviewLocationActivity) tertiary;
                // The card hidden behind the dialog is shown again in both outcomes. Only a
                // confirmation opens the system location settings.
                activity.cardView.setVisibility(View.VISIBLE);
                if (confirmed) {
                    activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                }

            }
            case 7 -> {
                ((ViewGroup) secondary).removeView((ChildView) primary);
                RestoreActivity activity = (RestoreActivity) tertiary;
                activity.resetStatusBar();
                if (confirmed) {
                    // State is set to STARTING and the old termination reason cleared before the
                    // service starts, so the screen does not show the previous run's result.
                    activity.restoreState = RestoreState.STARTING;
                    activity.terminateReason = null;
                    Intent intent = new Intent();
                    intent.setClass(activity, BackupService.class);
                    // verifyMode selects checking the backup instead of restoring it. Both actions
                    // carry the same file path and password.
                    if (activity.verifyMode) {
                        intent.setAction("org.evroren.device.android.twinme.VERIFY_BACKUP");
                    } else {
                        intent.setAction("org.evroren.device.android.twinme.START_RESTORE");
                    }
                    intent.putExtra("org.evroren.device.android.twinme.FILE_PATH", activity.backupFilePath);
                    DerivedKeyStore keyStore = activity.keyStore;
                    // The key store is created on first use and cached on the activity, so later
                    // restores reuse it.
                    if (keyStore == null) {
                        keyStore = new DerivedKeyStore(activity);
                        activity.keyStore = keyStore;
                    }
                    ArrayList<String> words = new ArrayList<>();
                    // Words with null text are skipped. For example, a list of three entries with
                    // one empty slot yields two words for computePassword.
                    for (Object item : activity.wordList) {
                        String word = ((MessageItem) item).text;
                        if (word != null) {
                            words.add(word);
                        }
                    }
                    intent.putExtra("org.evroren.device.android.twinme.PASSWORD", keyStore.computePassword(words));
                    activity.startService(intent);
                }
            }
            case 8 -> {
                ((ViewGroup) secondary).removeView((ActionFrameView) primary);
                ((RestoreActivity) tertiary).resetStatusBar();
            }
            case 14 -> {
                ((ViewGroup) secondary).removeView((ActionFrameView) primary);
                ((ShowGroupActivity) tertiary).applyImmersiveStatusBar();
            }
            case 12 -> {
                ((ViewGroup) secondary).removeView((ExpandableTextMenu) primary);
                ((ShareContactActivity) tertiary).resetStatusBar();
            }

            case 18 -> {
                ((ViewGroup) secondary).removeView((ExpandableTextMenu) primary);
                ((TemplateExternalCallActivity) tertiary).resetStatusBar();
            }
            case 17 -> {
                ((ViewGroup) secondary).removeView((ExpandableTextMenu) primary);
                SuccessBackupActivity activity = (SuccessBackupActivity) tertiary;
                activity.resetStatusBar();
                if (confirmed) {
                    // Only a confirmation opens the picker to save the backup document.
                    activity.openSaveDocumentPicker();
                }
            }
            case 20 -> ((ViewGroup) secondary).removeView((ActionFrameView) primary);
            case 23 -> {
                ((ViewGroup) secondary).removeView((ActionFrameView) primary);
                ((TypeCleanUpActivity) tertiary).resetStatusBar();
            }
            case 24 -> {
                ((ViewGroup) secondary).removeView((ExpandableTextMenu) primary);
                ((WalletActivity) tertiary).restoreBarColors();
            }

            case 25 -> {
                ((ViewGroup) secondary).removeView((SubscriptionView) primary);
                ((WalletActivity) tertiary).restoreBarColors();
            }
            // Besides restoring the wallet bars, the whole wallet list is redrawn.
            default -> {
                ((ViewGroup) secondary).removeView((ActionFrameView) primary);
                WalletActivity activity = (WalletActivity) tertiary;
                activity.restoreBarColors();
                activity.walletAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onEventReceived(SpaceTimeoutInfo info) {
    }

    /**
     * Here the slots swap roles: primary is the parent and secondary is the menu view that is
     * removed.
     */
    @Override
    public void onFinished() {
        ((ViewGroup) primary).removeView((MenuSelectValueView) secondary);
        ((SettingsAdvancedActivity) tertiary).resetStatusBar();
    }


    /**
     * Kind 4 sets the preview screen's status bar to black, and every other kind restores the
     * wallet colors.
     */
    public void release() {

        switch (kind) {
            case 4 -> {

                ((ViewGroup) secondary).removeView((SlidingPanel) primary);
                PreviewFileActivity activity = (PreviewFileActivity) tertiary;
                activity.applyStatusBarColor(Color.BLACK);
            }
            default -> {
                ((ViewGroup) secondary).removeView((SlidingPanel) primary);
                ((WalletActivity) tertiary).restoreBarColors();
            }

        }
    }

    /**
     * Applies to kind 2. A failure is reported and the session ended only when the holder is open,
     * the connection exists and signaling is not STABLE. In STABLE state the failure is ignored.
     */
    @Override
    public void onSetFailure(String error) {
        PeerConnectionHolder holder = (PeerConnectionHolder) primary;
        PeerConnection connection = holder.peerConnection;
        if (!holder.isClosed() && connection != null) {
            PeerConnection.SignalingState state = connection.signalingState();
            if (state != PeerConnection.SignalingState.STABLE) {
                TwinmeContext service = holder.connectionService;
                PeerError failure = PeerError.SET_LOCAL_FAILURE;
                // The report carries the session id and the signaling state at the time of the
                // failure.
                MetadataList metadata = AnimatorUtils.newMetadata(holder.sessionId);
                metadata.put(state);

                service.report(failure, metadata);
                // Ends the session with GENERAL_ERROR. The second argument is always true here.
                holder.terminate(ResultCode.GENERAL_ERROR, true);
            }
        }
    }

    @Override
    public void onSetSuccess() {
        PeerConnectionHolder holder = (PeerConnectionHolder) tertiary;
        SessionDescription description = (SessionDescription) secondary;
        PeerConnection connection = holder.peerConnection;
        // The terminated check and the connection read happen under the holder's lock, and nothing
        // is sent for a closed session.
        synchronized (holder) {
            if (holder.terminated || connection == null) {
                return;
            }
        }

        unnamed.SessionDescription sdp = new unnamed.SessionDescription(description.description);
        boolean negotiated = holder.negotiated;
        SessionDescription.Type type = description.type;
        // Once negotiated, every new description is an update. Its role is 1 for an answer and 2
        // otherwise.
        if (negotiated) {
            int role = type == SessionDescription.Type.ANSWER ? 1 : 2;
            holder.callService.sendSessionUpdate(holder, sdp, role, new StatsCallbackHandler(holder, (byte) 0));
            int value;
            // Takes the pending updates and zeroes them in one atomic step, retrying if another
            // thread changes the count between get and compareAndSet. For example, 5 pending gives
            // processPending(5) and leaves 0.
            do {
                value = holder.pendingUpdates.get();
            } while (!holder.pendingUpdates.compareAndSet(value, 0));
            holder.processPending(value);
            return;
        }
        // First answer: the session is accepted with the original offer and receive options.
        if (type == SessionDescription.Type.ANSWER) {
            holder.negotiated = true;
            holder.callService.sendSessionAccept(holder, sdp, holder.sessionOffer, holder.offerToReceive, new StatsCallbackHandler(holder, (byte) 0));
            ArrayList candidates;
            // Takes the queued candidates and clears the field under the lock, so this list is
            // drained only once.
            synchronized (holder) {
                candidates = holder.pendingCandidates;
                holder.pendingCandidates = null;
            }
            if (candidates != null) {
                for (Object item : candidates) {
                    // Each queued item is an array of candidates and is sent as one batch.
                    holder.sendCandidates((PendingCandidate[]) item);
                }
            }
            // Successful negotiation resets the renegotiation counter on both first-time paths.
            holder.renegotiationCount.set(0);
            return;
        }
        // First local offer: the session is started with the configuration, and the callback uses
        // kind 1 instead of 0.
        holder.negotiated = true;
        holder.callService.sendSessionInitiate(holder, sdp, holder.sessionOffer, holder.offerToReceive, holder.configuration, new StatsCallbackHandler(holder, (byte) 1));
        holder.renegotiationCount.set(0);
    }

    /**
     * A resource reference is resolved through ColorResources with the context. When that yields
     * nothing, or the value is inline, the TypedArray resolves it itself, returning null for a
     * missing attribute.
     */
    public ColorStateList resolveColorStateList(int index) {
        TypedArray attributes = (TypedArray) secondary;
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = ColorResources.getColorStateList((Context) primary, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    /**
     * Returns null when the attribute is missing or is not a resource reference.
     */
    public Drawable getCachedDrawable(int index) {
        if (((TypedArray) secondary).hasValue(index)) {
            int resourceId = ((TypedArray) secondary).getResourceId(index, 0);
            // getResourceId returns the default 0 when the value is not a reference, for example a
            // literal color.
            if (resourceId != 0) {
                Context context = (Context) primary;
                // The shared drawable manager of appcompat locks itself.
                return AppCompatDrawableManager.get().getDrawable(context, resourceId);
            }
        }
        return null;
    }

    /**
     * Looks up the exact runtime class, so an instance of a subclass of a registered class is not
     * found. A null object throws.
     */
    public BaseCodec findByClass(Object object) {
        synchronized (primary) {
            return (BaseCodec) ((HashMap) secondary).get(object.getClass());
        }
    }

    public BaseCodec findByIdentifier(int schemaVersion, UUID schemaId) {
        // The key is built outside the lock because it touches no shared state.
        UuidIntKey key = new UuidIntKey(schemaVersion, schemaId);
        synchronized (primary) {
            return (BaseCodec) ((HashMap) tertiary).get(key);
        }
    }

    /**
     * Returns null when the attribute has no font resource or the context is restricted. The
     * TypedValue in tertiary is created once and reused by later calls.
     */
    public Typeface resolveTypeface(int index, int style, TypefaceCallback callback) {
        int resourceId = ((TypedArray) secondary).getResourceId(index, 0);
        if (resourceId != 0) {
            TypedValue value = (TypedValue) tertiary;
            if (value == null) {
                value = new TypedValue();
                tertiary = value;
            }

            Context context = (Context) primary;
            if (!context.isRestricted()) {
                // No font callback or handler is given. The callback argument is told of the
                // result here, and only when the font is not null.
                Typeface typeface = ResourcesCompat.getFont(context, resourceId, value, style, null);
                if (typeface != null && callback != null) {
                    callback.setTypeface(typeface);
                }
                return typeface;
            }
        }
        return null;
    }

    /**
     * Kind 9 builds a TaggedDispatcher from three providers, and every other kind gives the
     * transport runtime.
     */
    @Override
    public Object get() {
        switch (kind) {
            case 9 -> {
                // Each provider is asked again on every call, so each call builds a new
                // TaggedDispatcher.
                Context context = (Context) ((Provider3) primary).get();
                EventStore store = (EventStore) ((Provider3) secondary).get();
                ServiceFactory factory = (ServiceFactory) ((PlanCodec) tertiary).get();
                return new TaggedDispatcher(context, store, factory, (byte) 22, (byte) 0);
            }

            default -> {
                // The transport runtime is the library's own (its constructor is not public).
                return TransportRuntime.getInstance();
            }

        }
    }

    /**
     * Only the results of setting a description are handled. Creation results are ignored.
     */
    @Override
    public void onCreateSuccess(SessionDescription description) {

        //NO_OP
    }

    @Override
    public void onCreateFailure(String error) {
        //NO_OP
    }

    /**
     * After this the TypedArray must not be read, so every resolve call on this instance has to
     * come first.
     */
    public void recycleAttributes() {
        ((TypedArray) secondary).recycle();
    }

    /**
     * Same order as resolveColorStateList: a resource reference goes through DrawableResources
     * with the context, and anything else is left to the TypedArray.
     */
    public Drawable resolveDrawable(int index) {
        TypedArray attributes = (TypedArray) secondary;
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                return DrawableResources.getDrawable((Context) primary, resourceId);
            }
        }
        return attributes.getDrawable(index);
    }

    /**
     * Stores the least significant byte at index 0. 0x0102030405060708 becomes 08 07 06 05 04 03
     * 02 01. Index 7 is written first, so a buffer shorter than 8 throws before any byte changes.
     */
    public static void putLongLittleEndian(long value, byte[] buffer) {
        buffer[7] = (byte) (value >>> 56);
        buffer[6] = (byte) (value >>> 48);
        buffer[5] = (byte) (value >>> 40);
        buffer[4] = (byte) (value >>> 32);
        buffer[3] = (byte) (value >>> 24);
        buffer[2] = (byte) (value >>> 16);
        buffer[1] = (byte) (value >>> 8);
        buffer[0] = (byte) (value & 255);
    }

    /**
     * Same layout in 4 bytes: 0x12345678 becomes 78 56 34 12. A buffer shorter than 4 fails at
     * index 3 before any write.
     */
    public static void putIntLittleEndian(int value, byte[] buffer) {
        buffer[3] = (byte) (value >>> 24);
        buffer[2] = (byte) (value >>> 16);
        buffer[1] = (byte) (value >>> 8);
        buffer[0] = (byte) (value & 255);
    }

    /**
     * Uses no default style resource. The caller owns the styled attributes and should finish with
     * recycleAttributes.
     */
    public static ActionDispatcher obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        return new ActionDispatcher(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    /**
     * Keeps only the low 16 bits. 0x1234 is written as 34 12, and 70000 (0x11170) as 70 11,
     * dropping the top bit.
     */
    public void writeShort(ByteArrayOutputStream stream, int value) throws IOException {
        ((byte[]) primary)[1] = (byte) (value >>> 8);
        ((byte[]) primary)[0] = (byte) (value & 255);
        stream.write((byte[]) primary);
    }

    public void writeInt(ByteArrayOutputStream stream, int value) throws IOException {
        // Fills the shared 4-byte buffer and writes all of it, so exactly 4 bytes are appended per
        // call.
        putIntLittleEndian(value, (byte[]) secondary);
        stream.write((byte[]) secondary);

    }

    public void writeLong(ByteArrayOutputStream stream, long value) throws IOException {
        // Fills the shared 8-byte buffer and appends all 8 bytes.
        putLongLittleEndian(value, (byte[]) tertiary);
        stream.write((byte[]) tertiary);

    }
}
