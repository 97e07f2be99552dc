/*
 * Builds three switches and fills them from the caller's extras, each defaulting to true. If a
 * GroupId extra is given, it fetches that group and refills the switches from its
 * memberPermissions on the UI thread. Any switch the user changes rewrites the activity result
 * with all three values. showSettings raises a guard flag, so a refill is never reported as a user
 * change.
 */
package org.evroren.twinme.ui.groups;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import java.util.UUID;

import mobi.skred.app.R;
import unnamed.BitMask;
import unnamed.ContactInfo;
import unnamed.TwinmeActivity;

/**
 * Shows the settings that a group gives its members (inviting, sending messages, inviting members
 * as contacts) and hands them back to the screen that opened it: from the extras it gave, else
 * from the member permissions of the group of its GroupId.
 */
public class SettingsGroupActivity extends TwinmeActivity {

    public SwitchCompat allowInvitationView;
    public SwitchCompat allowMessageView;
    public SwitchCompat inviteMemberAsContactView;
    /**
     * True only while showSettings is setting the switches.
     */
    private boolean showingSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_group_activity);

        Toolbar toolbar = findViewById(R.id.settings_group_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.settings_group_activity_title);
        allowInvitationView = findViewById(R.id.settings_group_activity_allow_invitation_view);
        allowMessageView = findViewById(R.id.settings_group_activity_allow_message_view);
        inviteMemberAsContactView = findViewById(R.id.settings_group_activity_invite_member_as_contact_view);

        Intent intent = getIntent();
        // This first fill runs before the listeners are attached, so it can never set a result.
        showSettings(intent.getBooleanExtra("org.evroren.device.android.twinme.GroupAllowInvitation", true),
                intent.getBooleanExtra("org.evroren.device.android.twinme.GroupAllowMessage", true),
                intent.getBooleanExtra("org.evroren.device.android.twinme.GroupInviteMemberAsContact", true));
        String groupId = intent.getStringExtra("org.evroren.device.android.twinme.GroupId");
        if (groupId != null) {
            // The group arrives through a callback, which may come after the listeners are
            // attached; showSettings' guard keeps that late refill from setting a result.
            twinmeContext.getGroup(UUID.fromString(groupId), (errorCode, group) -> {
                // Any other value, null included, leaves the switches as the extras set them.
                if (group instanceof ContactInfo) {
                    // All permissions while the group sets none.
                    BitMask permissions = new BitMask(((ContactInfo) group).getLongAttribute(-1L, "memberPermissions"));
                    // Posted with runOnUiThread so the switches are changed on the UI thread,
                    // whichever thread the callback runs on.
                    runOnUiThread(() -> showSettings(permissions.contains(BitMask.ADD_MEMBER), permissions.contains(BitMask.SEND_MESSAGE),
                            permissions.contains(BitMask.ADD_CONTACT)));
                }
            });
        }
        // One listener serves all three switches; it ignores which switch changed and its value,
        // because onSettingsChanged reads all three.
        CompoundButton.OnCheckedChangeListener listener = (view, checked) -> {
            if (!showingSettings) {
                onSettingsChanged();
            }
        };
        allowInvitationView.setOnCheckedChangeListener(listener);
        allowMessageView.setOnCheckedChangeListener(listener);
        inviteMemberAsContactView.setOnCheckedChangeListener(listener);
    }

    public void showSettings(boolean allowInvitation, boolean allowMessage, boolean inviteMemberAsContact) {

        // setChecked calls the listener when a state flips; with the flag up, that call is
        // skipped.
        showingSettings = true;
        allowInvitationView.setChecked(allowInvitation);
        allowMessageView.setChecked(allowMessage);
        inviteMemberAsContactView.setChecked(inviteMemberAsContact);
        showingSettings = false;
    }

    /**
     * A setting changed: the screen's result holds the three settings.
     */
    public void onSettingsChanged() {

        // Each change builds a fresh intent, so the last change sets the result; if nothing
        // changes, no result is set here.
        Intent data = new Intent();
        // The same keys as the incoming extras, so the caller reads the result back the way it
        // passed the values in.
        data.putExtra("org.evroren.device.android.twinme.GroupAllowInvitation", allowInvitationView.isChecked());
        data.putExtra("org.evroren.device.android.twinme.GroupAllowMessage", allowMessageView.isChecked());
        data.putExtra("org.evroren.device.android.twinme.GroupInviteMemberAsContact", inviteMemberAsContactView.isChecked());
        setResult(RESULT_OK, data);
    }
}
