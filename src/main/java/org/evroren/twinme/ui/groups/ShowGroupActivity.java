/*
 * Shows one group's details screen and routes the user's actions on it through GroupService.
 * onCreate binds and sizes the views and creates the service. Each onResume asks the service for
 * the group by the id from the start intent. The service then calls back into onUpdateGroup,
 * onGroupAvatar, onContactsSelected and the removal hooks, which store the contact, descriptor,
 * permissions and avatar in fields that updateView, updateActionAlpha and updateSpaceAlpha render.
 * Results from a contact picker (request 1) and a permissions screen (request 2) come back through
 * onActivityResult and are turned into service requests. The activity finishes itself when the
 * group is removed, deleted or being left.
 */
package org.evroren.twinme.ui.groups;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedImageView;
import org.evroren.twinme.utils.RoundedView;

import unnamed.CallScheduleTimeline;
import unnamed.MultiTaskCallback;
import unnamed.DrawableUtils;
import unnamed.Space;
import unnamed.Theme;
import unnamed.BitMask;
import unnamed.DateTimeValue;
import unnamed.DateTimeRange;
import unnamed.TaskCallback;
import unnamed.DispatchRunnable3;
import unnamed.ActionDispatcher;
import unnamed.GroupMemberProxy;
import unnamed.ShowGroupClickListener;
import unnamed.ScrollSyncListener;
import unnamed.GroupImageConsumer;
import unnamed.GroupAdapter;
import unnamed.GlobalLayoutDispatcher;
import unnamed.Profile;
import unnamed.Capabilities;
import unnamed.ContactInfo;
import unnamed.TimeRange2;
import unnamed.GroupDescriptor;
import unnamed.PremiumFeatureView;
import unnamed.DispatchAdapter;
import unnamed.RoundedBitmapTransform;
import unnamed.PremiumServiceContent;
import unnamed.OnTouchDispatcher;
import unnamed.ImageRowId;
import unnamed.GroupService;

/**
 * The contact, context, active, progressBar, twinmeApplication fields and the dialog and toolbar
 * helpers used below come from the superclass chain, not from this class.
 */
public class ShowGroupActivity extends AbstractGroupActivity {

    /**
     * Static, so every instance shares them; initSizes fills them from Theme, and onCreate reads
     * them to size the avatar and place contentView, so they must be set before those lines run.
     */
    public static int avatarMargin;
    public static int headerHeight;

    /**
     * Fixed grey for the space's profile name, applied once in onCreate and not changed by
     * updateColors.
     */
    public static final int greyColor = Color.rgb(143, 150, 164);

    public View contentView;
    public View backClickableView;
    public View listMemberLayoutView;
    public View contentScrollView;
    public View spaceView;
    public View callSettingsView;
    public View chatClickableView;
    public View videoClickableView;
    public View audioClickableView;
    public View permissionsView;
    public View notificationsView;
    public View noSpaceAvatarView;
    public View fallbackView;

    public RoundedView videoRoundedView;
    public RoundedView audioRoundedView;
    public RoundedView chatRoundedView;

    public TextView nameView;
    public TextView descriptionView;
    public TextView chatTextView;
    public TextView videoTextView;
    public TextView audioTextView;
    public TextView membersTitleView;
    public TextView inviteTitleView;
    public TextView identityTitleView;
    public TextView spaceNameView;
    public TextView profileNameView;
    public TextView identityTextView;
    public TextView configurationTitleView;
    public TextView permissionsTextView;
    public TextView notificationsTextView;
    public TextView callSettingsTextView;
    public TextView lastCallsTitleView;
    public TextView lastCallsTextView;
    public TextView noSpaceAvatarTextView;
    public TextView conversationsTitleView;
    public TextView filesTextView;
    public TextView exportTextView;
    public TextView cleanTextView;
    public TextView fallbackMessageView;

    public ImageView avatarView;
    public ImageView noAvatarView;
    public ImageView permissionsImageView;
    public ImageView notificationsImageView;
    public ImageView callSettingsImageView;
    public ImageView filesImageView;
    public ImageView exportImageView;
    public ImageView cleanImageView;

    /**
     * Horizontal member strip adapter, built in onCreate from memberList and the service.
     */
    public GroupAdapter memberAdapter;

    public CircularImageView identityAvatarView;
    public RoundedImageView spaceAvatarView;

    /**
     * Background of the placeholder shown when the group's space has no avatar; updateView
     * recolours it to the space's style colour each time it runs.
     */
    public GradientDrawable avatarBackground;

    /**
     * Latest group image: set by onGroupAvatar, or to the default group avatar when the contact is
     * leaving; updateView falls back to the default group avatar while it is null.
     */
    public Bitmap avatarBitmap;
    /**
     * Set only in the leaving branch of onUpdateGroup here; updateView passes it to the identity
     * avatar's rounded transform.
     */
    public Bitmap defaultAvatar;
    /**
     * Contact id returned by the picker (request 1), held until the service answers getContacts in
     * onContactsSelected, which consumes and clears it.
     */
    public String pendingContactId;

    public GroupService groupService;
    public UUID groupId;
    public GroupDescriptor groupInfo;
    /**
     * Last permissions read from the group descriptor; onActivityResult compares its bits with the
     * new choice so that an unchanged selection sends no update.
     */
    public BitMask permissions;
    /**
     * Set true only at the end of onCreate, after every view field is bound; updateColors,
     * applyTypography and updateView skip their work while it is false because the view fields are
     * still null then.
     */
    public boolean viewCreated = false;
    /**
     * Set once, on the first window focus after the views exist, and not cleared in this class.
     */
    public boolean windowFocused = false;
    public List memberList = new ArrayList<>();
    /**
     * Set by onGroupRemoved; if the removal arrives while the screen is not active, the next
     * onResume sees it and finishes instead of reloading.
     */
    public boolean groupRemoved = false;
    /**
     * True only when the descriptor grants BitMask.INVITE_MEMBER and the group is in the JOINED
     * state; updateView dims the invite action to half alpha when it is false.
     */
    public boolean canInvite = false;
    public float initialY = -1.0F;
    public float lastY = -1.0F;
    /**
     * Guards onResume so the post-layout runnable is queued once per instance; nothing in this
     * class sets it back to false.
     */
    public boolean resumeScheduled = false;

    /**
     * Header height is the avatar plus a margin above and below: with AVATAR_SIZE 100 and
     * AVATAR_MARGIN 20 it is 140, and onCreate later sizes the avatar square to 140 - 20 = 120.
     */
    @Override
    public final void initSizes() {

        avatarMargin = Theme.AVATAR_MARGIN;
        headerHeight = Theme.AVATAR_SIZE + 2 * Theme.AVATAR_MARGIN;
    }

    /**
     * Recolours every themed view from Theme; the superclass part always runs, while the view part
     * waits for viewCreated.
     */
    @Override
    public final void updateColors() {
        super.updateColors();

        // Before onCreate has bound the fields they are null, so painting them would throw;
        // onCreate calls this method again once viewCreated is set.
        if (!viewCreated) {
            return;
        }

        nameView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        descriptionView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        chatRoundedView.setColor(Theme.CHAT_COLOR);
        chatTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        videoRoundedView.setColor(Theme.VIDEO_CALL_COLOR);
        videoTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        audioRoundedView.setColor(Theme.AUDIO_CALL_COLOR);
        audioTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        membersTitleView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        inviteTitleView.setTextColor(Theme.MAIN_COLOR);
        identityTitleView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        identityTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        configurationTitleView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        permissionsTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        permissionsImageView.setColorFilter(Theme.SHOW_ICON_COLOR);
        notificationsTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        notificationsImageView.setColorFilter(Theme.SHOW_ICON_COLOR);
        callSettingsTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        callSettingsImageView.setColorFilter(Theme.SHOW_ICON_COLOR);
        lastCallsTitleView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        lastCallsTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        conversationsTitleView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        filesTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        filesImageView.setColorFilter(Theme.SHOW_ICON_COLOR);
        exportTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        exportImageView.setColorFilter(Theme.SHOW_ICON_COLOR);
        cleanTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        cleanImageView.setColorFilter(Theme.SHOW_ICON_COLOR);
        fallbackMessageView.setTextColor(Theme.FONT_COLOR_DEFAULT);
    }

    /**
     * Applies Theme fonts to the text views; the space name, profile name and no-space initial get
     * their fonts once in onCreate and are not updated here.
     */
    @Override
    public final void applyTypography() {

        if (!viewCreated) {
            return;
        }

        Theme.updateTextFont(nameView, Theme.FONT_LARGE);
        Theme.updateTextFont(descriptionView, Theme.FONT_DESCRIPTION);
        Theme.updateTextFont(chatTextView, Theme.FONT_ACTION);
        Theme.updateTextFont(videoTextView, Theme.FONT_ACTION);
        Theme.updateTextFont(audioTextView, Theme.FONT_ACTION);
        Theme.updateTextFont(membersTitleView, Theme.FONT_SECTION_TITLE);
        Theme.updateTextFont(inviteTitleView, Theme.FONT_SECTION_ACTION);
        Theme.updateTextFont(identityTitleView, Theme.FONT_SECTION_TITLE);
        Theme.updateTextFont(identityTextView, Theme.FONT_ITEM);
        Theme.updateTextFont(configurationTitleView, Theme.FONT_SECTION_TITLE);
        Theme.updateTextFont(permissionsTextView, Theme.FONT_ITEM);
        Theme.updateTextFont(notificationsTextView, Theme.FONT_ITEM);
        Theme.updateTextFont(callSettingsTextView, Theme.FONT_ITEM);
        Theme.updateTextFont(lastCallsTitleView, Theme.FONT_SECTION_TITLE);
        Theme.updateTextFont(lastCallsTextView, Theme.FONT_ITEM);
        Theme.updateTextFont(conversationsTitleView, Theme.FONT_SECTION_TITLE);
        Theme.updateTextFont(filesTextView, Theme.FONT_ITEM);
        Theme.updateTextFont(exportTextView, Theme.FONT_ITEM);
        Theme.updateTextFont(cleanTextView, Theme.FONT_ITEM);
        Theme.updateTextFont(fallbackMessageView, Theme.FONT_MEDIUM);
    }

    /**
     * Handles results from the two child screens started elsewhere: request code 1 returns a
     * selected contact id, request code 2 returns the three group permission switches.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Local copy of the field; both branches below work only through it.
        final GroupService groupService = this.groupService;

        if (requestCode == 1) {

            // A cancelled picker gives null data, which leaves pendingContactId null and sends no
            // contact request.
            final String contactId = data != null ? data.getStringExtra("org.evroren.device.android.twinme.ContactSelection") : null;
            pendingContactId = contactId;
            if (contactId != null) {
                // Only starts the lookup; the members are added later, when the service answers
                // with the contact list in onContactsSelected.
                groupService.getContacts();
            }

        } else if (requestCode == 2) {

            // Each switch defaults to true when data is null or the extra is missing, so a result
            // with no extras grants all three permissions.
            final boolean canInvitation = data == null || data.getBooleanExtra("org.evroren.device.android.twinme.GroupAllowInvitation", true);
            final boolean canMessage = data == null || data.getBooleanExtra("org.evroren.device.android.twinme.GroupAllowMessage", true);
            final boolean canInviteAsContact = data == null || data.getBooleanExtra("org.evroren.device.android.twinme.GroupInviteMemberAsContact", true);

            // Without a loaded group, or when the screen was cancelled, the permissions result is
            // dropped, since there is no update to apply.
            if (contact != null && resultCode == Activity.RESULT_OK) {

                // BitMask.GROUP is always included, then one flag per switch that is on: all three
                // switches on gives four flags, all off gives GROUP alone.
                final List newPermissions = new ArrayList<>();
                newPermissions.add(BitMask.GROUP);
                if (canInvitation) {
                    newPermissions.add(BitMask.ADD_MEMBER);
                }
                if (canMessage) {
                    newPermissions.add(BitMask.SEND_MESSAGE);
                }
                if (canInviteAsContact) {
                    newPermissions.add(BitMask.ADD_CONTACT);
                }
                final BitMask newBitFlags2Permissions = new BitMask(newPermissions);
                // A first update (permissions still null) is always sent; afterwards only a change
                // in the bit value triggers a service call.
                if (permissions == null || permissions.bits != newBitFlags2Permissions.bits) {

                    // Request the update of the group permissions.
                    groupService.permissions = newBitFlags2Permissions;
                    // Sets bit 0x200000 in the service's work mask and clears the two bits of
                    // 0x600000 (0x400000 and 0x200000) in its state mask, so that the step is not
                    // seen as already done when onOperation runs.
                    groupService.work |= 0x200000;
                    groupService.state &= ~0x600000;

                    // Progress is shown before onOperation starts the pending work.
                    groupService.showProgress();
                    groupService.onOperation();
                }
            }
        }
    }

    //
    // Override AbstractGroupActivity methods
    //

    @Override
    public final void showFallbackView() {

        // The back button is hidden while the fallback view is shown, as onUpdateGroup's leaving
        // branch does too.
        fallbackView.setVisibility(View.VISIBLE);
        backClickableView.setVisibility(View.GONE);
    }

    //
    // Lifecycle
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The service is created before the views, because the member adapter built later in this
        // method needs it.
        super.onCreate(savedInstanceState);

        groupService = new GroupService(this, twinmeContext, this);
        initViews();

        Intent intent = getIntent();
        // Without this extra groupId stays null and onResume never asks for the group; a malformed
        // value makes UUID.fromString throw IllegalArgumentException.
        String startInfo = intent.getStringExtra("org.evroren.device.android.twinme.GroupId");
        if (startInfo != null) {
            groupId = UUID.fromString(startInfo);
        }

        initContext(context);

        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.show_group_activity);

        setToolbar(R.id.show_group_activity_tool_bar);

        ViewGroup.MarginLayoutParams layoutParams;

        setBusy(false);
        setBackVisible(true);
        setTitle(getString(R.string.show_group_view_title));

        setContentLayout(R.id.show_group_activity_layout, -1, -1, Theme.WHITE_COLOR, true);

        fallbackView = findViewById(R.id.show_group_activity_fallback_view);
        fallbackMessageView = findViewById(R.id.show_group_activity_fallback_message_view);

        avatarView = findViewById(R.id.show_group_activity_avatar_view);
        final ViewGroup.LayoutParams avatarLayoutParams = avatarView.getLayoutParams();
        // Square avatar of headerHeight - avatarMargin pixels, i.e. AVATAR_SIZE plus one margin.
        avatarLayoutParams.height = avatarLayoutParams.width = (headerHeight - avatarMargin);

        noAvatarView = findViewById(R.id.show_group_activity_no_avatar_view);
        noAvatarView.setVisibility(View.GONE);

        backClickableView = findViewById(R.id.show_group_activity_back_clickable_view);
        // Each clickable view gets its own ShowGroupClickListener built with this activity and a
        // distinct byte value.
        backClickableView.setOnClickListener(new ShowGroupClickListener(this, (byte) 7));
        backClickableView.getLayoutParams().height = Theme.BACK_TOUCH_HEIGHT;

        layoutParams = (ViewGroup.MarginLayoutParams) backClickableView.getLayoutParams();
        layoutParams.leftMargin = Theme.BACK_TOUCH_LEFT_MARGIN;
        layoutParams.topMargin = Theme.BACK_TOUCH_TOP_MARGIN;

        final RoundedView backgroundRoundedView = findViewById(R.id.show_group_activity_back_rounded_view);
        backgroundRoundedView.setColor(Theme.BACK_VIEW_COLOR);

        contentView = findViewById(R.id.show_group_activity_content_view);
        // Places the content panel CONTENT_VIEW_Y_OFFSET pixels above the bottom of the header, so
        // the two overlap by that amount.
        contentView.setY(headerHeight - Theme.CONTENT_VIEW_Y_OFFSET);

        contentScrollView = findViewById(R.id.show_group_activity_content_scroll_view);
        // Scroll changes of the content are reported to a ScrollSyncListener, which works with
        // scrollPosition and previewSize below.
        contentScrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(this, (byte) 11));

        View slideMarkView = findViewById(R.id.show_group_activity_slide_mark_view);
        ViewGroup.LayoutParams slideMarkLayoutParams = slideMarkView.getLayoutParams();
        slideMarkLayoutParams.width = Theme.SLIDE_MARK_WIDTH;
        slideMarkLayoutParams.height = Theme.SLIDE_MARK_HEIGHT;

        final GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable();
        // Light grey fill for the slide mark, from the three 0xf4 components.
        DrawableUtils.setColor(0xf4, 0xf4, 0xf4, gradientDrawable, 0);
        slideMarkView.setBackground(gradientDrawable);

        // A corner radius of half the mark's height rounds its ends fully: a height of 8 gives a
        // radius of 4.
        layoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.applyCornerRadius(Theme.SLIDE_MARK_HEIGHT / 2.0f,
                Resources.getSystem().getDisplayMetrics().density, gradientDrawable, slideMarkView);
        layoutParams.topMargin = Theme.SLIDE_MARK_TOP_MARGIN;

        nameView = findViewById(R.id.show_group_activity_name_view);
        descriptionView = findViewById(R.id.show_group_activity_description_view);

        layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.show_group_activity_content_header_view).getLayoutParams();
        layoutParams.topMargin = Theme.HEADER_TOP_MARGIN;

        View actionView = findViewById(R.id.show_group_activity_edit_clickable_view);
        actionView.setOnClickListener(new ShowGroupClickListener(this, (byte) 0));
        actionView.getLayoutParams().height = Theme.EDIT_CLICKABLE_HEIGHT;

        ImageView editImageView = findViewById(R.id.show_group_activity_edit_image_view);
        editImageView.setColorFilter(Theme.MAIN_COLOR);

        actionView = findViewById(R.id.show_group_activity_action_view);
        layoutParams = (ViewGroup.MarginLayoutParams) actionView.getLayoutParams();
        layoutParams.topMargin = Theme.ACTION_VIEW_TOP_MARGIN;

        chatClickableView = findViewById(R.id.show_group_activity_chat_clickable_view);
        chatClickableView.setOnClickListener(new ShowGroupClickListener(this, (byte) 1));
        chatClickableView.getLayoutParams().height = Theme.ACTION_CLICKABLE_HEIGHT;

        chatRoundedView = findViewById(R.id.show_group_activity_chat_rounded_view);

        chatTextView = findViewById(R.id.show_group_activity_chat_text_view);

        videoClickableView = findViewById(R.id.show_group_activity_video_clickable_view);
        videoClickableView.setOnClickListener(new ShowGroupClickListener(this, (byte) 2));
        videoClickableView.getLayoutParams().height = Theme.ACTION_CLICKABLE_HEIGHT;

        videoRoundedView = findViewById(R.id.show_group_activity_video_rounded_view);

        videoTextView = findViewById(R.id.show_group_activity_video_text_view);

        audioClickableView = findViewById(R.id.show_group_activity_audio_clickable_view);
        audioClickableView.setOnClickListener(new ShowGroupClickListener(this, (byte) 3));
        audioClickableView.getLayoutParams().height = Theme.ACTION_CLICKABLE_HEIGHT;

        audioRoundedView = findViewById(R.id.show_group_activity_audio_rounded_view);

        audioTextView = findViewById(R.id.show_group_activity_audio_text_view);

        membersTitleView = findViewById(R.id.show_group_activity_members_title_view);
        layoutParams = (ViewGroup.MarginLayoutParams) membersTitleView.getLayoutParams();
        // Both section headers use the same top margin, 40 scaled by Theme.HEIGHT_RATIO, so they
        // stay level; a ratio of 1.5 gives 60.
        layoutParams.topMargin = (int) (40 * Theme.HEIGHT_RATIO);

        inviteTitleView = findViewById(R.id.show_group_activity_invite_title_view);
        // The add label is built at runtime with a " + " prefix in front of the localised string.
        inviteTitleView.setText(" + " + getResources().getText(R.string.add_group_member_view_add));
        layoutParams = (ViewGroup.MarginLayoutParams) inviteTitleView.getLayoutParams();
        layoutParams.topMargin = (int) (40 * Theme.HEIGHT_RATIO);
        inviteTitleView.setOnClickListener(new ShowGroupClickListener(this, (byte) 4));

        listMemberLayoutView = findViewById(R.id.show_group_activity_list_member_layout_view);
        listMemberLayoutView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        layoutParams = (ViewGroup.MarginLayoutParams) listMemberLayoutView.getLayoutParams();
        layoutParams.topMargin = Theme.SECTION_ITEM_TOP_MARGIN;

        final LinearLayoutManager managerIncoming = new LinearLayoutManager(this);
        managerIncoming.setOrientation(RecyclerView.HORIZONTAL);
        RecyclerView memberListView = findViewById(R.id.show_group_activity_list_member_view);
        memberListView.setLayoutManager(managerIncoming);
        // Up to 32 off-screen member cells are kept bound, and with no item animator, changes to
        // the list redraw without animation.
        memberListView.setItemViewCacheSize(32);
        memberListView.setItemAnimator(null);
        memberListView.setOnTouchListener(new OnTouchDispatcher(this, (byte) 8));
        // memberList is the same field that updateActionAlpha counts to enable or dim the call and
        // chat actions.
        memberAdapter = new GroupAdapter(this, groupService, memberList, Theme.AVATAR_SIZE);
        memberListView.setAdapter(memberAdapter);

        identityTitleView = findViewById(R.id.show_group_activity_identity_title_view);
        layoutParams = (ViewGroup.MarginLayoutParams) identityTitleView.getLayoutParams();
        layoutParams.topMargin = Theme.SECTION_TITLE_TOP_MARGIN;

        actionView = findViewById(R.id.show_group_activity_edit_identity_layout_view);
        actionView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        actionView.setOnClickListener(new ShowGroupClickListener(this, (byte) 5));
        layoutParams = (ViewGroup.MarginLayoutParams) actionView.getLayoutParams();
        layoutParams.topMargin = Theme.SECTION_ITEM_TOP_MARGIN;

        identityTextView = findViewById(R.id.show_group_activity_identity_text_view);

        identityAvatarView = findViewById(R.id.show_group_activity_edit_identity_avatar_view);

        spaceView = findViewById(R.id.show_group_activity_space_view);
        spaceView.setOnClickListener(new ShowGroupClickListener(this, (byte) 6));
        spaceView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;

        spaceAvatarView = findViewById(R.id.show_group_activity_space_avatar_view);
        noSpaceAvatarView = findViewById(R.id.show_group_activity_no_space_avatar_view);
        avatarBackground = new GradientDrawable();
        // mutate() gives this drawable its own state, so the space colour and corner radii set in
        // updateView stay local to this placeholder.
        avatarBackground.mutate();
        avatarBackground.setColor(Theme.SPACE_AVATAR_COLOR);
        avatarBackground.setShape(GradientDrawable.RECTANGLE);
        noSpaceAvatarView.setBackground(avatarBackground);
        noSpaceAvatarTextView = findViewById(R.id.show_group_activity_no_space_avatar_text_view);
        // These three views get their font and colour once here, not in applyTypography or
        // updateColors.
        noSpaceAvatarTextView.setTypeface(Theme.FONT_LARGE.typeface);
        noSpaceAvatarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_LARGE.size);
        noSpaceAvatarTextView.setTextColor(Color.WHITE);

        spaceNameView = findViewById(R.id.show_group_activity_space_name_view);
        spaceNameView.setTypeface(Theme.FONT_MEDIUM.typeface);
        spaceNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_MEDIUM.size);
        spaceNameView.setTextColor(Theme.FONT_COLOR_DEFAULT);

        profileNameView = findViewById(R.id.show_group_activity_profile_name_view);
        profileNameView.setTypeface(Theme.FONT_SMALL.typeface);
        profileNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_SMALL.size);
        profileNameView.setTextColor(greyColor);

        configurationTitleView = findViewById(R.id.show_group_activity_configuration_title_view);
        layoutParams = (ViewGroup.MarginLayoutParams) configurationTitleView.getLayoutParams();
        layoutParams.topMargin = Theme.SECTION_TITLE_TOP_MARGIN;

        permissionsView = findViewById(R.id.show_group_activity_permissions_view);
        permissionsView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        layoutParams = (ViewGroup.MarginLayoutParams) permissionsView.getLayoutParams();
        layoutParams.topMargin = Theme.SECTION_ITEM_TOP_MARGIN;
        permissionsView.setOnClickListener(new ShowGroupClickListener(this, (byte) 8));

        permissionsTextView = findViewById(R.id.show_group_activity_permissions_text_view);

        permissionsImageView = findViewById(R.id.show_group_activity_permissions_image_view);

        notificationsView = findViewById(R.id.show_group_activity_notifications_view);
        notificationsView.getLayoutParams().height = Theme.SECTION_ITEM_LARGE_HEIGHT;
        notificationsView.setOnClickListener(new ShowGroupClickListener(this, (byte) 9));

        notificationsTextView = findViewById(R.id.show_group_activity_notifications_text_view);

        notificationsImageView = findViewById(R.id.show_group_activity_notifications_image_view);

        callSettingsView = findViewById(R.id.show_group_activity_call_settings_view);
        callSettingsView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        callSettingsView.setOnClickListener(new ShowGroupClickListener(this, (byte) 10));

        callSettingsTextView = findViewById(R.id.show_group_activity_call_settings_text_view);

        callSettingsImageView = findViewById(R.id.show_group_activity_call_settings_image_view);

        lastCallsTitleView = findViewById(R.id.show_group_activity_last_calls_title_view);
        layoutParams = (ViewGroup.MarginLayoutParams) lastCallsTitleView.getLayoutParams();
        layoutParams.topMargin = Theme.SECTION_TITLE_TOP_MARGIN;

        View lastCallsView = findViewById(R.id.show_group_activity_last_calls_view);
        lastCallsView.getLayoutParams().height = Theme.SECTION_ITEM_LARGE_HEIGHT;
        layoutParams = (ViewGroup.MarginLayoutParams) lastCallsView.getLayoutParams();
        layoutParams.topMargin = Theme.SECTION_ITEM_TOP_MARGIN;
        lastCallsView.setOnClickListener(new ShowGroupClickListener(this, (byte) 11));

        lastCallsTextView = findViewById(R.id.show_group_activity_last_calls_text_view);

        conversationsTitleView = findViewById(R.id.show_group_activity_conversations_title_view);
        layoutParams = (ViewGroup.MarginLayoutParams) conversationsTitleView.getLayoutParams();
        layoutParams.topMargin = Theme.SECTION_TITLE_TOP_MARGIN;

        View filesView = findViewById(R.id.show_group_activity_files_view);
        filesView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        layoutParams = (ViewGroup.MarginLayoutParams) filesView.getLayoutParams();
        layoutParams.topMargin = Theme.SECTION_ITEM_TOP_MARGIN;
        filesView.setOnClickListener(new ShowGroupClickListener(this, (byte) 12));

        filesTextView = findViewById(R.id.show_group_activity_files_text_view);

        filesImageView = findViewById(R.id.show_group_activity_files_image_view);

        View exportView = findViewById(R.id.show_group_activity_export_view);
        exportView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        exportView.setOnClickListener(new ShowGroupClickListener(this, (byte) 13));

        exportTextView = findViewById(R.id.show_group_activity_export_text_view);

        exportImageView = findViewById(R.id.show_group_activity_export_image_view);

        View cleanView = findViewById(R.id.show_group_activity_clean_view);
        cleanView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        cleanView.setOnClickListener(new ShowGroupClickListener(this, (byte) 14));

        cleanTextView = findViewById(R.id.show_group_activity_clean_text_view);

        cleanImageView = findViewById(R.id.show_group_activity_clean_image_view);

        progressBar = findViewById(R.id.show_group_activity_progress_bar);

        // Set only after the last view field is bound; the two calls below depend on it to run
        // their view updates, which returned early during super.onCreate.
        viewCreated = true;

        applyTypography();
        updateColors();
    }

    /**
     * Disposes the service before the superclass teardown, so no service callback targets the
     * activity after it is destroyed.
     */
    @Override
    public final void onDestroy() {

        groupService.dispose();

        super.onDestroy();
    }

    /**
     * The runnable is posted to contentScrollView so it runs after the view is attached and laid
     * out.
     */
    @Override
    public final void onResume() {

        super.onResume();

        if (contentScrollView != null && !resumeScheduled) {
            resumeScheduled = true;

            contentScrollView.post(new DispatchRunnable3(this, (byte) 6));
        }

        // A removal that arrived while the screen was in the background is handled here, before a
        // reload of a group that no longer exists.
        if (groupRemoved) {
            finish();
            return;
        }

        if (groupId != null) {
            // The group is requested again on every resume; the result arrives later through
            // onUpdateGroup.
            groupService.getGroup(groupId, true);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

        // Records the first focus gained after the views exist; later focus changes leave the flag
        // as it is.
        if (hasFocus && viewCreated && !windowFocused) {
            windowFocused = true;
        }
    }

    /**
     * Finishes only when the deleted id matches the loaded contact's id; Objects.equals also
     * covers a null contact id.
     */
    @Override
    public final void onGroupDeleted(ContactInfo contact, UUID groupId) {

        if (this.contact != null && Objects.equals(this.contact.getId(), groupId)) {
            finish();
        }
    }

    /**
     * Stores the service's group data, then either shows the member sections or switches to the
     * fallback view for a group that is being left.
     */
    @Override
    public final void onUpdateGroup(ContactInfo contact, List callConnections, GroupDescriptor groupDescriptor) {

        this.contact = contact;
        groupInfo = groupDescriptor;
        // Rebuilt from the descriptor on every update, so later permission comparisons use the
        // latest server value.
        permissions = new BitMask(groupDescriptor.permissions);

        if (!contact.leaving) {
            membersTitleView.setVisibility(View.VISIBLE);
            listMemberLayoutView.setVisibility(View.VISIBLE);

            String name = contact.getIdentityName();
            if (name == null) {
                name = context.getString(R.string.application_unknown_name);
            }
            // Invitation needs both the permission and a joined group; a descriptor with
            // INVITE_MEMBER in any other state still gives false.
            canInvite = groupDescriptor.hasPermission(BitMask.INVITE_MEMBER) && groupDescriptor.getState() == GroupDescriptor.JOINED;
        } else {
            // In the leaving case the content, scroll view and avatar are hidden, the avatar is
            // reset to AVATAR_SIZE, and the screen shows busy behind the fallback.
            fallbackView.setVisibility(View.VISIBLE);
            backClickableView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);

            final ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
            layoutParams.height = layoutParams.width = Theme.AVATAR_SIZE;
            avatarView.requestLayout();

            updateToolbar();
            setBusy(true);
            setBackVisible(true);

            avatarBitmap = context.getDefaultGroupAvatar();
            context.getString(R.string.application_unknown_name);
            defaultAvatar = context.getDefaultAvatar();
            canInvite = false;
        }

        // The image request depends on the state: a group being left loads its current member's
        // image instead of the group image.
        if (!contact.leaving) {
            groupService.getGroupImage(contact, new GroupImageConsumer(this, contact, callConnections, (byte) 0));
            return;
        }

        final GroupMemberProxy member = contact.getCurrentMember();
        groupService.getMemberImage(member, new TaskCallback(this, member, callConnections, (byte) 8));
    }

    /**
     * Receives the group image; a group being left closes an active screen at once, otherwise the
     * bitmap is kept for updateView.
     */
    @Override
    public final void onGroupAvatar(ContactInfo contact, Bitmap bitmap) {

        this.contact = contact;
        if (contact.leaving && active) {
            finish();
            return;
        }

        avatarBitmap = bitmap;

        String name = contact.getIdentityName();
        if (name == null) {
            name = context.getString(R.string.application_unknown_name);
        }
        groupService.getGroupImage(contact, new DispatchAdapter(this, (byte) 1));
    }

    /**
     * Finishes immediately only when active; otherwise the groupRemoved flag defers the finish to
     * the next onResume.
     */
    @Override
    public final void onGroupRemoved(UUID groupId) {

        if (groupId.equals(this.groupId)) {

            groupRemoved = true;

            if (active) {
                finish();
            }
        }
    }

    /**
     * Answer to the getContacts call made in onActivityResult: the pending id is matched against
     * the returned list and those contacts are added as members.
     */
    @Override
    public final void onContactsSelected(List contactList) {

        final String pendingContactId = this.pendingContactId;
        if (pendingContactId != null) {
            final ArrayList contacts = AddGroupMemberActivity.findContactsFromIds(pendingContactId, contactList);
            groupService.addMembers(contacts);
            // Cleared after use, so a later contacts answer from the service does not add the same
            // member again.
            this.pendingContactId = null;
        }
    }

    /**
     * Opens a premium feature overlay on the root layout, with an ActionDispatcher as its
     * observer, and raises the bottom margin to the overlay's value.
     */
    public final void showHelpView() {

        final ViewGroup viewGroup = findViewById(R.id.show_group_activity_layout);

        final PremiumFeatureView premiumFeatureView = new PremiumFeatureView(this, (byte) 1);
        premiumFeatureView.setContent(new PremiumServiceContent(this, 3), context);
        premiumFeatureView.setObserver(new ActionDispatcher(this, premiumFeatureView, viewGroup, (byte) 14));
        viewGroup.addView(premiumFeatureView);
        premiumFeatureView.open();

        setBottomMargin(Theme.OVERLAY_BOTTOM_MARGIN);
    }

    /**
     * Tells the user when calls to this group are allowed, from the first time range of the
     * contact's call schedule.
     */
    public final void showSchedule() {

        final ContactInfo contact = this.contact;
        if (contact == null) {
            return;
        }

        // parse() is run before schedule is read; without a contact or a schedule the method
        // returns and shows nothing.
        final Capabilities capabilities = contact.getCapabilities();
        capabilities.parse();

        if (capabilities.schedule == null) {
            return;
        }

        final Capabilities scheduleCapabilities = this.contact.getCapabilities();
        scheduleCapabilities.parse();
        final CallScheduleTimeline schedule = scheduleCapabilities.schedule;

        final TimeRange2 timeRange;
        // Only the first range is shown; an empty list falls through to the generic message.
        if (schedule != null && !schedule.getTimeRanges().isEmpty()) {
            timeRange = (TimeRange2) schedule.getTimeRanges().get(0);
        } else {
            timeRange = null;
        }

        final String scheduleDate;
        if (timeRange instanceof DateTimeRange) {
            final DateTimeRange dateTimeRange = (DateTimeRange) timeRange;
            final DateTimeValue startDateTime = dateTimeRange.start;
            final DateTimeValue endDateTime = dateTimeRange.end;
            // Same-day ranges show one date and two times, for example a date with 09:00 and
            // 17:00; ranges across days show both full date-times joined by a space.
            if (startDateTime.date.equals(endDateTime.date)) {

                scheduleDate = String.format(getString(R.string.show_call_view_schedule_from_to), startDateTime.formatDate(), startDateTime.formatTime(this),
                        endDateTime.formatTime(this));

            } else {
                scheduleDate = String.format("%1$s %2$s", startDateTime.formatDateTime(this), endDateTime.formatDateTime(this));
            }

        } else {
            // Any range that is not a DateTimeRange, or no range at all, shows the generic
            // schedule message.
            scheduleDate = getString(R.string.show_call_view_schedule_message);
        }

        showConfirmationDialog(R.id.show_group_activity_layout, getString(R.string.show_call_view_schedule_call), scheduleDate, true, null);
    }

    /**
     * Renders the stored contact and service data; the main part waits for the views, an active
     * screen and a loaded contact, while the space alpha update runs every time.
     */
    public final void updateView() {

        if (viewCreated && active && contact != null) {
            nameView.setText(contact.getName());

            final String description = contact.getDescription();
            // Both a null and an empty description hide the line rather than showing an empty row.
            if (description == null || description.isEmpty()) {
                descriptionView.setVisibility(View.GONE);

            } else {
                descriptionView.setText(contact.getDescription());
                descriptionView.setVisibility(View.VISIBLE);
            }

            final ImageRowId avatarId = contact.getAvatarId();
            // With an avatar id the image view shows the loaded bitmap or the default group
            // avatar; without one the placeholder is shown over the NO_AVATAR_COLOR background.
            if (avatarId != null) {
                noAvatarView.setVisibility(View.GONE);

                if (avatarBitmap != null) {
                    avatarView.setImageBitmap(avatarBitmap);

                } else {
                    avatarView.setImageBitmap(context.getDefaultGroupAvatar());
                }
            } else {
                noAvatarView.setVisibility(View.VISIBLE);
                avatarView.setBackgroundColor(Theme.NO_AVATAR_COLOR);
            }

            identityTextView.setText(contact.getIdentityName());
            identityAvatarView.setImageData(this, null, new RoundedBitmapTransform(defaultAvatar, 0.5f));

            if (canInvite) {
                inviteTitleView.setAlpha(1.0f);
            } else {
                inviteTitleView.setAlpha(0.5f);
            }

            final Space space = contact.space;
            if (space != null) {
                spaceNameView.setText(space.getName());
                Profile spaceProfile = space.profile;
                if (spaceProfile != null) {
                    profileNameView.setText(spaceProfile.getName());
                }

                // Each corner radius is 14 dp in pixels: at density 2.0 that is 28.
                final float density = Resources.getSystem().getDisplayMetrics().density;
                final float oneCornerRadius = 14.0f * density;
                final float[] radius = new float[18];
                Arrays.fill(radius, oneCornerRadius);

                int spaceAvatarBackgroundColor = Theme.getSpaceColor(space.getStyle());
                avatarBackground.setColor(spaceAvatarBackgroundColor);
                if (space.hasAvatar()) {

                    // With an avatar, the image is fetched from the service and the radii go to
                    // the MultiTaskCallback; otherwise the coloured placeholder with the name's
                    // initial is shown here.
                    groupService.getSpaceImage(space, new MultiTaskCallback(this, radius, (byte) 7));
                } else {
                    avatarBackground.setCornerRadii(radius);
                    spaceAvatarView.setVisibility(View.GONE);
                    noSpaceAvatarView.setVisibility(View.VISIBLE);
                    noSpaceAvatarTextView.setVisibility(View.VISIBLE);
                    String spaceName = space.getName();
                    // The placeholder shows the first character upper-cased: "work" gives "W"; an
                    // empty name leaves the previous text in place.
                    if (!spaceName.isEmpty()) {
                        spaceName = spaceName.substring(0, 1);
                        spaceName = spaceName.toUpperCase();
                        noSpaceAvatarTextView.setText(spaceName);
                    }
                }
            }

            // Only the owner sees the permissions and call settings rows.
            if (contact.isOwner()) {
                permissionsView.setVisibility(View.VISIBLE);
                callSettingsView.setVisibility(View.VISIBLE);

            } else {
                permissionsView.setVisibility(View.GONE);
                callSettingsView.setVisibility(View.GONE);

                // With the permissions row gone, notifications becomes the first row of its
                // section, so it gets the section item top margin.
                final ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) notificationsView.getLayoutParams();
                layoutParams.topMargin = Theme.SECTION_ITEM_TOP_MARGIN;
                notificationsView.setLayoutParams(layoutParams);
            }

            // A GlobalLayoutDispatcher is registered on each run, so the work it triggers runs
            // after the next layout of the content.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 28));

            updateActionAlpha();
        }

        updateSpaceAlpha();
    }

    /**
     * Sets the alpha of the three action buttons: full alpha means enabled, 0.5 means dimmed.
     */
    @Override
    public final void updateActionAlpha() {
        final int memberCount = memberList.size();
        // While the app has an active call, audio and video are always dimmed.
        boolean hideAction = (context.activeCall != null);
        // Audio is enabled with no contact yet, or when the contact has capability flag 4, the
        // group does not have exactly one member, has at most 8, and isCallScheduled is false: 3
        // members gives 1.0, while 1 or 9 gives 0.5.
        if (!hideAction && (contact == null || (contact.getCapabilities().hasFlag(4) && memberCount != 1
                && memberCount <= 8 && !isCallScheduled()))) {
            audioClickableView.setAlpha(1.0f);
        } else {
            audioClickableView.setAlpha(0.5f);
        }
        // Same rule as audio, using capability flag 5.
        if (!hideAction && (contact == null || (contact.getCapabilities().hasFlag(5) && memberCount != 1
                && memberCount <= 8 && !isCallScheduled()))) {
            videoClickableView.setAlpha(1.0f);
        } else {
            videoClickableView.setAlpha(0.5f);
        }
        // Chat is dimmed only for a loaded contact with exactly one member; with no contact it
        // stays enabled.
        if (contact != null && memberCount == 1) {
            chatClickableView.setAlpha(0.5f);
        } else {
            chatClickableView.setAlpha(1.0f);
        }
    }

    /**
     * Dims the space row when the contact's space lacks permission 5; without a contact or a space
     * it stays at full alpha.
     */
    public final void updateSpaceAlpha() {
        final Space space;
        if (contact != null && (space = contact.space) != null && !space.hasPermission(5)) {
            spaceView.setAlpha(0.5f);
        } else {
            spaceView.setAlpha(1.0f);
        }
    }

    /**
     * Returns true only when the contact's schedule exists, is enabled, and isInSchedule() reports
     * false; every other case returns false, so actions stay available.
     */
    public final boolean isCallScheduled() {

        final ContactInfo contact = this.contact;
        if (contact != null) {
            final Capabilities capabilities = contact.getCapabilities();
            capabilities.parse();
            if (capabilities.schedule != null) {
                final Capabilities scheduleCapabilities = this.contact.getCapabilities();
                scheduleCapabilities.parse();
                if (scheduleCapabilities.schedule.enabled) {
                    final Capabilities activeCapabilities = this.contact.getCapabilities();
                    activeCapabilities.parse();
                    return !activeCapabilities.schedule.isInSchedule();
                }
            }
        }

        return false;
    }

    /** Scroll offset seen on the last scroll event, -1 before the first one (see ScrollSyncListener). */
    public float scrollPosition = -1;
    /** Size last given to the avatar while scrolling, -1 before the first event. */
    public float previewSize = -1;
    /** The scroll offset the avatar's full size stands for, and that full size. */
    public static float initialScrollPosition = 0;
    /**
     * Set once, when the class loads, from Theme.displayWidth.
     */
    public static float maxAvatarSize = Theme.displayWidth;

    /** A call of the app is under way, so no other can start. */
    public boolean hasPendingCall() {
        // Reads the application's active call; updateActionAlpha reads activeCall from context
        // instead.
        return this.twinmeApplication.activeCall != null;
    }

    /**
     * Warns in the root layout that a call is already under way.
     */
    public void showPendingCallAlert() {
        showAlertMessage(R.id.show_group_activity_layout, getString(R.string.deleted_account_view_warning), getString(R.string.show_group_activity_pending_call_message), true, null);
    }

    /**
     * Tells the user the call service cannot be reached, reusing the same warning title as
     * showPendingCallAlert.
     */
    public void showCallServiceUnavailable() {
        showAlertMessage(R.id.show_group_activity_layout, getString(R.string.deleted_account_view_warning), getString(R.string.show_group_activity_call_unavailable_message), true, null);
    }
}
