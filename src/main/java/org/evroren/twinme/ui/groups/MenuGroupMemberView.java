/*
 * A FrameLayout that holds a single remove row pinned to its bottom; setGroupMemberActivity wires
 * that row's click to a GroupMemberActivity, and openMenu records the chosen member and its two
 * flags and shows the row only when both flags allow it.
 */
package org.evroren.twinme.ui.groups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.skred.app.R;
import unnamed.BadgeAwareAvatar;
import unnamed.GlobalLayoutDispatcher;
import unnamed.MemberClickListener;
import unnamed.Theme;

/**
 * The slide-up menu of a group member: the removal of the member, when the member allows it; its
 * height is measured once laid out.
 */
public class MenuGroupMemberView extends FrameLayout {

    public GroupMemberActivity observer;
    public GroupMemberActivity activity;
    public BadgeAwareAvatar member;
    public boolean canEditMember;
    public boolean canRemoveMember;
    public int viewHeight;

    /**
     * Passes null attributes so that code-built and inflated instances build the same remove row.
     */
    public MenuGroupMemberView(Context context) {
        this(context, null);
    }

    public MenuGroupMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The final removeView, declared at the end of the class, must be assigned here in the
        // constructor; it is created before any member is given.
        removeView = new TextView(context);
        removeView.setText(R.string.application_remove);
        removeView.setTextColor(Theme.deleteColor);
        removeView.setBackgroundColor(Theme.backgroundColor);
        removeView.setPadding(Theme.horizontalMargin, Theme.horizontalMargin, Theme.horizontalMargin, Theme.horizontalMargin);
        // Full width and its own height, with Gravity.BOTTOM keeping the row at the foot of the
        // frame.
        addView(removeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 14));
    }

    public void setObserver(GroupMemberActivity observer) {
        this.observer = observer;
    }

    public void setGroupMemberActivity(GroupMemberActivity activity) {
        this.activity = activity;
        // The row has no click listener until this runs; calling it again replaces the listener.
        removeView.setOnClickListener(new MemberClickListener(activity, (byte) 2));
    }

    public void openMenu(BadgeAwareAvatar member, boolean canEditMember, boolean canRemoveMember) {
        this.member = member;
        this.canEditMember = canEditMember;
        this.canRemoveMember = canRemoveMember;
        // Both flags must be true: for example, canEditMember true and canRemoveMember false gives
        // GONE, so the row takes no space.
        removeView.setVisibility(canEditMember && canRemoveMember ? VISIBLE : GONE);
    }

    /** The row that removes the member from the group. */
    public final TextView removeView;
}
