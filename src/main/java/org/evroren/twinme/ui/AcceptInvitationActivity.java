package org.evroren.twinme.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.UUID;

import org.evroren.evroren.util.UuidUtils;

import mobi.skred.app.R;
import unnamed.AcceptInvitationClickListener;
import unnamed.AcceptInvitationRunnable;
import unnamed.AvatarImageConsumer;
import unnamed.BaseCallActivity;
import unnamed.Connection2;
import unnamed.Contact;
import unnamed.ContactInvitationListener;
import unnamed.ErrorCode;
import unnamed.InvitationAnswerClickListener;
import unnamed.InvitationCodeService;
import unnamed.ParticipantRecord;
import unnamed.PeerInfo;
import unnamed.Space;
import unnamed.Invitation;
import unnamed.Descriptor;
import unnamed.DescriptorId;

/**
 * Shows a received invitation and accepts or declines it.
 */
public class AcceptInvitationActivity extends BaseCallActivity implements ContactInvitationListener {

    public static final int REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accept_invitation_activity);

        Toolbar toolbar = findViewById(R.id.accept_invitation_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.accept_invitation_activity_title);

        findViewById(R.id.accept_invitation_activity_decline_view).setOnClickListener(new InvitationAnswerClickListener(this, (byte) 1));
        overlayView = findViewById(R.id.accept_invitation_activity_overlay_view);
        actionView = findViewById(R.id.accept_invitation_activity_action_view);
        avatarView = findViewById(R.id.accept_invitation_activity_avatar_view);
        invitationAvatarView = findViewById(R.id.accept_invitation_activity_invitation_avatar_view);
        // The panel slides up once it is laid out.
        actionView.post(new AcceptInvitationRunnable(this, (byte) 0));
        invitationService = new InvitationCodeService(this, twinmeContext, this);
        if (twinmeContext.currentSpace != null && twinmeContext.currentSpace.getProfile() != null) {
            invitationService.loadImageOf(twinmeContext.currentSpace.getProfile().getAvatar(), new AvatarImageConsumer(this, (byte) 0));
        }
        // The space that the contact goes into, the current one until another is picked.
        spaceView = findViewById(R.id.accept_invitation_activity_space_view);
        spaceView.setOnClickListener(new AcceptInvitationClickListener(this, (byte) 1));
        if (twinmeContext.currentSpace != null) {
            spaceView.setText(twinmeContext.currentSpace.getName());
        }

        // The invitation's twincode: named by a contact card, else by the link that was scanned,
        // else by the card that a conversation keeps.
        Intent intent = getIntent();
        UUID twincodeId = UuidUtils.parse(intent.getStringExtra("org.evroren.device.android.twinme.TwincodeId"));
        Uri uri = intent.getData();
        if (uri == null && intent.hasExtra("org.evroren.device.android.twinme.InvitationLink")) {
            uri = Uri.parse(intent.getStringExtra("org.evroren.device.android.twinme.InvitationLink"));
        }
        if (twincodeId == null && uri != null) {
            twincodeId = UuidUtils.parse(uri.getQueryParameter("skredcodeId"));
        }
        descriptorId = DescriptorId.fromString(intent.getStringExtra("org.evroren.device.android.twinme.DescriptorId"));
        if (twincodeId == null && descriptorId != null) {
            twinmeContext.execute(() -> {
                Descriptor card = twinmeContext.evroren.conversationService.store.findById(descriptorId);
                runOnUiThread(() -> loadTwincode(card instanceof ParticipantRecord ? ((ParticipantRecord) card).twincodeId : null));
            });
            return;
        }
        loadTwincode(twincodeId);
    }

    /** Reads the invitation's twincode: its name shows, or the invitation is an error. */
    private void loadTwincode(UUID twincodeId) {
        if (twincodeId == null) {
            onInvitationCodeError();
            return;
        }
        twinmeContext.loadTwincode(twincodeId, (errorCode, twincode) -> runOnUiThread(() -> {
            if (errorCode != ErrorCode.SUCCESS) {
                onInvitationCodeError();
                return;
            }
            onGetTwincode((Connection2) twincode);
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAcceptView();
    }

    /** Accept takes the space's profile; a space without one has the user make it first. */
    public void updateAcceptView() {
        Space space = acceptSpace();
        findViewById(R.id.accept_invitation_activity_accept_view).setOnClickListener(space != null && space.getProfile() == null
                ? new AcceptInvitationClickListener(this, (byte) 2) : new InvitationAnswerClickListener(this, (byte) 0));
    }

    /** The space picked, else the current one. */
    public Space acceptSpace() {
        return invitationService.space == null ? twinmeContext.currentSpace : invitationService.space;
    }

    @Override
    protected void onDestroy() {
        invitationService.dispose();
        super.onDestroy();
    }

    public Invitation invitation;

    /** The dimmed screen and the panel that slides up over it, with their heights once laid out. */
    public View overlayView;
    public View actionView;
    public int overlayHeight;
    public int actionHeight;
    public boolean animationStarted;
    public boolean animationEnded;
    public boolean closeRequested;
    /** Our profile's avatar, and the inviter's. */
    public ImageView avatarView;
    public ImageView invitationAvatarView;
    /** The name of the space that the contact goes into. */
    public TextView spaceView;

    /**
     * The space picked on the spaces screen is the one that the contact goes into.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UUID spaceId = data == null ? null : UuidUtils.parse(data.getStringExtra("org.evroren.device.android.twinme.SpaceSelection"));
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && spaceId != null) {
            twinmeContext.getSpace(spaceId, (errorCode, result) -> runOnUiThread(() -> {
                if (result instanceof Space) {
                    invitationService.space = (Space) result;
                    spaceView.setText(((Space) result).getName());
                    updateAcceptView();
                }
            }));
        }
    }

    public void onAcceptClick() {
        acceptInvitationClick();
    }

    public void onDeclineClick() {
        declineInvitationClick();
    }

    /** Puts back the screen as it was before the alert. */
    public void restoreLayout() {
        resetStatusBar();
    }

    /** The invitation stays shown, waiting for the user's answer. */
    public void resumeInvitation() {
        setToolbarVisible(true);
    }

    // The descriptor of the invitation, and whether the recent contacts were loaded.
    public DescriptorId descriptorId;
    public boolean contactsLoaded;

    /** The invitation's contact is already known: its screen takes over, a room's for a room. */
    public void showContact(Contact contact) {
        openDescriptor(contact);
        finish();
    }

    /** The recent contacts are loaded and none is the inviter: the invitation is shown. */
    public void updateContacts() {
        hideProgressIndicator();
        resumeInvitation();
    }

    /** Where the invitation is accepted: the contact is made and the inviter invited. */
    public InvitationCodeService invitationService;

    /** The inviter's twincode, once read. */
    public Connection2 twincodeOutbound;

    /** The invitation is accepted with the profile of the space picked, else of the current space. */
    public void acceptInvitationClick() {
        if (twincodeOutbound != null) {
            invitationService.acceptInvitation(twincodeOutbound);
        }
    }

    /** Without a profile to accept with, the user makes one for the space first. */
    public void createInvitationClick() {
        startActivity(new Intent(this, EditProfileActivity.class).putExtra("org.evroren.device.android.twinme.SpaceId", acceptSpace().id.toString()));
    }

    public void declineInvitationClick() {
        finish();
    }

    /** The contact is made: its screen takes over, a room's for a room's invitation. */
    @Override
    public void onGetContact(Contact contact) {
        openInvited(contact, twincodeOutbound);
        finish();
    }

    /** The invitation can't be read, or is gone. */
    @Override
    public void onInvitationCodeError() {
        Toast.makeText(this, R.string.accept_invitation_view_incorrect_contact_information, Toast.LENGTH_SHORT).show();
        finish();
    }

    /** The inviter's twincode is read: its name is shown. */
    @Override
    public void onGetTwincode(Connection2 twincode) {
        twincodeOutbound = twincode;
        ((TextView) findViewById(R.id.accept_invitation_activity_name_view)).setText(twincode.name);
        invitationService.loadImageOf(twincode.avatarId, new AvatarImageConsumer(this, (byte) 1));
    }

    /** The invitation can't be used any more. */
    @Override
    public void onLimitReached() {
        onInvitationCodeError();
    }

    /** The invitation is our own: there is no one to invite. */
    @Override
    public void onLocalTwincode() {
        Toast.makeText(this, R.string.accept_invitation_view_local_twincode, Toast.LENGTH_SHORT).show();
        finish();
    }

    // The invitation codes themselves are not asked for by this screen.
    @Override
    public void onCreateInvitationCode(PeerInfo peer) {
    }

    @Override
    public void onGetInvitationCodes(ArrayList<PeerInfo> peerInfos) {
    }

    @Override
    public void onDeleteInvitationCode(UUID peerId) {
    }
}
