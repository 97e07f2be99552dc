/*
 * Handles the entries of a room member's popup menu, chosen by the byte id fixed at construction:
 * 0 sends an invitation, 1 grants or removes admin rights depending on the menu's isAdmin flag,
 * and any other id deletes the member. Each path works on the activity's selectedMember. It builds
 * a ChildView confirmation in the room member layout whose RoomMemberTap observer gets a code
 * naming the action to run on confirm. It then tints the status bar and closes the menu. The
 * admin-removal and delete paths show an alert instead when the room has only one admin.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.rooms.MenuRoomMemberView;
import org.evroren.twinme.ui.rooms.RoomMembersActivity;

public final class MemberMenuClickListener implements View.OnClickListener {

    /**
     * 0 invites, 1 toggles admin rights, and every other value deletes.
     */
    public final byte id;
    public final MenuRoomMemberView view;

    public MemberMenuClickListener(MenuRoomMemberView view, byte id) {

        this.id = id;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {

        switch (id) {

            case 0:

                int radius = MenuRoomMemberView.RADIUS;
                RoomMembersActivity activity = view.activity;
                ImageRequest member = activity.selectedMember;

                ViewGroup layout = activity.findViewById(R.id.room_member_activity_layout);
                ChildView popupView = new ChildView(activity);
                popupView.setTitle(activity.getString(R.string.group_member_view_invitation_title));
                // The member's key fills the placeholder in the invitation message.
                popupView.setMessage(String.format(activity.getString(R.string.group_member_view_invitation_message), member.key));
                popupView.setImage(null);
                popupView.setConfirmTitle(activity.getString(R.string.application_ok));
                // Code 3 tells the observer this popup confirms an invitation.
                popupView.setObserver(new RoomMemberTap(activity, popupView, layout, member, (byte) 3));
                layout.addView(popupView);
                popupView.show();
                // While the popup is shown, the status bar takes a blend of the two gradient
                // colours and the theme bar colour.
                activity.setStatusBarColors(ColorHelper.blend(Theme.gradientStart, Theme.gradientEnd), Theme.barColor);
                activity.closeMenu();
                return;

            case 1:

                int radius1 = MenuRoomMemberView.RADIUS;
                // isAdmin decides the offer: true offers removal of admin rights, false offers
                // promotion.
                boolean admin = view.isAdmin;
                RoomMembersActivity activity1 = view.activity;

                if (admin) {

                    ImageRequest member1 = activity1.selectedMember;
                    // A single entry in admins means removing this admin would leave none, so an
                    // alert is shown and no popup is built.
                    if (activity1.admins.size() == 1) {

                        activity1.showAlertMessage(R.id.room_member_activity_layout, activity1.getString(R.string.deleted_account_view_warning), activity1.getString(R.string.room_members_view_only_admin_message), false, null);

                    } else {

                        ViewGroup layout2 = activity1.findViewById(R.id.room_member_activity_layout);
                        ChildView popupView2 = new ChildView(activity1);
                        popupView2.setTitle(activity1.getString(R.string.deleted_account_view_warning));
                        popupView2.setMessage(activity1.getString(R.string.room_members_view_remove_admin_title));
                        popupView2.setImage(null);
                        popupView2.setConfirmTitle(activity1.getString(R.string.application_confirm));
                        // Code 2 tells the observer to remove admin rights on confirm.
                        popupView2.setObserver(new RoomMemberTap(activity1, popupView2, layout2, member1, (byte) 2));
                        layout2.addView(popupView2);
                        popupView2.show();
                        activity1.setStatusBarColors(ColorHelper.blend(Theme.gradientStart, Theme.gradientEnd), Theme.barColor);

                    }
                    activity1.closeMenu();
                } else {

                    ImageRequest member1 = activity1.selectedMember;
                    ViewGroup layout2 = activity1.findViewById(R.id.room_member_activity_layout);
                    ChildView popupView2 = new ChildView(activity1);
                    popupView2.setTitle(activity1.getString(R.string.deleted_account_view_warning));
                    popupView2.setMessage(activity1.getString(R.string.room_members_view_change_admin_title));
                    popupView2.setImage(null);
                    popupView2.setConfirmTitle(activity1.getString(R.string.application_confirm));
                    // Code 1 tells the observer to grant admin rights on confirm.
                    popupView2.setObserver(new RoomMemberTap(activity1, popupView2, layout2, member1, (byte) 1));
                    layout2.addView(popupView2);
                    popupView2.show();
                    activity1.setStatusBarColors(ColorHelper.blend(Theme.gradientStart, Theme.gradientEnd), Theme.barColor);
                    activity1.closeMenu();

                }
                return;

            default:

                int radius2 = MenuRoomMemberView.RADIUS;
                RoomMembersActivity activity2 = view.activity;
                ImageRequest admin1 = activity2.selectedMember;

                // The last remaining admin cannot be removed.
                ArrayList<ImageRequest> members = activity2.admins;
                // The alert fires only when the selected member is in admins and is its only
                // entry: with admins [A], deleting A shows the alert while deleting B reaches the
                // popup.
                for (ImageRequest member2 : members) {

                    // Members are matched by the id of their source item, not by object identity.
                    if (member2.sourceItem.id.equals(admin1.sourceItem.id)) {

                        if (activity2.admins.size() == 1) {
                            activity2.showAlertMessage(R.id.room_member_activity_layout, activity2.getString(R.string.deleted_account_view_warning), activity2.getString(R.string.room_members_view_only_admin_message), false, null);
                            activity2.closeMenu();

                            // Returning here skips the delete popup; the menu has already been
                            // closed.
                            return;
                        }

                    }
                }
                ViewGroup layout3 = activity2.findViewById(R.id.room_member_activity_layout);
                ChildView popupView3 = new ChildView(activity2);
                popupView3.setTitle(activity2.getString(R.string.deleted_account_view_warning));
                popupView3.setMessage(activity2.getString(R.string.application_delete_message));
                popupView3.setImage(null);
                // The delete confirmation uses the theme's delete colour and passes code 0 to the
                // observer.
                popupView3.setConfirmColor(Theme.deleteColor);
                popupView3.setConfirmTitle(activity2.getString(R.string.application_delete));
                popupView3.setObserver(new RoomMemberTap(activity2, popupView3, layout3, admin1, (byte) 0));
                layout3.addView(popupView3);
                popupView3.show();
                activity2.setStatusBarColors(ColorHelper.blend(Theme.gradientStart, Theme.gradientEnd), Theme.barColor);
                activity2.closeMenu();

        }
    }
}
