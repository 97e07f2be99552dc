/*
 * Shows one contact's room screen: its name and avatar, identity, space, a strip of members, and
 * chat, call and space actions. onCreate styles the layout from Theme, reads the contact id from
 * the intent and starts a ShowRoomService, whose ShowCallback and BitmapLoadListener callbacks
 * store the contact, name, avatar and identity in fields. updateContent copies those fields into
 * the views, but only once the activity is initialized, resumed and has a contact, so onResume
 * calls it again. The members list is shared with MemberAdapter: onFetchItems replaces it and
 * updateImage patches one member's bitmap. The static avatarSize and headerHeight from initViews
 * size the header in onCreate and the stretched content in onResume.
 */
package org.evroren.twinme.ui.rooms;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedImageView;
import org.evroren.twinme.utils.RoundedView;

import unnamed.BaseCallActivity;
import unnamed.Contact;
import unnamed.ContactRef;
import unnamed.DrawableUtils;
import unnamed.Connection2;
import unnamed.ImageRequest;
import unnamed.LayoutListener;
import unnamed.MemberAdapter;
import unnamed.MultiTaskCallback;
import unnamed.OnTouchDispatcher;
import unnamed.Profile;
import unnamed.RoomBitmapConsumer;
import unnamed.ScrollSyncListener;
import unnamed.BitmapLoadListener;
import unnamed.ShowCallback;
import unnamed.ShowRoomClickListener;
import unnamed.ShowRoomService;
import unnamed.Space;
import unnamed.DispatchRunnable3;
import unnamed.RoundedBitmapTransform;
import unnamed.Theme;

/**
 * Most callbacks here only write fields; views change in updateContent, updateSpaceActions, the
 * fallback branches and the alpha updates.
 */
public class ShowRoomActivity extends BaseCallActivity implements ShowCallback, BitmapLoadListener {

    /**
     * Grey used for the profile name under the space name, in place of Theme.textColor.
     */
    public static final int mutedTextColor = Color.rgb(143, 150, 164);
    /**
     * Static, so every instance shares the value set by initViews; it is the room kept on each
     * side of the base avatar size.
     */
    public static int avatarSize;
    /**
     * onCreate places contentView at this height minus Theme.contentOverlap, so the content sheet
     * starts over the lower part of the header.
     */
    public static int headerHeight;

    /**
     * Set only at the end of onCreate, after every view field is assigned; until then
     * updateContent does nothing, so early callbacks cannot reach null views.
     */
    public boolean initialized = false;
    /**
     * Set when the controller cancels a request for this contact's id while the screen is not
     * resumed; onResume then finishes instead of refreshing.
     */
    public boolean deleted = false;
    /**
     * Stays null when the intent has no contact id extra, and is handed to ShowRoomService as it
     * is.
     */
    public UUID contactId;
    @Nullable
    public Contact contact;
    public String contactName;
    @Nullable
    public Bitmap avatarBitmap;
    public String identityName;
    @Nullable
    public Bitmap defaultAvatar;
    @NonNull
    public final ArrayList<ImageRequest> members = new ArrayList<>();

    public ImageView avatarView;
    public View spaceView;
    public RoundedImageView spaceAvatarView;
    public View noSpaceAvatarView;
    public TextView noSpaceAvatarTextView;
    public GradientDrawable noSpaceAvatarDrawable;
    public TextView spaceNameView;
    public TextView profileNameView;
    public TextView nameView;
    public TextView identityTextView;
    public CircularImageView identityAvatarView;
    public View videoClickableView;
    public View audioClickableView;
    public View backClickableView;
    public View fallbackView;
    public View contentView;
    public ScrollView contentScrollView;
    public MemberAdapter memberAdapter;
    public View adminView;

    /**
     * -1 marks that no touch position has been recorded yet.
     */
    public float touchStartY = -1.0f;
    public float touchLastY = -1.0f;
    /**
     * Makes the content-height stretch in onResume run on the first resume only.
     */
    public boolean layoutAdjusted = false;

    /**
     * Created at the end of onCreate; onDestroy calls it with no null check.
     */
    public ShowRoomService roomController;

    @Override
    public final void onOverlayUpdate() {

        // A button is fully opaque only when no call is active and the contact's capabilities have
        // the flag (4 for audio, 5 for video); otherwise it is dimmed to half alpha but its click
        // listener stays set.
        if (application.activeCall == null && (contact == null || contact.getCapabilities().hasFlag(4))) {

            audioClickableView.setAlpha(1.0f);
        } else {

            audioClickableView.setAlpha(0.5f);
        }

        if (application.activeCall == null && (contact == null || contact.getCapabilities().hasFlag(5))) {

            videoClickableView.setAlpha(1.0f);
        } else {

            videoClickableView.setAlpha(0.5f);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A malformed string makes UUID.fromString throw IllegalArgumentException; a missing extra
        // just leaves contactId null.
        String contactIdString = getIntent().getStringExtra("org.evroren.device.android.twinme.ContactId");
        if (contactIdString != null) {
            contactId = UUID.fromString(contactIdString);
        }

        applyTheme(application);
        setContentView(R.layout.show_room_activity);

        styleToolbar(R.id.show_room_activity_tool_bar);

        setTitle(getString(R.string.application_name));
        setLoadingVisible(false);
        setupBackButton(true);
        setBackgroundColorValue(Theme.backgroundColor);
        applyInsetsPadding(R.id.show_room_activity_layout, -1, -1, Theme.backgroundColor, true);

        avatarView = findViewById(R.id.show_room_activity_avatar_view);
        // headerHeight - avatarSize equals avatarBaseSize + avatarSize; with the numbers traced in
        // initViews, 500 - 150 gives a 350 px square.
        avatarView.getLayoutParams().width = headerHeight - avatarSize;
        avatarView.getLayoutParams().height = headerHeight - avatarSize;

        backClickableView = findViewById(R.id.show_room_activity_back_clickable_view);
        // Each ShowRoomClickListener gets this activity and its own byte code; the other clickable
        // views below follow the same pattern with different codes.
        backClickableView.setOnClickListener(new ShowRoomClickListener(this, (byte) 0));
        backClickableView.getLayoutParams().height = Theme.backButtonHeight;

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) backClickableView.getLayoutParams();
        marginLayoutParams.leftMargin = Theme.backButtonLeftMargin;
        marginLayoutParams.topMargin = Theme.backButtonTopMargin;

        RoundedView backRoundedView = findViewById(R.id.show_room_activity_back_rounded_view);
        backRoundedView.setColor(Theme.backButtonColor);

        contentView = findViewById(R.id.show_room_activity_content_view);
        // For example, a 500 px header and a 40 px overlap put the content's top at 460 px.
        contentView.setY(headerHeight - Theme.contentOverlap);

        contentScrollView = findViewById(R.id.show_room_activity_content_scroll_view);
        // Registered on the view tree observer, this listener is called for scroll changes
        // anywhere in the window's view tree, not only in this ScrollView.
        contentScrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(this, (byte) 13));

        View slideMarkView = findViewById(R.id.show_room_activity_slide_mark_view);
        ViewGroup.LayoutParams slideMarkLayoutParams = slideMarkView.getLayoutParams();
        slideMarkLayoutParams.width = Theme.slideMarkWidth;
        slideMarkLayoutParams.height = Theme.slideMarkHeight;
        GradientDrawable drawable = DrawableUtils.createGradientDrawable();
        // All three colour channels are 0xF4, a light grey.
        DrawableUtils.setColor(0xF4, 0xF4, 0xF4, drawable, 0);
        slideMarkView.setBackground(drawable);

        // The radius is half the mark's height, so a 12 px high mark gets 6 px corners and fully
        // round ends; the returned params are cast to MarginLayoutParams, so the mark's parent
        // must give margin params.
        ViewGroup.MarginLayoutParams slideMarkMarginLayoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.applyCornerRadius(Theme.slideMarkHeight / 2.0f, Resources.getSystem().getDisplayMetrics().density, drawable, slideMarkView);
        slideMarkMarginLayoutParams.topMargin = Theme.slideMarkTopMargin;

        nameView = findViewById(R.id.show_room_activity_name_view);
        Theme.setFont(nameView, Theme.titleFont);
        nameView.setTextColor(Theme.textColor);

        View headerView = findViewById(R.id.show_room_activity_content_header_view);
        ViewGroup.MarginLayoutParams marginHeaderLayoutParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
        marginHeaderLayoutParams.topMargin = Theme.headerTopMargin;

        View editClickableView = findViewById(R.id.show_room_activity_edit_clickable_view);
        editClickableView.setOnClickListener(new ShowRoomClickListener(this, (byte) 11));
        editClickableView.getLayoutParams().height = Theme.editButtonHeight;

        ImageView editImageView = findViewById(R.id.show_room_activity_edit_image_view);
        editImageView.setColorFilter(Theme.editIconColor);

        TextView memberTitleView = findViewById(R.id.show_room_activity_members_title_view);
        Theme.setFont(memberTitleView, Theme.sectionTitleFont);
        memberTitleView.setTextColor(Theme.textColor);

        ViewGroup.MarginLayoutParams marginMemberTitleLayoutParams = (ViewGroup.MarginLayoutParams) memberTitleView.getLayoutParams();
        marginMemberTitleLayoutParams.topMargin = Theme.sectionTitleTopMargin;

        View memberListLayoutView = findViewById(R.id.show_room_activity_list_member_layout_view);
        memberListLayoutView.getLayoutParams().height = Theme.itemHeight;

        ViewGroup.MarginLayoutParams marginListMemberLayoutParams = (ViewGroup.MarginLayoutParams) memberListLayoutView.getLayoutParams();
        marginListMemberLayoutParams.topMargin = Theme.itemTopMargin;

        // Members scroll sideways, in normal (not reversed) order.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        RecyclerView memberListRecyclerView = findViewById(R.id.show_room_activity_list_member_view);
        memberListRecyclerView.setLayoutManager(mLayoutManager);
        // Up to 32 off-screen member views stay bound, so scrolling back to them needs no rebind.
        memberListRecyclerView.setItemViewCacheSize(32);
        // With no item animator, full refreshes from updateImage apply at once, without
        // change animations.
        memberListRecyclerView.setItemAnimator(null);
        memberListRecyclerView.setOnTouchListener(new OnTouchDispatcher(this, (byte) 10));
        memberAdapter = new MemberAdapter(this, members);
        memberListRecyclerView.setAdapter(memberAdapter);

        adminView = findViewById(R.id.show_room_activity_admin_view);
        adminView.setOnClickListener(new ShowRoomClickListener(this, (byte) 12));
        adminView.getLayoutParams().height = Theme.itemHeight;

        TextView adminTextView = findViewById(R.id.show_room_activity_admin_text_view);
        Theme.setFont(adminTextView, Theme.itemFont);
        adminTextView.setTextColor(Theme.textColor);

        View actionsView = findViewById(R.id.show_room_activity_action_view);
        ViewGroup.MarginLayoutParams marginActionsLayoutParams = (ViewGroup.MarginLayoutParams) actionsView.getLayoutParams();
        // The margin scales with screen height and is truncated to int: ratio 1.25 gives 100 px,
        // 0.9 gives 72 px.
        marginActionsLayoutParams.topMargin = (int) (Theme.heightRatio * 80.0f);

        View chatClickableView = findViewById(R.id.show_room_activity_chat_clickable_view);
        chatClickableView.setOnClickListener(new ShowRoomClickListener(this, (byte) 1));
        chatClickableView.getLayoutParams().height = Theme.actionButtonHeight;

        RoundedView chatRoundedView = findViewById(R.id.show_room_activity_chat_rounded_view);
        chatRoundedView.setColor(Theme.chatColor);

        TextView chatTextView = findViewById(R.id.show_room_activity_chat_text_view);
        Theme.setFont(chatTextView, Theme.actionFont);
        chatTextView.setTextColor(Theme.textColor);

        videoClickableView = findViewById(R.id.show_room_activity_video_clickable_view);
        videoClickableView.setOnClickListener(new ShowRoomClickListener(this, (byte) 2));
        videoClickableView.getLayoutParams().height = Theme.actionButtonHeight;

        RoundedView videoRoundedView = findViewById(R.id.show_room_activity_video_rounded_view);
        videoRoundedView.setColor(Theme.videoColor);

        TextView videoTextView = findViewById(R.id.show_room_activity_video_text_view);
        Theme.setFont(videoTextView, Theme.actionFont);
        videoTextView.setTextColor(Theme.textColor);

        audioClickableView = findViewById(R.id.show_room_activity_audio_clickable_view);
        audioClickableView.setOnClickListener(new ShowRoomClickListener(this, (byte) 3));
        audioClickableView.getLayoutParams().height = Theme.actionButtonHeight;

        RoundedView audioRoundedView = findViewById(R.id.show_room_activity_audio_rounded_view);
        audioRoundedView.setColor(Theme.audioColor);

        TextView audioTextView = findViewById(R.id.show_room_activity_audio_text_view);
        Theme.setFont(audioTextView, Theme.actionFont);
        audioTextView.setTextColor(Theme.textColor);

        View identityView = findViewById(R.id.show_room_activity_identity_view);
        identityView.setOnClickListener(new ShowRoomClickListener(this, (byte) 4));
        identityView.getLayoutParams().height = Theme.itemHeight;
        ViewGroup.MarginLayoutParams marginIdentityLayoutParams = (ViewGroup.MarginLayoutParams) identityView.getLayoutParams();
        marginIdentityLayoutParams.topMargin = Theme.itemTopMargin;

        TextView identityTitleView = findViewById(R.id.show_room_activity_identity_title_view);
        Theme.setFont(identityTitleView, Theme.sectionTitleFont);
        identityTitleView.setTextColor(Theme.textColor);

        ViewGroup.MarginLayoutParams marginIdentityTitleLayoutParams = (ViewGroup.MarginLayoutParams) identityTitleView.getLayoutParams();
        marginIdentityTitleLayoutParams.topMargin = Theme.sectionTitleTopMargin;

        identityTextView = findViewById(R.id.show_room_activity_identity_text_view);
        Theme.setFont(identityTextView, Theme.itemFont);
        identityTextView.setTextColor(Theme.textColor);

        identityAvatarView = findViewById(R.id.show_room_activity_identity_avatar_view);

        TextView lastCallsTitleView = findViewById(R.id.show_room_activity_last_calls_title_view);
        Theme.setFont(lastCallsTitleView, Theme.sectionTitleFont);
        lastCallsTitleView.setTextColor(Theme.textColor);

        ViewGroup.MarginLayoutParams marginLastCallsTitleLayoutParams = (ViewGroup.MarginLayoutParams) lastCallsTitleView.getLayoutParams();
        marginLastCallsTitleLayoutParams.topMargin = Theme.sectionTitleTopMargin;

        View lastCallsView = findViewById(R.id.show_room_activity_last_calls_view);
        lastCallsView.getLayoutParams().height = Theme.itemHeight;

        ViewGroup.MarginLayoutParams marginLastCallsLayoutParams = (ViewGroup.MarginLayoutParams) lastCallsView.getLayoutParams();
        marginLastCallsLayoutParams.topMargin = Theme.itemTopMargin;
        lastCallsView.setOnClickListener(new ShowRoomClickListener(this, (byte) 5));

        TextView lastCallsTextView = findViewById(R.id.show_room_activity_last_calls_text_view);
        Theme.setFont(lastCallsTextView, Theme.itemFont);
        lastCallsTextView.setTextColor(Theme.textColor);

        spaceView = findViewById(R.id.show_room_activity_space_view);
        spaceView.setOnClickListener(new ShowRoomClickListener(this, (byte) 6));
        spaceView.getLayoutParams().height = Theme.itemHeight;

        spaceAvatarView = findViewById(R.id.show_room_activity_space_avatar_view);

        noSpaceAvatarView = findViewById(R.id.show_room_activity_no_space_avatar_view);
        // A drawable of its own, so the corner radii and colour set later in updateContent change
        // only this placeholder's background.
        noSpaceAvatarDrawable = new GradientDrawable();
        noSpaceAvatarDrawable.mutate();
        noSpaceAvatarDrawable.setColor(Theme.defaultAvatarColor);
        noSpaceAvatarDrawable.setShape(GradientDrawable.RECTANGLE);
        noSpaceAvatarView.setBackground(noSpaceAvatarDrawable);

        noSpaceAvatarTextView = findViewById(R.id.show_room_activity_no_space_avatar_text_view);
        noSpaceAvatarTextView.setTypeface(Theme.titleFont.typeface);
        // Theme font sizes are used as raw pixels here, hence COMPLEX_UNIT_PX rather than the
        // default sp.
        noSpaceAvatarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.titleFont.size);
        noSpaceAvatarTextView.setTextColor(Color.WHITE);

        spaceNameView = findViewById(R.id.show_room_activity_space_name_view);
        spaceNameView.setTypeface(Theme.spaceNameFont.typeface);
        spaceNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.spaceNameFont.size);
        spaceNameView.setTextColor(Theme.textColor);

        profileNameView = findViewById(R.id.show_room_activity_profile_name_view);
        profileNameView.setTypeface(Theme.profileNameFont.typeface);
        profileNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.profileNameFont.size);
        profileNameView.setTextColor(mutedTextColor);

        TextView conversationsTitleView = findViewById(R.id.show_room_activity_conversations_title_view);
        Theme.setFont(conversationsTitleView, Theme.conversationsTitleFont);
        conversationsTitleView.setTextColor(Theme.textColor);

        ViewGroup.MarginLayoutParams marginConversationsTitleLayoutParams = (ViewGroup.MarginLayoutParams) conversationsTitleView.getLayoutParams();
        marginConversationsTitleLayoutParams.topMargin = Theme.sectionTitleTopMargin;

        View filesView = findViewById(R.id.show_room_activity_files_view);
        filesView.getLayoutParams().height = Theme.itemHeight;
        ViewGroup.MarginLayoutParams marginFilesLayoutParams = (ViewGroup.MarginLayoutParams) filesView.getLayoutParams();
        marginFilesLayoutParams.topMargin = Theme.itemTopMargin;
        filesView.setOnClickListener(new ShowRoomClickListener(this, (byte) 7));

        TextView filesTextView = findViewById(R.id.show_room_activity_files_text_view);
        Theme.setFont(filesTextView, Theme.itemFont);
        filesTextView.setTextColor(Theme.textColor);

        ImageView filesImageView = findViewById(R.id.show_room_activity_files_image_view);
        filesImageView.setColorFilter(Theme.iconColor);

        View exportView = findViewById(R.id.show_room_activity_export_view);
        exportView.getLayoutParams().height = Theme.itemHeight;
        exportView.setOnClickListener(new ShowRoomClickListener(this, (byte) 8));

        TextView exportTextView = findViewById(R.id.show_room_activity_export_text_view);
        Theme.setFont(exportTextView, Theme.itemFont);
        exportTextView.setTextColor(Theme.textColor);

        ImageView exportImageView = findViewById(R.id.show_room_activity_export_image_view);
        exportImageView.setColorFilter(Theme.iconColor);

        View cleanView = findViewById(R.id.show_room_activity_clean_view);
        cleanView.getLayoutParams().height = Theme.itemHeight;
        cleanView.setOnClickListener(new ShowRoomClickListener(this, (byte) 9));
        // A global layout listener runs on every layout pass of the tree, not once.
        cleanView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, cleanView, (byte) 3));

        TextView cleanTextView = findViewById(R.id.show_room_activity_clean_text_view);
        Theme.setFont(cleanTextView, Theme.itemFont);
        cleanTextView.setTextColor(Theme.textColor);

        ImageView cleanImageView = findViewById(R.id.show_room_activity_clean_image_view);
        cleanImageView.setColorFilter(Theme.iconColor);

        fallbackView = findViewById(R.id.show_room_activity_fallback_view);
        fallbackView.setBackgroundColor(Theme.fallbackBackgroundColor);

        View removeView = findViewById(R.id.show_room_activity_remove_view);
        removeView.setOnClickListener(new ShowRoomClickListener(this, (byte) 10));

        TextView removeTextView = findViewById(R.id.show_room_activity_remove_text_view);
        Theme.setFont(removeTextView, Theme.removeFont);
        removeTextView.setTextColor(Color.RED);

        // Set before the controller is created, so data delivered during roomController.onCreate
        // can pass the updateContent guard if the activity is also resumed.
        initialized = true;

        roomController = new ShowRoomService(this, services, this, contactId);
        roomController.onCreate();
    }

    @Override
    public final void onDestroy() {

        // The controller is released before the base class tears down the activity.
        roomController.onDestroy();

        super.onDestroy();
    }

    @Override
    public final void onResume() {

        super.onResume();

        // Needs contentScrollView from onCreate, and the flag keeps the stretch to a single pass.
        if (contentScrollView != null && !layoutAdjusted) {
            layoutAdjusted = true;

            Rect windowRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
            // Before the first layout getHeight returns 0, so the window's visible height acts as
            // the floor; e.g. 900 px content in an 1800 px window becomes 1800 + 500 header = 2300
            // px, enough to scroll the content fully over the header.
            int contentHeight = contentView.getHeight();
            if (contentHeight < windowRect.height()) {
                contentHeight = windowRect.height();
            }
            contentView.getLayoutParams().height = contentHeight + headerHeight;
            // Posted to the scroll view, so the runnable runs after the layout pass that applies
            // the new height.
            contentScrollView.post(new DispatchRunnable3(this, (byte) 8));
        }

        // A cancellation seen while paused finishes the screen here; otherwise the views are
        // refreshed, since fields may have changed while not resumed.
        if (deleted) {

            finish();
        } else {

            updateContent();
        }
    }

    @Override
    public final void initViews() {

        // The header leaves room for the enlarged avatar above and below the base size.
        avatarSize = (int) (Theme.avatarExtraSize * Theme.avatarIncreaseRatio);
        // For example, avatarExtraSize 100 and ratio 1.5 give avatarSize 150; with avatarBaseSize
        // 200 the header is 200 + 300 = 500 px.
        headerHeight = Theme.avatarBaseSize + avatarSize * 2;
    }

    public final void updateContent() {

        // All three guards are needed: callbacks can deliver the contact before the views exist or
        // before resume, and onResume repeats the call.
        if (initialized && resumed && contact != null) {

            avatarView.setImageBitmap(avatarBitmap);
            identityTextView.setText(identityName);
            nameView.setText(contactName);
            identityAvatarView.setImageData(this, null, new RoundedBitmapTransform(defaultAvatar, 0.50f));

            Space space = contact.space;
            // Without a space, the space row keeps whatever text and placeholder it already shows.
            if (space != null) {
                spaceNameView.setText(space.getName());

                Profile profile = contact.space.profile;
                if (profile != null) {
                    profileNameView.setText(profile.getName());
                }

                // 14 dp in pixels using the system density, e.g. density 3 gives 42 px; every
                // entry gets the same value, so all corners round alike, and setCornerRadii reads
                // the first eight values.
                float radius = Resources.getSystem().getDisplayMetrics().density * 14.0f;
                float[] radii = new float[18];
                Arrays.fill(radii, radius);

                // With an avatar the image is fetched through the controller, with the radii and
                // code 8 passed to the callback; the placeholder's visibility is not changed on
                // this path.
                if (contact.space.hasAvatar()) {
                    roomController.getSpaceImage(contact.space, new MultiTaskCallback(this, radii, (byte) 8));
                } else {
                    noSpaceAvatarDrawable.setCornerRadii(radii);
                    spaceAvatarView.setVisibility(View.GONE);
                    noSpaceAvatarView.setVisibility(View.VISIBLE);
                    noSpaceAvatarTextView.setVisibility(View.VISIBLE);

                    String spaceName = contact.space.getName();
                    // An empty name leaves the previous letter; otherwise the first UTF-16
                    // character is upper-cased, so "garden" shows "G".
                    if (!spaceName.isEmpty()) {
                        noSpaceAvatarTextView.setText(spaceName.substring(0, 1).toUpperCase());
                    }
                }
                // Runs after either branch, so the placeholder tint follows the space colour even
                // when an image is requested.
                noSpaceAvatarDrawable.setColor(Theme.resolveColor(contact.space.getSpaceColor()));
            }

            if (application.activeCall == null && contact.getCapabilities().hasFlag(4)) {

                audioClickableView.setAlpha(1.0f);
            } else {

                audioClickableView.setAlpha(0.5f);
            }

            if (application.activeCall == null && contact.getCapabilities().hasFlag(5)) {

                videoClickableView.setAlpha(1.0f);
            } else {

                videoClickableView.setAlpha(0.5f);
            }

            // The admin row shows only with capability flag 2; GONE also removes its space in the
            // layout.
            if (contact.getCapabilities().hasFlag(2)) {
                adminView.setVisibility(View.VISIBLE);
            } else {
                adminView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onRequestStarted() {

        // Switches to the fallback layout: content and back button hidden, avatar shrunk back from
        // the enlarged header size to the base size, and requestLayout needed because the params
        // were changed directly.
        fallbackView.setVisibility(View.VISIBLE);
        backClickableView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        avatarView.getLayoutParams().width = Theme.avatarBaseSize;
        avatarView.getLayoutParams().height = Theme.avatarBaseSize;
        avatarView.requestLayout();
        resetStatusBar();
        setLoadingVisible(true);
    }

    @Override
    public final void onRequestCancelled(@NonNull UUID requestId) {

        // Cancellations for any other id are ignored.
        if (requestId.equals(contactId)) {

            deleted = true;
            // When not resumed, finishing waits for onResume, which checks deleted.
            if (resumed) {
                finish();
            }
        }
    }

    @Override
    public final void onBitmapLoaded(@NonNull Contact contact, @Nullable Bitmap bitmap) {

        // Stored before the validity test so both branches and later updateContent calls see it;
        // this method does not compare the id with contactId, unlike onBitmapFailed.
        this.contact = contact;

        if (contact.isValid()) {

            applyImmersiveStatusBar();

            contactName = contact.getName();
            avatarBitmap = bitmap;
            // A null bitmap falls back to the application's default avatar.
            if (avatarBitmap == null) {
                avatarBitmap = application.getDefaultAvatar();
            }
            identityName = contact.getIdentityName();
            // A missing identity name becomes the localized unknown-name string.
            if (identityName == null) {
                identityName = getString(R.string.application_unknown_name);
            }

            // This branch does not refresh the views itself; the identity image request is handed
            // a RoomBitmapConsumer with code 1.
            roomController.getIdentityImage(this.contact, new RoomBitmapConsumer(this, (byte) 1));
        } else {

            // An invalid contact gets the same fallback layout as onRequestStarted, plus unknown
            // avatars for both the contact and its identity.
            fallbackView.setVisibility(View.VISIBLE);
            backClickableView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            avatarView.getLayoutParams().width = Theme.avatarBaseSize;
            avatarView.getLayoutParams().height = Theme.avatarBaseSize;
            avatarView.requestLayout();
            resetStatusBar();
            setLoadingVisible(true);

            contactName = contact.getName();
            avatarBitmap = application.getUnknownAvatar();
            identityName = application.getString(R.string.application_unknown_name);
            defaultAvatar = application.getUnknownAvatar();

            // updateSpaceActions reads contact.space with no null check, so this path needs the
            // invalid contact to still carry a space.
            updateContent();
            updateSpaceActions();
        }
    }

    @Override
    public final void onBitmapFailed(@NonNull Contact contact, @Nullable Bitmap bitmap) {

        // Results for any contact other than the one this screen was opened for are dropped.
        if (!contact.id.equals(contactId)) {

            return;
        }

        this.contact = contact;
        if (contact.isValid()) {

            contactName = contact.getName();
            avatarBitmap = bitmap;
            if (avatarBitmap == null) {
                avatarBitmap = application.getDefaultAvatar();
            }
            identityName = contact.getIdentityName();
            if (identityName == null) {
                identityName = getString(R.string.application_unknown_name);
            }

            // Same flow as onBitmapLoaded's valid branch, but the consumer gets code 0.
            roomController.getIdentityImage(this.contact, new RoomBitmapConsumer(this, (byte) 0));
        } else {

            // Identical fallback to onBitmapLoaded's invalid branch, including the same space
            // precondition for updateSpaceActions.
            fallbackView.setVisibility(View.VISIBLE);
            backClickableView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            avatarView.getLayoutParams().width = Theme.avatarBaseSize;
            avatarView.getLayoutParams().height = Theme.avatarBaseSize;
            avatarView.requestLayout();
            resetStatusBar();
            setLoadingVisible(true);

            contactName = contact.getName();
            avatarBitmap = application.getUnknownAvatar();
            identityName = application.getString(R.string.application_unknown_name);
            defaultAvatar = application.getUnknownAvatar();

            updateContent();
            updateSpaceActions();
        }
    }

    public final void updateImage(@NonNull Connection2 member, @Nullable Bitmap bitmap) {

        // Linear scan by id that stops at the first match, so with duplicate ids only the first
        // entry changes; with no match nothing changes but the adapter is still notified.
        for (ImageRequest imageRequest : members) {
            if (member.id.equals(imageRequest.sourceItem.id)) {
                imageRequest.bitmap = bitmap;
                break;
            }
        }

        // A full notify rebinds every member view, not only the one whose bitmap changed.
        memberAdapter.notifyDataSetChanged();
    }

    public final void updateSpaceActions() {

        // Requires contact and contact.space to be non-null; without permission 3 the space row is
        // dimmed but keeps its click listener.
        if (!contact.space.hasPermission(3)) {
            spaceView.setAlpha(0.5f);
        } else {
            spaceView.setAlpha(1.0f);
        }

        // Same rule as onOverlayUpdate, except that here a contact must be present.
        if (application.activeCall == null && contact.getCapabilities().hasFlag(4)) {

            audioClickableView.setAlpha(1.0f);
        } else {

            audioClickableView.setAlpha(0.5f);
        }

        if (application.activeCall == null && contact.getCapabilities().hasFlag(5)) {

            videoClickableView.setAlpha(1.0f);
        } else {

            videoClickableView.setAlpha(0.5f);
        }
    }

    /** Scroll offset seen on the last scroll event, -1 before the first one (see ScrollSyncListener). */
    public float scrollPosition = -1;
    /** Size last given to the avatar while scrolling, -1 before the first event. */
    public float previewSize = -1;
    /** The scroll offset the avatar's full size stands for, and that full size. */
    public static float initialScrollPosition = 0;
    /**
     * Read once when the class is initialized, so it keeps Theme.displayWidth's value at that
     * moment.
     */
    public static float maxAvatarSize = Theme.displayWidth;

    /**
     * The room's members came: the list shows them, each with the avatar it has already.
     */
    public final void onFetchItems(@NonNull ArrayList contacts) {

        // Cleared first so a repeated fetch replaces the list instead of appending; each element
        // is cast to Connection2, so any other type throws ClassCastException, and bitmaps held by
        // earlier entries are dropped with them.
        members.clear();
        for (Object contact : contacts) {
            members.add(new ImageRequest((Connection2) contact));
        }
        // Notified once after the whole list is rebuilt, so the adapter never sees a half-filled
        // list.
        memberAdapter.notifyDataSetChanged();
    }
}
