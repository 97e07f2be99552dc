/*
 * Handles the clicks on the add-contact screen, with one instance per control and the byte kind,
 * fixed at construction, choosing the action. The actions toggle or switch between the QR code and
 * twincode views, copy the invitation content to the clipboard, overlay a reset-invitation
 * confirmation, load the invitation through the activity's shareProfileService, submit a typed
 * twincode as a URI, and open the profile or invitation-code screens. Every action reads or
 * changes state held on the activity passed in, so the listener keeps no state of its own.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import mobi.skred.app.R;

import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.ShowProfileActivity;
import org.evroren.twinme.ui.contacts.EnterInvitationCodeActivity;
import org.evroren.twinme.ui.contacts.InvitationCodeActivity;

public final class AddContactClickListener implements View.OnClickListener {
    public final AddContactActivity activity;
    /**
     * Selects the branch in onClick: values 0 to 10 each have a case, and any other value takes
     * the default branch, which behaves like 0.
     */
    public final byte kind;

    public AddContactClickListener(AddContactActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View _unused) {
        switch (kind) {
            case 0: {
                AddContactActivity a = activity;
                int i = AddContactActivity.ZERO_PAD;
                a.animateQrcodeVisibility();
                return;
            }
            case 1: { // copy invitation code
                AddContactActivity a = activity;
                int i = AddContactActivity.ZERO_PAD;
                // The invitation may still be null, and then the click does nothing, with no
                // clipboard write and no toast.
                BarcodeResult invitation = a.invitation;
                if (invitation != null) {
                    ClipboardHelper.copyText(a, invitation.content);
                    Toast.makeText(a, R.string.conversation_view_menu_item_view_copy_message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2: { // show reset invitation confirmation view
                AddContactActivity a = activity;
                int i = AddContactActivity.ZERO_PAD;
                // The confirmation view is added as a child of the activity's root layout, so it
                // sits over the screen; its observer is given both the view and that parent.
                final ViewGroup parent = (ViewGroup) a.findViewById(R.id.add_contact_activity_layout);
                ResetInvitationConfirmView confirmView = new ResetInvitationConfirmView(a);
                confirmView.avatar = a.captureBitmap;
                confirmView.isDefaultAvatar = false;
                confirmView.setObserver((CallActionCallbacks) new MultiHandler(a, confirmView, parent, (byte) 7));
                parent.addView(confirmView);
                confirmView.show();
                // The status bar takes the overlay color blended over the background color, so it
                // matches the dimmed area behind the confirmation view.
                a.setBarColors(ColorUtils.compositeOver(Theme.overlayColor, Theme.backgroundColor), Theme.navigationBarColor);
                return;
            }
            case 3: { // copy invitation code
                AddContactActivity a = activity;
                int i = AddContactActivity.ZERO_PAD;
                BarcodeResult invitation = a.invitation;
                if (invitation != null) {
                    ClipboardHelper.copyText(a, invitation.content);
                    Toast.makeText(a, R.string.conversation_view_menu_item_view_copy_message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 4: { // write storage permission
                AddContactActivity a = activity;
                int i = AddContactActivity.ZERO_PAD;
                PermissionType[] perms = {PermissionType.WRITE_EXTERNAL_STORAGE};
                // The flag is raised before the check and lowered only when checkPermissions
                // returns true at once, so a check that does not pass immediately leaves the load
                // marked as waiting on the permission.
                a.waitingStoragePermission = true;
                if (a.checkPermissions(perms, true)) {
                    a.waitingStoragePermission = false;
                    a.shareProfileService.loadInvitation(a.contact, new ProfileCallback(a, (byte) 2));
                }
                return;
            }
            case 5: {
                final AddContactActivity a = activity;
                int i = AddContactActivity.ZERO_PAD;
                Profile profile = a.contact;
                // Both a contact and a loaded invitation are required; the contact's name is read
                // here and handed to the callback together with the activity.
                if (profile != null && a.invitation != null) {
                    final String _name = profile.getName();
                    a.shareProfileService.loadInvitation(a.contact, new ProfileCallback(a, _name, (byte) 1));
                }
                return;
            }
            case 6: {
                AddContactActivity a = activity;
                int i = AddContactActivity.ZERO_PAD;
                // Switching only happens when the QR code view is not already shown, so repeated
                // clicks do not redo the switch.
                if (!a.qrcodeViewShown) {
                    a.switchToQrcodeView();
                }
                return;
            }
            case 7: {
                AddContactActivity a = activity;
                int i = AddContactActivity.ZERO_PAD;
                a.switchToTwincodeView();
                return;
            }
            case 8: { // show profile
                AddContactActivity a = activity;
                int i = AddContactActivity.ZERO_PAD;
                if (a.contact != null) {
                    Intent intent = new Intent(a, ShowProfileActivity.class);
                    intent.putExtra("org.evroren.device.android.twinme.ProfileId", a.contact.id.toString());
                    a.startActivity(intent);
                }
                return;
            }
            case 9: { // confirm pasted twincode
                AddContactActivity a = activity;
                int i = AddContactActivity.ZERO_PAD;
                // The soft keyboard is hidden before the text is handled, and a null input manager
                // simply skips this step.
                InputMethodManager imm = (InputMethodManager) a.twincodeEditText.getContext().getSystemService("input_method");
                if (imm != null) {
                    imm.hideSoftInputFromWindow(a.twincodeEditText.getWindowToken(), 0);
                }
                // The format is set to LINK before onUriScanned runs, so the pasted text goes down
                // the same path as a scanned link.
                a.unusedSubscription = BarcodeFormat.LINK;
                a.onUriScanned(Uri.parse(a.twincodeEditText.getText().toString()));
                return;
            }
            case 10: { // open invitation code screen
                AddContactActivity a = activity;
                int i = AddContactActivity.ZERO_PAD;
                if (a.contact != null) {
                    // In SCAN mode the screen for entering a code opens, and in every other mode
                    // the screen showing the code opens; both get the contact id as a string extra
                    // under the same key.
                    if (a.invitationMode == InvitationKind.SCAN) {
                        Intent intent = new Intent(a, EnterInvitationCodeActivity.class);
                        intent.putExtra("org.evroren.device.android.twinme.ProfileId", a.contact.id.toString());
                        a.startActivity(intent);
                    } else {
                        Intent intent = new Intent(a, InvitationCodeActivity.class);
                        intent.putExtra("org.evroren.device.android.twinme.ProfileId", a.contact.id.toString());
                        a.startActivity(intent);
                    }
                }
                return;
            }
            default: {
                AddContactActivity a = activity;
                int i = AddContactActivity.ZERO_PAD;
                a.animateQrcodeVisibility();
                return;
            }
        }
    }
}
