package org.evroren.twinme.ui.groups;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.UUID;

import mobi.skred.app.R;
import unnamed.AcceptGroupInvitationAnimatorListener;
import unnamed.AcceptGroupInvitationService;
import unnamed.GroupInvitationDescriptor;
import unnamed.DescriptorId;
import unnamed.GroupModel;
import unnamed.GroupService;
import unnamed.InvitationClickListener;
import unnamed.Space;
import unnamed.TwinmeActivity;

/**
 * Shows a group invitation and accepts or declines it.
 */
public class AcceptGroupInvitationActivity extends TwinmeActivity {

    public static final int AVATAR_SIZE = 120;

    // The invitation and its group as the presenters report them.
    public Object groupInfo;
    public Object pendingInvitation;
    public Object conversation;
    public GroupModel argument;
    public Bitmap groupAvatar;
    public Space previousRequest;
    public Space currentRequest;
    public GroupService groupService;
    public AcceptGroupInvitationService invitationService;
    public ImageView avatarView;
    public ImageView contactAvatarView;
    private TextView titleView;
    /** The backdrop that fades in as the invitation opens and out before it closes. */
    public View overlayView;
    public boolean isOpenAnimationEnded;
    public boolean isCloseAnimationEnded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accept_group_invitation_activity);

        Toolbar toolbar = findViewById(R.id.accept_group_invitation_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.accept_group_invitation_activity_title);
        titleView = findViewById(R.id.accept_group_invitation_activity_title_view);
        avatarView = findViewById(R.id.accept_group_invitation_activity_avatar_view);
        contactAvatarView = findViewById(R.id.accept_group_invitation_activity_contact_avatar_view);
        findViewById(R.id.accept_group_invitation_activity_accept_view).setOnClickListener(new InvitationClickListener(this, (byte) 0));
        findViewById(R.id.accept_group_invitation_activity_decline_view).setOnClickListener(new InvitationClickListener(this, (byte) 1));
        overlayView = findViewById(R.id.accept_group_invitation_activity_overlay_view);
        overlayView.setAlpha(0.0f);
        overlayView.animate().alpha(1.0f).setListener(new AcceptGroupInvitationAnimatorListener(this, (byte) 0));

        // The invitation comes in the intent: the contact (or group) that sent it and its descriptor.
        String contactId = getIntent().getStringExtra("org.evroren.device.android.twinme.ContactId");
        DescriptorId invitationId = DescriptorId.fromString(getIntent().getStringExtra("org.evroren.device.android.twinme.InvitationId"));
        invitationService = new AcceptGroupInvitationService(this, twinmeContext, this, invitationId, contactId != null ? UUID.fromString(contactId) : null);
    }

    /**
     * Joins the group in the current space; the service runs the space step, which joins it.
     */
    public void onAcceptClick() {

        invitationService.pendingFlags |= 0x1000;
        invitationService.onOperation();
    }

    /**
     * Declines: only the step that closes the invitation runs.
     */
    public void onDeclineClick() {

        invitationService.pendingFlags |= 0x10000;
        invitationService.onOperation();
        close();
    }

    /**
     * The invitation fades out, then the screen closes.
     */
    public void close() {

        overlayView.animate().alpha(0.0f).setListener(new AcceptGroupInvitationAnimatorListener(this, (byte) 1));
    }

    /**
     * Shows the invited group: its name, else the invitation's, and its avatar.
     */
    public void refreshViews() {

        Object shown = conversation != null ? conversation : groupInfo;
        titleView.setText(shown instanceof GroupInvitationDescriptor ? ((GroupInvitationDescriptor) shown).name : getString(R.string.accept_group_invitation_activity_title));
        if (groupAvatar != null) {
            avatarView.setImageBitmap(groupAvatar);
        }
        // Once we joined, the invitation is answered.
        if (shown instanceof GroupInvitationDescriptor && ((GroupInvitationDescriptor) shown).status == 2) {
            close();
        }
    }

    public void refresh() {

        refreshViews();
    }
}
