/*
 * Routes clicks on the contact screen to what each button does. Each listener keeps the screen and
 * one action code, and onClick reads the screen's current contact and contact id at the moment of
 * the click. Depending on the code, it closes the screen, opens another screen with the id under a
 * single extra key, starts an outgoing call, opens the spaces screen, or asks before removing the
 * contact. Most actions do nothing while the contact is still null, and some also need the id.
 * Refusals for missing space permissions go through one shared warning dialog.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.EditContactActivity;
import org.evroren.twinme.ui.EditIdentityActivity;
import org.evroren.twinme.ui.LastCallsActivity;
import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.cleanupActivity.TypeCleanUpActivity;
import org.evroren.twinme.ui.contacts.AuthentifiedRelationActivity;
import org.evroren.twinme.ui.contacts.ContactCapabilitiesActivity;
import org.evroren.twinme.ui.contacts.ConversationNotificationsActivity;
import org.evroren.twinme.ui.contacts.ShareContactActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.conversationFilesActivity.ConversationFilesActivity;
import org.evroren.twinme.ui.exportActivity.ExportActivity;
import org.evroren.twinme.ui.spaces.SpacesActivity;

/**
 * The buttons of the contact screen; the action code given at construction picks the behaviour.
 */
public final class ContactClickListener implements View.OnClickListener {

    /**
     * Extra key under which every screen opened here gets the contact id; the intents built
     * directly put the id as its string form.
     */
    private static final String CONTACT_ID = "org.evroren.device.android.twinme.ContactId";

    /**
     * Codes 0 to 15 select a button; any other value, including negative ones since byte is
     * signed, reaches the removal branch.
     */
    public final byte action;
    public final ShowContactActivity activity;

    public ContactClickListener(ShowContactActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Contact and id are read on each click rather than stored at construction, so a listener
        // made before the contact loads acts on the contact loaded later.
        ShowContactActivity activity = this.activity;
        Contact contact = activity.mContact;
        UUID contactId = activity.mContactId;
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                if (contact != null) {
                    activity.openActivityWithId(EditContactActivity.class, CONTACT_ID, contactId);
                }
                return;
            case 2:
                if (contact != null) {
                    activity.openActivityWithId(ConversationActivity.class, CONTACT_ID, contactId);
                }
                return;
            case 3:
            case 4: {
                // Both are required because the intent below calls contactId.toString().
                if (contact == null || contactId == null) {
                    return;
                }
                // Video calls need capability 5 of the contact, audio calls capability 4; both
                // need no call in progress and, with a schedule, a time inside it.
                boolean video = action == 3;
                boolean allowed = contact.getCapabilities().hasFlag(video ? 5 : 4);
                // Example trace: with a call already active and the capability granted, the first
                // test fails, !allowed is false, and if no schedule applies the click does
                // nothing, with no message shown.
                if (activity.twinmeApplication.activeCall == null && allowed && !activity.isScheduled()) {
                    Intent intent = new Intent(activity, CallActivity.class);
                    intent.putExtra(CONTACT_ID, contactId.toString());
                    // The action code alone picks the mode: 3 gives OUTGOING_VIDEO_CALL and 4
                    // gives OUTGOING_CALL.
                    intent.putExtra("org.evroren.device.android.twinme.CallMode", video ? CallState.OUTGOING_VIDEO_CALL : CallState.OUTGOING_CALL);
                    activity.startActivity(intent);
                } else if (!allowed) {
                    Toast.makeText(activity, R.string.application_not_authorized_operation_by_your_contact, Toast.LENGTH_SHORT).show();
                } else if (activity.isScheduled()) {
                    activity.showScheduleDialog();
                }
                return;
            }
            case 5:
                if (contact != null) {
                    // Editing the identity needs permission 7 in the contact's space.
                    if (contact.space.hasPermission(7)) {
                        activity.openActivityWithId(EditIdentityActivity.class, CONTACT_ID, contactId);
                    } else {
                        showNotAllowed(activity);
                    }
                }
                return;
            case 6:
                if (contact != null) {
                    activity.openActivityWithId(AuthentifiedRelationActivity.class, CONTACT_ID, contactId);
                }
                return;
            case 7:
                // The id is needed as well because it is converted to a string for the intent
                // extra.
                if (contact != null && contactId != null) {
                    // The chosen contact comes back with request code 1000 (see onActivityResult).
                    Intent intent = new Intent(activity, ShareContactActivity.class);
                    intent.putExtra(CONTACT_ID, contactId.toString());
                    activity.startActivityForResult(intent, 1000);
                }
                return;
            case 8:
                if (contact != null) {
                    activity.openActivityWithId(ConversationNotificationsActivity.class, CONTACT_ID, contactId);
                }
                return;
            case 9:
            case 10:
                // The settings row and its new feature badge open the same screen.
                if (contact != null) {
                    activity.openActivityWithId(ContactCapabilitiesActivity.class, CONTACT_ID, contactId);
                }
                return;
            case 11:
                if (contact != null && contactId != null) {
                    activity.openActivityWithId(LastCallsActivity.class, CONTACT_ID, contactId);
                }
                return;
            case 12:
                // Same precondition as the call buttons: the picker intent needs the id as a
                // string.
                if (contact == null || contactId == null) {
                    return;
                }
                // Moving the contact to another space needs permission 3 in its space.
                if (contact.space.hasPermission(3)) {
                    Intent intent = new Intent(activity, SpacesActivity.class);
                    // Unlike the other screens, the spaces screen gets an extra PickerMode flag
                    // alongside the id and is started without waiting for a result.
                    intent.putExtra("org.evroren.device.android.twinme.PickerMode", true);
                    intent.putExtra(CONTACT_ID, contactId.toString());
                    activity.startActivity(intent);
                } else {
                    showNotAllowed(activity);
                }
                return;
            case 13:
                if (contact != null && contactId != null) {
                    activity.openActivityWithId(ConversationFilesActivity.class, CONTACT_ID, contactId);
                }
                return;
            case 14:
                if (contact != null && contactId != null) {
                    activity.openActivityWithId(ExportActivity.class, CONTACT_ID, contactId);
                }
                return;
            case 15:
                if (contact != null && contactId != null) {
                    activity.openActivityWithId(TypeCleanUpActivity.class, CONTACT_ID, contactId);
                }
                return;
            default:
                // Removal needs only the contact; the id is not used on this path.
                if (contact == null) {
                    return;
                }
                // The contact is removed only once the user confirms; the screen then closes.
                activity.showConfirmationDialog(R.id.show_contact_activity_layout, activity.getString(R.string.application_remove),
                        activity.getString(R.string.show_contact_view_remove_message), false, () -> {
                            // The lambda uses the contact captured at click time, so confirming
                            // acts on that object even if the screen's field changed in the
                            // meantime.
                            activity.mContactDeleted = true;
                            activity.twinmeContext.deleteContact(activity.twinmeContext.newRequestId(), contact);
                            activity.finish();
                        });
                return;
        }
    }

    /**
     * Shared refusal for the identity and space-move buttons; it passes a null callback, so
     * confirming only dismisses it, and passes true where the removal dialog passes false.
     */
    private static void showNotAllowed(ShowContactActivity activity) {
        activity.showConfirmationDialog(R.id.show_contact_activity_layout, activity.getString(R.string.deleted_account_view_warning),
                activity.getString(R.string.spaces_view_permission_not_allowed), true, null);
    }
}
