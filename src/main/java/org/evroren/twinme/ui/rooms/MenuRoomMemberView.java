package org.evroren.twinme.ui.rooms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.skred.app.R;
import unnamed.GlobalLayoutDispatcher;
import unnamed.ImageRequest;
import unnamed.MemberMenuClickListener;
import unnamed.Theme;

/**
 * The slide-up menu of a room member: invite the member (action 0), grant or remove the admin
 * rights (1), remove the member (2).
 */
public class MenuRoomMemberView extends FrameLayout {

    /** The corner radius of the menu's rows. */
    public static final int RADIUS = 14;

    public RoomMembersActivity activity;
    public boolean isAdmin;
    public int viewHeight;

    public MenuRoomMemberView(Context context) {
        this(context, null);
    }

    public MenuRoomMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Theme.backgroundColor);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        addRow(content, R.string.group_member_view_invitation_title, (byte) 0);
        addRow(content, R.string.group_member_view_section_administrator, (byte) 1);
        addRow(content, R.string.application_remove, (byte) 2);
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 15));
    }

    private void addRow(LinearLayout content, int title, byte action) {
        TextView row = new TextView(getContext());
        row.setText(title);
        row.setTextColor(Theme.textColor);
        row.setPadding(Theme.horizontalMargin, Theme.horizontalMargin, Theme.horizontalMargin, Theme.horizontalMargin);
        row.setOnClickListener(new MemberMenuClickListener(this, action));
        content.addView(row);
    }

    /**
     * Shows the rows the selected member allows: the invitation when it is not us, the admin rights when we
     * may edit, the removal when we may edit and the member is in the list; isAdmin follows the admins.
     */
    public void open(ImageRequest member, boolean canEdit, boolean canChangeName, boolean inList) {
        this.isAdmin = false;
        for (ImageRequest admin : this.activity.admins) {
            if (admin.sourceItem.id.equals(member.sourceItem.id)) {
                this.isAdmin = true;
            }
        }
        LinearLayout content = (LinearLayout) getChildAt(0);
        content.getChildAt(0).setVisibility(canChangeName ? VISIBLE : GONE);
        content.getChildAt(1).setVisibility(canEdit ? VISIBLE : GONE);
        content.getChildAt(2).setVisibility(canEdit && inList ? VISIBLE : GONE);
    }
}
