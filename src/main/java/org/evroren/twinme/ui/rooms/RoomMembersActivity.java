package org.evroren.twinme.ui.rooms;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.UUID;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.evroren.evroren.util.UuidUtils;

import mobi.skred.app.R;
import unnamed.BitmapLoadListener;
import unnamed.CallbackDispatcher2;
import unnamed.ClickDispatcher3;
import unnamed.Contact;
import unnamed.ImageRequest;
import unnamed.RoomMembersAdapter;
import unnamed.RoomMembersState;
import unnamed.ScrollCallback;
import unnamed.Theme;
import unnamed.TwinmeActivity;

/**
 * Lists the members of a room.
 */
public class RoomMembersActivity extends TwinmeActivity implements BitmapLoadListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.room_members_activity);

        Toolbar toolbar = findViewById(R.id.room_members_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.room_members_activity_title);

        findViewById(R.id.room_members_activity_invite_view).setOnClickListener(new ClickDispatcher3(this, (byte) 25));

        // The room's admins, then its participants; the next page loads at the list's end.
        RecyclerView listView = findViewById(R.id.room_members_activity_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        this.adapter = new RoomMembersAdapter(this, this.admins, this.members, new CallbackDispatcher2(this, (byte) 0));
        listView.setAdapter(this.adapter);
        listView.addOnScrollListener(new ScrollCallback(this, layoutManager, (byte) 2));

        UUID roomId = UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.ContactId"));
        if (roomId != null) {
            this.membersState = new RoomMembersState(this, twinmeContext, roomId);
            this.membersState.startOperation();
            this.membersState.onOperation();
        }

        overlayView = findViewById(R.id.room_members_activity_overlay_view);
        overlayView.setBackgroundColor(Theme.overlayColor);
        overlayView.setOnClickListener(view -> onMenuClosed());
        menuRoomMemberView = findViewById(R.id.room_members_activity_menu_view);
        menuRoomMemberView.activity = this;
        menuRoomMemberView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (this.membersState != null) {
            this.membersState.dispose();
        }
        super.onDestroy();
    }

    /** The room was removed: its members screen closes. */
    @Override
    public void onRequestCancelled(UUID requestId) {
        if (this.membersState != null && requestId.equals(this.membersState.id)) {
            finish();
        }
    }

    /** The screen shows no avatar of the room: its loads are not followed. */
    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onBitmapLoaded(Contact contact, Bitmap bitmap) {
    }

    @Override
    public void onBitmapFailed(Contact contact, Bitmap bitmap) {
    }

    /** The list of the room's admins and participants. */
    public RoomMembersAdapter adapter;

    /** The members changed: the list shows them again. */
    public void refreshList() {
        this.adapter.notifyDataSetChanged();
    }

    /** The members shown in the list, and the service that loads them page by page. */
    public final ArrayList members = new ArrayList();
    public RoomMembersState membersState;

    /** The room's contact; its member and capabilities decide what the member menu offers. */
    public Contact contact;
    /** The member the open menu acts on, and the overlay shown behind that menu. */
    public ImageRequest selectedMember;
    public View overlayView;

    /** The room's admins, and the member menu shown over the list. */
    public final ArrayList<ImageRequest> admins = new ArrayList<>();
    public MenuRoomMemberView menuRoomMemberView;

    /** Hides the member menu and the overlay behind it. */
    public void closeMenu() {
        if (this.menuRoomMemberView != null) {
            this.menuRoomMemberView.setVisibility(View.INVISIBLE);
            this.overlayView.setVisibility(View.INVISIBLE);
        }
    }

    /** Opens the invitation screen of the room. */
    public void onInviteClick() {
        if (this.contact != null) {
            android.content.Intent intent = new android.content.Intent(this, InvitationRoomActivity.class);
            intent.putExtra("org.evroren.device.android.twinme.ContactId", this.contact.id.toString());
            intent.putExtra("org.evroren.device.android.twinme.RoomName", this.contact.getName());
            startActivity(intent);
        }
    }

    /** The member menu was closed: it hides and no member is chosen any more. */
    public void onMenuClosed() {
        closeMenu();
        this.selectedMember = null;
    }
}
