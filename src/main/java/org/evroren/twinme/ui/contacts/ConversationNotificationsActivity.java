/*
 * Lets the user edit the notification settings of one contact or one group: silent mode with an
 * expiry time, reaction notifications and, for contacts only, capability flag 15. onCreate asks
 * ConversationService to load the contact, or the group when no contact id is given, and onContact
 * or onGroup fill the fields. Nothing is written unless saveSettings set shouldSave before the
 * screen closed. In that case onPause stores the values as properties and, for a contact, also
 * queues a capabilities update.
 */
package org.evroren.twinme.ui.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;

import unnamed.BaseCallActivity;
import unnamed.Capabilities;
import unnamed.CapabilitiesAdapter;
import unnamed.Contact;
import unnamed.ConversationListener;
import unnamed.ConversationService;
import unnamed.Group;
import unnamed.OverlayViewObserver;
import unnamed.Theme;
import unnamed.ColorHelper;

public class ConversationNotificationsActivity extends BaseCallActivity implements ConversationListener {

    public CapabilitiesAdapter adapter;
    public ConversationService conversationService;

    /**
     * Kept in seconds, because it is compared against the current time divided by 1000. A loaded
     * value of 0 means no expiry, and -1 remains until a load completes.
     */
    public long silentModeExpiration = -1L;
    public boolean silentMode;
    public boolean reactionEnabled;
    /**
     * Mirrors capability flag 15 of a contact. It stays false for groups, whose capabilities are
     * never loaded.
     */
    public boolean reactionFlag;
    /**
     * Only saveSettings sets this, so leaving the screen any other way discards the edits.
     */
    public boolean shouldSave = false;
    public Capabilities capabilities;
    public Group group;
    public Contact contact;
    /**
     * Guards the adapter calls in onContact and onGroup so they do not run before the list is
     * built.
     */
    public boolean layoutReady = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        conversationService = new ConversationService(this, twinmeContext, this);

        Intent intent = getIntent();

        String contactId = intent.getStringExtra("org.evroren.device.android.twinme.ContactId");
        String groupId = intent.getStringExtra("org.evroren.device.android.twinme.GroupId");

        // A contact id takes precedence over a group id. The group load uses work bit 0x10 and
        // state bits 0x30.
        if (contactId != null) {
            UUID uuid = UUID.fromString(contactId);

            // Schedule loading of the contact.
            conversationService.work |= 1;
            conversationService.state &= ~3;
            conversationService.contactId = uuid;
            conversationService.prepareOperations();
            conversationService.startOperations();

        } else {
            if (groupId != null) {
                UUID uuid = UUID.fromString(groupId);

                // Schedule loading of the group.
                conversationService.work |= 0x10;
                conversationService.state &= ~0x30;
                conversationService.groupId = uuid;
                conversationService.prepareOperations();
                conversationService.startOperations();
            } else {
                finish();
            }
        }

        // The layout is built after the load request has been queued. layoutReady, set at the end,
        // lets the load callbacks refresh the list.
        setContentView(R.layout.conversation_notifications_activity);

        resetStatusBar();

        styleToolbar(R.id.conversation_notifications_activity_tool_bar);

        setLoadingVisible(true);
        setupBackButton(true);

        setBackgroundColorValue(Theme.GROUPED_BACKGROUND_COLOR);
        setTitle(getString(R.string.notifications_view_title));
        applyInsetsPadding(R.id.conversation_notifications_activity_layout, R.id.conversation_notifications_activity_tool_bar, R.id.conversation_notifications_activity_list_view, Theme.TOOLBAR_COLOR, false);

        //
        // RecyclerView
        //

        adapter = new CapabilitiesAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        RecyclerView recyclerView = findViewById(R.id.conversation_notifications_activity_list_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.setBackgroundColor(Theme.GROUPED_BACKGROUND_COLOR);

        loadingIndicator = (ProgressBar) findViewById(R.id.conversation_notifications_activity_progress_bar);

        layoutReady = true;
    }

    @Override
    public final void onDestroy() {
        conversationService.dispose();

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // super.onPause runs before the save here, while the capabilities screen saves first.
        super.onPause();

        if (shouldSave) {
            // A contact is saved only together with its capabilities. The group branch writes
            // properties alone, with no capabilities update.
            if (contact != null && capabilities != null) {
                capabilities.parse();
                capabilities.setFlag(15, !reactionFlag);
                capabilities.serialize();

                // Schedule the capabilities update of the contact.
                conversationService.work |= 4;
                conversationService.state &= ~0xc;
                conversationService.contact = contact;
                conversationService.capabilities = capabilities;
                conversationService.prepareOperations();
                conversationService.startOperations();

                // Booleans are stored as the strings "1" and "0" and read back through
                // getBooleanProperty.
                contact.setProperty("ConversationNotificationReaction", reactionEnabled ? "1" : "0", twinmeContext);
                contact.setProperty("ConversationSilentMode", silentMode ? "1" : "0", twinmeContext);
                contact.setLongProperty(silentModeExpiration, twinmeContext, "ConversationSilentModeExpiration");
            } else if (group != null) {
                group.setProperty("ConversationNotificationReaction", reactionEnabled ? "1" : "0", twinmeContext);
                group.setProperty("ConversationSilentMode", silentMode ? "1" : "0", twinmeContext);
                group.setLongProperty(silentModeExpiration, twinmeContext, "ConversationSilentModeExpiration");
            }
        }
    }

    public final void showSilentModeMenu() {
        ViewGroup layout = findViewById(R.id.conversation_notifications_activity_layout);

        // Each call builds a new menu and adds it to the layout. Its OverlayViewObserver holds
        // that layout.
        MenuSelectValueView menuSelectValueView = new MenuSelectValueView(this, null);
        menuSelectValueView.setActivity(this);
        menuSelectValueView.setObserver(new OverlayViewObserver(this, menuSelectValueView, layout, (byte) 14));
        layout.addView(menuSelectValueView);
        menuSelectValueView.openMenu(MenuSelectValueView.TYPE_MUTE, 0);

        setBarColors(ColorHelper.compositeColors(Theme.OVERLAY_COLOR, Theme.TOOLBAR_COLOR), Theme.WHITE_COLOR);
    }

    //
    // Implement ConversationListener methods
    //

    @Override
    public final void onContact(Contact contact, Bitmap avatar) {
        this.contact = contact;

        //
        // Load the muted mode and reaction notification
        //

        silentMode = contact.getBooleanProperty("ConversationSilentMode", false);
        // Reaction notifications are on by default, and silent mode is off by default.
        reactionEnabled = contact.getBooleanProperty("ConversationNotificationReaction", true);
        silentModeExpiration = contact.getLongProperty(0L, "ConversationSilentModeExpiration");

        long l = System.currentTimeMillis() / 1000;
        // An expired silent mode is shown as off. For example, an expiry of 100 against a current
        // time of 200 clears it, while 0 never expires. The property itself is only rewritten on
        // save.
        if (silentModeExpiration > 0 && silentModeExpiration < l) {
            silentMode = false;
        }

        String capabilitiesValue = (String) contact.getCapabilitiesAttribute().value;
        capabilities = capabilitiesValue == null ? new Capabilities() : new Capabilities(capabilitiesValue);
        // Read after the properties, so reactionFlag reflects the contact's stored capabilities.
        reactionFlag = capabilities.hasFlag(15);

        if (layoutReady) {
            adapter.updateNotifications();
        }
    }

    @Override
    public final void onGroup(Group group, Bitmap avatar) {
        this.group = group;

        //
        // Load the muted mode and reaction notification
        //

        silentMode = group.getBooleanProperty("ConversationSilentMode", false);
        reactionEnabled = group.getBooleanProperty("ConversationNotificationReaction", true);
        silentModeExpiration = group.getLongProperty(0L, "ConversationSilentModeExpiration");

        long l = System.currentTimeMillis() / 1000;

        if (silentModeExpiration > 0 && silentModeExpiration < l) {
            silentMode = false;
        }

        // Groups refresh the same notification rows without any capabilities data.
        if (layoutReady) {
            adapter.updateNotifications();
        }
    }

    @Override
    public final void onDeleted(UUID id) {
    }

    /**
     * The save button: the settings are stored as the screen is left.
     */
    public final void saveSettings() {
        // Setting the flag before finish matters, because finishing the activity runs onPause,
        // which checks the flag.
        shouldSave = true;
        finish();
    }
}
