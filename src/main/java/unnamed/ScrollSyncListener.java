/*
 * Keeps a screen's layout in step with its scroll view. Each event picks a branch by the access
 * byte, casts the stored activity to that screen's class, and compares the current scrollY with
 * the position saved at the previous event. Values 0 to 4 and 6 to 8 hand that difference to
 * applyScrollDelta. Value 5, 9 to 13 and every other value turn it into a square avatar size
 * clamped between UiDimensions.minAvatarSize and that screen's maxAvatarSize. Every branch ends by
 * saving scrollY, so each difference covers one event only.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import org.evroren.twinme.ui.EditContactActivity;
import org.evroren.twinme.ui.EditIdentityActivity;
import org.evroren.twinme.ui.EditProfileActivity;
import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.ShowProfileActivity;
import org.evroren.twinme.ui.externalCallActivity.CreateExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.EditExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;
import org.evroren.twinme.ui.groups.CreateGroupActivity;
import org.evroren.twinme.ui.groups.EditGroupActivity;
import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.rooms.AdminRoomActivity;
import org.evroren.twinme.ui.rooms.ShowRoomActivity;
import org.evroren.twinme.ui.spaces.EditSpaceActivity;
import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

/**
 * Utility class that gets notified when the scroll offset of a ScrollView changes. Based on the activity type
 * it will sync the size of the layout with the scroll offset.
 * A stored position or size of -1 means that it is not initialized yet.
 */
public final class ScrollSyncListener implements ViewTreeObserver.OnScrollChangedListener {

    /** Type of activity this scroll changed listener is handling. */
    public final byte mAccess;

    /** Reference to the underlying activity that reacts to scroll change. */
    public final TwinmeActivity mActivity;

    /**
     * access must match the activity's class: 0 AdminRoomActivity, 1 CreateExternalCallActivity, 2
     * CreateGroupActivity, 3 EditContactActivity, 4 EditExternalCallActivity, 5 EditGroupActivity,
     * 6 EditIdentityActivity, 7 EditProfileActivity, 8 EditSpaceActivity, 9 ShowContactActivity,
     * 10 ShowExternalCallActivity, 11 ShowGroupActivity, 12 ShowProfileActivity, 13
     * ShowRoomActivity, any other value ShowSpaceActivity. A mismatch is not caught here; it
     * throws ClassCastException at the first scroll event.
     */
    public ScrollSyncListener(@NonNull TwinmeActivity activity, byte access) {

        mAccess = access;
        mActivity = activity;
    }

    @Override
    public final void onScrollChanged() {

        // A byte switch: values outside 0 to 13, negatives included, all reach default.
        switch (mAccess) {
            case 0: {
                // The delta branches all take their first reference point from the same static,
                // AbstractScrollActivity.initialScrollPosition.
                AbstractScrollActivity activity = (AdminRoomActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                // -1 marks an unset position; it is replaced and stored before use, so the first
                // event measures from initialScrollPosition rather than from zero.
                if (scrollPosition == -1.0F) {
                    scrollPosition = AbstractScrollActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                // The argument is previous minus current: scrolling down from 100 to 130 passes
                // -30, and scrolling back up to 110 then passes +20.
                activity.applyScrollDelta(scrollPosition - activity.scrollView.getScrollY());
                // Saved after the call so the next event measures from here; the int scrollY
                // widens to float.
                activity.scrollPosition = activity.scrollView.getScrollY();
                break;
            }

            case 1: {
                // Cases 1 to 4 repeat case 0 with only the cast changed.
                AbstractScrollActivity activity = (CreateExternalCallActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = AbstractScrollActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                activity.applyScrollDelta(scrollPosition - activity.scrollView.getScrollY());
                activity.scrollPosition = activity.scrollView.getScrollY();
                break;
            }

            case 2: {
                AbstractScrollActivity activity = (CreateGroupActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = AbstractScrollActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                activity.applyScrollDelta(scrollPosition - activity.scrollView.getScrollY());
                activity.scrollPosition = activity.scrollView.getScrollY();
                break;
            }

            case 3: {
                AbstractScrollActivity activity = (EditContactActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = AbstractScrollActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                activity.applyScrollDelta(scrollPosition - activity.scrollView.getScrollY());
                activity.scrollPosition = activity.scrollView.getScrollY();
                break;
            }

            case 4: {
                AbstractScrollActivity activity = (EditExternalCallActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = AbstractScrollActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                activity.applyScrollDelta(scrollPosition - activity.scrollView.getScrollY());
                activity.scrollPosition = activity.scrollView.getScrollY();
                break;
            }

            case 5: {
                // Avatar branch: each event's scroll delta is added to the last applied avatar
                // size, so the avatar shrinks one pixel per pixel scrolled down and grows back
                // when scrolling up.
                EditGroupActivity activity = (EditGroupActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = EditGroupActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                float size = scrollPosition - activity.scrollView.getScrollY();
                float avatarSize = activity.previewSize;
                // On first use previewSize becomes maxAvatarSize minus initialScrollPosition, so
                // the first size works out to maxAvatarSize minus scrollY. If maxAvatarSize were
                // 200 and initialScrollPosition 50, previewSize starts at 150 and a first event at
                // scrollY 30 yields 50 - 30 + 150 = 170.
                if (avatarSize == -1.0F) {
                    avatarSize = EditGroupActivity.maxAvatarSize - EditGroupActivity.initialScrollPosition;
                    activity.previewSize = avatarSize;
                }
                size += avatarSize;
                // Clamping feeds the saved size, not the raw sum: with previewSize at the minimum,
                // scrolling further down leaves it there, and scrolling up 10 px afterwards gives
                // the minimum plus 10 straight away.
                if (size < UiDimensions.minAvatarSize) {
                    size = UiDimensions.minAvatarSize;
                } else if (size > EditGroupActivity.maxAvatarSize) {
                    size = EditGroupActivity.maxAvatarSize;
                }
                // Layout is touched only when the clamped size changed, so scrolling past a bound
                // costs no layout pass.
                if (size != avatarSize) {
                    ViewGroup.LayoutParams layoutParams = activity.avatarView.getLayoutParams();
                    // Width and height get the same value, keeping the avatar square; the cast
                    // truncates toward zero while previewSize keeps the float.
                    layoutParams.height = layoutParams.width = (int) size;
                    // Changing the LayoutParams fields in place does not relayout the view by
                    // itself, hence requestLayout.
                    activity.avatarView.requestLayout();
                    activity.previewSize = size;
                }
                // Saved even when the size did not change, so the next delta starts from this
                // event.
                activity.scrollPosition = activity.scrollView.getScrollY();
                break;
            }

            case 6: {
                // Cases 6 to 8 follow case 0 exactly, cast to their own activity classes.
                AbstractScrollActivity activity = (EditIdentityActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = AbstractScrollActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                activity.applyScrollDelta(scrollPosition - activity.scrollView.getScrollY());
                activity.scrollPosition = activity.scrollView.getScrollY();
                break;
            }

            case 7: {
                AbstractScrollActivity activity = (EditProfileActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = AbstractScrollActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                activity.applyScrollDelta(scrollPosition - activity.scrollView.getScrollY());
                activity.scrollPosition = activity.scrollView.getScrollY();
                break;
            }

            case 8: {
                AbstractScrollActivity activity = (EditSpaceActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = AbstractScrollActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                activity.applyScrollDelta(scrollPosition - activity.scrollView.getScrollY());
                activity.scrollPosition = activity.scrollView.getScrollY();
                break;
            }

            case 9: {
                // Same avatar math as case 5, but reading contentScrollView and resizing
                // mAvatarView; the saved position comes from that same view, keeping each delta
                // within one view's offsets.
                ShowContactActivity activity = (ShowContactActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = ShowContactActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                float size = scrollPosition - activity.contentScrollView.getScrollY();
                float avatarSize = activity.previewSize;
                if (avatarSize == -1.0F) {
                    avatarSize = ShowContactActivity.maxAvatarSize - ShowContactActivity.initialScrollPosition;
                    activity.previewSize = avatarSize;
                }
                size += avatarSize;
                if (size < UiDimensions.minAvatarSize) {
                    size = UiDimensions.minAvatarSize;
                } else if (size > ShowContactActivity.maxAvatarSize) {
                    size = ShowContactActivity.maxAvatarSize;
                }
                if (size != avatarSize) {
                    ViewGroup.LayoutParams layoutParams = activity.mAvatarView.getLayoutParams();
                    layoutParams.height = layoutParams.width = (int) size;
                    activity.mAvatarView.requestLayout();
                    activity.previewSize = size;
                }
                activity.scrollPosition = activity.contentScrollView.getScrollY();
                break;
            }

            case 10: {
                // Case 5's math with this class's own initialScrollPosition and maxAvatarSize,
                // reading scrollView rather than contentScrollView.
                ShowExternalCallActivity activity = (ShowExternalCallActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = ShowExternalCallActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                float size = scrollPosition - activity.scrollView.getScrollY();
                float avatarSize = activity.previewSize;
                if (avatarSize == -1.0F) {
                    avatarSize = ShowExternalCallActivity.maxAvatarSize - ShowExternalCallActivity.initialScrollPosition;
                    activity.previewSize = avatarSize;
                }
                size += avatarSize;
                if (size < UiDimensions.minAvatarSize) {
                    size = UiDimensions.minAvatarSize;
                } else if (size > ShowExternalCallActivity.maxAvatarSize) {
                    size = ShowExternalCallActivity.maxAvatarSize;
                }
                if (size != avatarSize) {
                    ViewGroup.LayoutParams layoutParams = activity.avatarView.getLayoutParams();
                    layoutParams.height = layoutParams.width = (int) size;
                    activity.avatarView.requestLayout();
                    activity.previewSize = size;
                }
                activity.scrollPosition = activity.scrollView.getScrollY();
                break;
            }

            case 11: {
                // Reads contentScrollView for both the delta and the saved position.
                ShowGroupActivity activity = (ShowGroupActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = ShowGroupActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                float size = scrollPosition - activity.contentScrollView.getScrollY();
                float avatarSize = activity.previewSize;
                if (avatarSize == -1.0F) {
                    avatarSize = ShowGroupActivity.maxAvatarSize - ShowGroupActivity.initialScrollPosition;
                    activity.previewSize = avatarSize;
                }
                size += avatarSize;
                if (size < UiDimensions.minAvatarSize) {
                    size = UiDimensions.minAvatarSize;
                } else if (size > ShowGroupActivity.maxAvatarSize) {
                    size = ShowGroupActivity.maxAvatarSize;
                }
                if (size != avatarSize) {
                    ViewGroup.LayoutParams layoutParams = activity.avatarView.getLayoutParams();
                    layoutParams.height = layoutParams.width = (int) size;
                    activity.avatarView.requestLayout();
                    activity.previewSize = size;
                }
                activity.scrollPosition = activity.contentScrollView.getScrollY();
                break;
            }

            case 12: {
                // Reads scrollView, like case 10.
                ShowProfileActivity activity = (ShowProfileActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = ShowProfileActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                float size = scrollPosition - activity.scrollView.getScrollY();
                float avatarSize = activity.previewSize;
                if (avatarSize == -1.0F) {
                    avatarSize = ShowProfileActivity.maxAvatarSize - ShowProfileActivity.initialScrollPosition;
                    activity.previewSize = avatarSize;
                }
                size += avatarSize;
                if (size < UiDimensions.minAvatarSize) {
                    size = UiDimensions.minAvatarSize;
                } else if (size > ShowProfileActivity.maxAvatarSize) {
                    size = ShowProfileActivity.maxAvatarSize;
                }
                if (size != avatarSize) {
                    ViewGroup.LayoutParams layoutParams = activity.avatarView.getLayoutParams();
                    layoutParams.height = layoutParams.width = (int) size;
                    activity.avatarView.requestLayout();
                    activity.previewSize = size;
                }
                activity.scrollPosition = activity.scrollView.getScrollY();
                break;
            }
            case 13: {
                // Reads contentScrollView, like cases 9 and 11.
                ShowRoomActivity activity = (ShowRoomActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = ShowRoomActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                float size = scrollPosition - activity.contentScrollView.getScrollY();
                float avatarSize = activity.previewSize;
                if (avatarSize == -1.0F) {
                    avatarSize = ShowRoomActivity.maxAvatarSize - ShowRoomActivity.initialScrollPosition;
                    activity.previewSize = avatarSize;
                }
                size += avatarSize;
                if (size < UiDimensions.minAvatarSize) {
                    size = UiDimensions.minAvatarSize;
                } else if (size > ShowRoomActivity.maxAvatarSize) {
                    size = ShowRoomActivity.maxAvatarSize;
                }
                if (size != avatarSize) {
                    ViewGroup.LayoutParams layoutParams = activity.avatarView.getLayoutParams();
                    layoutParams.height = layoutParams.width = (int) size;
                    activity.avatarView.requestLayout();
                    activity.previewSize = size;
                }
                activity.scrollPosition = activity.contentScrollView.getScrollY();
                break;
            }

            default: {
                // Catches every access value not listed above, so an unexpected byte casts to
                // ShowSpaceActivity; reads contentScrollView.
                ShowSpaceActivity activity = (ShowSpaceActivity) mActivity;
                float scrollPosition = activity.scrollPosition;
                if (scrollPosition == -1.0F) {
                    scrollPosition = ShowSpaceActivity.initialScrollPosition;
                    activity.scrollPosition = scrollPosition;
                }
                float size = scrollPosition - activity.contentScrollView.getScrollY();
                float avatarSize = activity.previewSize;
                if (avatarSize == -1.0F) {
                    avatarSize = ShowSpaceActivity.maxAvatarSize - ShowSpaceActivity.initialScrollPosition;
                    activity.previewSize = avatarSize;
                }
                size += avatarSize;
                if (size < UiDimensions.minAvatarSize) {
                    size = UiDimensions.minAvatarSize;
                } else if (size > ShowSpaceActivity.maxAvatarSize) {
                    size = ShowSpaceActivity.maxAvatarSize;
                }
                if (size != avatarSize) {
                    ViewGroup.LayoutParams layoutParams = activity.avatarView.getLayoutParams();
                    layoutParams.height = layoutParams.width = (int) size;
                    activity.avatarView.requestLayout();
                    activity.previewSize = size;
                }
                activity.scrollPosition = activity.contentScrollView.getScrollY();
            }
        }
    }
}
