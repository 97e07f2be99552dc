package org.evroren.twinme.ui.groups;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.BadgeAwareAvatar;
import unnamed.GlobalLayoutDispatcher;

/**
 * The slide-up menu of a group member: which actions the member allows; its height is measured
 * once laid out.
 */
public class MenuGroupMemberView extends FrameLayout {

    public GroupMemberActivity observer;
    public GroupMemberActivity activity;
    public BadgeAwareAvatar member;
    public boolean canEditMember;
    public boolean canRemoveMember;
    public int viewHeight;

    public MenuGroupMemberView(Context context) {
        this(context, null);
    }

    public MenuGroupMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 14));
    }

    public void setObserver(GroupMemberActivity observer) {
        this.observer = observer;
    }

    public void setGroupMemberActivity(GroupMemberActivity activity) {
        this.activity = activity;
    }

    public void openMenu(BadgeAwareAvatar member, boolean canEditMember, boolean canRemoveMember) {
        this.member = member;
        this.canEditMember = canEditMember;
        this.canRemoveMember = canRemoveMember;
    }
}
