/*
 * Shows the detail screen for one contact. onCreate sizes and wires the header, the action buttons
 * and the section rows from Theme values. It then reads the contact id from the launching intent
 * and creates a MigrationScannerService for it, passing this activity in. onBitmapLoaded and
 * onBitmapFailed copy the contact's name, avatar, identity name and description into fields.
 * updateView pushes those fields into the views only once the layout is ready, the activity is
 * resumed and a contact is set. The audio and video actions are dimmed to half alpha when a call
 * is active, the contact lacks a capability flag, or a call schedule excludes the current time.
 */
package org.evroren.twinme.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedImageView;
import org.evroren.twinme.utils.RoundedView;
import org.evroren.twinme.utils.coachmark.CoachMarkView;

import unnamed.BaseCallActivity;
import unnamed.BitmapLoadListener;
import unnamed.IdentityAvatarListener;
import unnamed.BitmapTarget;
import unnamed.CallScheduleTimeline;
import unnamed.Capabilities;
import unnamed.ClipboardHelper;
import unnamed.Contact;
import unnamed.ContactClickListener;
import unnamed.DateTimeRange;
import unnamed.DateTimeValue;
import unnamed.DispatchRunnable3;
import unnamed.DrawableUtils;
import org.evroren.evroren.util.UuidUtils;
import unnamed.LayoutListener;
import unnamed.MigrationScannerService;
import unnamed.MultiTaskCallback;
import unnamed.RoundedBitmapTransform;
import unnamed.ScrollSyncListener;
import unnamed.Theme;
import unnamed.TimeRange2;
import unnamed.TypedHolder;
import unnamed.CallState;

/**
 * Fields such as application, services and resumed, and helpers such as applyInsetsPadding,
 * setLoadingVisible and showConfirmationDialog, are not declared here and come through
 * BaseCallActivity. Implementing BitmapTarget lets showBitmap swap the large avatar directly.
 */
public class ShowContactActivity extends BaseCallActivity implements BitmapTarget {

    /**
     * Text colour for the profile name under the space name, set once in onCreate.
     */
    public static final int grayColor = Color.rgb(143, 150, 164);

    /**
     * Static, so every instance shares the value; initViews sets it to the display width plus
     * twice avatarPadding. onCreate reads it to size the avatar, so if initViews has not run, both
     * fields are 0 and the avatar gets size 0.
     */
    public static int headerHeight;
    public static int avatarPadding;

    /**
     * Becomes true only at the end of the view lookups in onCreate; refreshDisplayConfig,
     * onLayoutChanged and updateView return early until then, because the view fields are still
     * null.
     */
    public boolean mLayoutReady = false;
    /**
     * Set by onRequestCancelled; onResume finishes the activity when it is set, which covers a
     * cancel that arrived while the screen was not resumed.
     */
    public boolean mContactDeleted = false;
    public UUID mContactId;

    /**
     * Null until the first onBitmapLoaded or onBitmapFailed call; onOverlayUpdate, isScheduled and
     * showScheduleDialog check for null, but updateActionsAlpha does not.
     */
    @Nullable
    public Contact mContact;

    public float mAvatarScale = -1.0f;
    public float mAvatarAlpha = -1.0f;
    /**
     * Background of the placeholder tile shown when the contact's space has no avatar; updateView
     * changes its corner radii and colour each time it runs.
     */
    public GradientDrawable mNoSpaceAvatarDrawable;

    public View mBackClickableView;
    public View mContentView;
    public View mSpaceView;
    public RoundedImageView mSpaceAvatarView;
    public View mNoSpaceAvatarView;
    public TextView mNoSpaceAvatarTextView;
    public TextView mSpaceNameView;
    public TextView mProfileNameView;

    public View mIdentityView;
    public TextView mIdentityTitleView;
    public TextView mIdentityTextView;
    public CircularImageView mIdentityAvatarView;

    public View mAudioClickableView;
    public ImageView mAvatarView;
    public View mCertifiedHeaderImageView;

    public TextView mNameView;
    public TextView mDescriptionView;
    public RoundedView mAudioRoundedView;
    public TextView mAudioTextView;
    public View mVideoClickableView;
    public RoundedView mVideoRoundedView;
    public TextView mVideoTextView;
    public RoundedView mChatRoundedView;
    public TextView mChatTextView;

    public TextView mConversationsTitleView;
    public ImageView mShareContactImageView;
    public TextView mShareContactTextView;

    public View mCertifiedView;
    public ImageView mCertifiedImageView;
    public TextView mCertifiedTextView;
    public View mSettingsView;
    public TextView mSettingsTextView;
    public TextView mLastCallsTextView;
    public TextView mLastCallsTitleView;

    public TextView mFallbackMessageView;

    public View mFallbackView;
    @Nullable
    public CoachMarkView mCoachMarkView;
    public TextView mSettingsTitleView;
    public ImageView mNotificationsImageView;
    public TextView mNotificationsTextView;
    /**
     * Created as the last step of onCreate, and only when the intent carried a parsable contact
     * id; onDestroy disposes it if present.
     */
    @Nullable
    public MigrationScannerService spaceLoader;
    public TextView mFilesTextView;
    public ImageView mFilesImageView;
    public ImageView mCleanImageView;
    public TextView mCleanTextView;
    public ImageView mExportImageView;
    public TextView mExportTextView;
    public TextView mRemoveTextView;
    public ScrollView contentScrollView;
    public String contactName;
    public String contactDescription;
    public String identityName;
    public Bitmap avatarBitmap;
    /**
     * Bitmap shown in the small identity avatar through RoundedBitmapTransform in updateView; the
     * callbacks set it to the unknown avatar whenever no loader is available or the contact is
     * invalid.
     */
    public Bitmap defaultBitmap;
    /**
     * Makes onResume post its scroll runnable only once per instance, even though onResume runs on
     * every return to the screen.
     */
    public boolean scrollPosted = false;

    /**
     * Unlike onBitmapFailed, this stores the contact without comparing its id with mContactId. A
     * valid contact fills the display fields with fallbacks. When a loader exists, it requests the
     * identity avatar with listener code 0 and returns before updateView and updateActionsAlpha.
     * An invalid contact switches to the fallback layout and loads placeholder values.
     */
    @Override
    public final void onBitmapLoaded(@NonNull Contact loadedContact, @Nullable Bitmap bitmap) {
        mContact = loadedContact;
        if(loadedContact.isValid()) {
            this.applyImmersiveStatusBar();
            contactName = loadedContact.getName();
            avatarBitmap = bitmap;
            // A null bitmap means no contact avatar, so the application's default avatar is shown
            // instead.
            if (bitmap == null) {
                avatarBitmap = ShowContactActivity.this.application.getDefaultAvatar();
            }
            identityName = loadedContact.getIdentityName();
            if (identityName == null) {
                identityName = getString(R.string.application_unknown_name);
            }
            // The contact's own description wins, and the peer description is used only when it is
            // null or empty; for example, a description of "" with a peer description of "Hi"
            // displays "Hi".
            if (mContact.getDescription() == null || mContact.getDescription().isEmpty()) {
                contactDescription = mContact.getPeerDescription();
            } else {
                contactDescription = mContact.getDescription();
            }

            // Inside this class the loader is null only when onCreate did not create it; the
            // identity avatar then falls back to the unknown avatar, and the method continues to
            // updateView.
            if (spaceLoader != null) {
                spaceLoader.loadIdentityAvatar(mContact, new IdentityAvatarListener(ShowContactActivity.this, (byte) 0));
                return;
            } else {
                defaultBitmap = ShowContactActivity.this.application.getUnknownAvatar();
            }

        } else {
            // Same fallback layout as onRequestStarted, plus a title set from the contact's name
            // and unknown placeholders for both avatars and the identity name.
            mFallbackView.setVisibility(View.VISIBLE);
            mBackClickableView.setVisibility(View.GONE);
            mContentView.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = mAvatarView.getLayoutParams();
            // In fallback mode the avatar becomes a square of exactly the display width, instead
            // of headerHeight minus avatarPadding as set in onCreate.
            layoutParams.height = layoutParams.width = Theme.DISPLAY_WIDTH;
            mAvatarView.requestLayout();

            resetStatusBar();
            setLoadingVisible(true);
            setupBackButton(true);
            applyInsetsPadding(R.id.show_contact_activity_layout, R.id.show_contact_activity_tool_bar, R.id.show_contact_activity_fallback_view, Theme.TOOLBAR_COLOR, true);
            setTitle(mContact.getName());

            contactName = loadedContact.getName();
            avatarBitmap = ShowContactActivity.this.application.getUnknownAvatar();
            identityName = getString(R.string.application_unknown_name);
            defaultBitmap = ShowContactActivity.this.application.getUnknownAvatar();
        }

        updateView();

        updateActionsAlpha();
    }

    /**
     * Mirrors onBitmapLoaded with four differences. It ignores a contact whose id differs from
     * mContactId (and every contact while mContactId is null). It skips applyImmersiveStatusBar.
     * It passes listener code 1 instead of 0. On the invalid path it leaves the title unchanged.
     */
    @Override
    public final void onBitmapFailed(@NonNull Contact loadedContact, @Nullable Bitmap bitmap) {
        if (!loadedContact.id.equals(mContactId)) {
            return;
        }
        mContact = loadedContact;
        if(loadedContact.isValid()) {

            contactName = loadedContact.getName();
            avatarBitmap = bitmap;
            if (bitmap == null) {
                avatarBitmap = ShowContactActivity.this.application.getDefaultAvatar();
            }
            identityName = loadedContact.getIdentityName();
            if (identityName == null) {
                identityName = getString(R.string.application_unknown_name);
            }
            if (mContact.getDescription() == null || mContact.getDescription().isEmpty()) {
                contactDescription = mContact.getPeerDescription();
            } else {
                contactDescription = mContact.getDescription();
            }

            if (spaceLoader != null) {
                spaceLoader.loadIdentityAvatar(mContact, new IdentityAvatarListener(ShowContactActivity.this, (byte) 1));
                return;
            } else {
                defaultBitmap = ShowContactActivity.this.application.getUnknownAvatar();
            }

        } else {
            mFallbackView.setVisibility(View.VISIBLE);
            mBackClickableView.setVisibility(View.GONE);
            mContentView.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = mAvatarView.getLayoutParams();
            layoutParams.height = layoutParams.width = Theme.DISPLAY_WIDTH;
            mAvatarView.requestLayout();

            resetStatusBar();
            setLoadingVisible(true);
            setupBackButton(true);
            applyInsetsPadding(R.id.show_contact_activity_layout, R.id.show_contact_activity_tool_bar, R.id.show_contact_activity_fallback_view, Theme.TOOLBAR_COLOR, true);

            contactName = loadedContact.getName();
            avatarBitmap = ShowContactActivity.this.application.getUnknownAvatar();
            identityName = getString(R.string.application_unknown_name);
            defaultBitmap = ShowContactActivity.this.application.getUnknownAvatar();
        }

        updateView();

        updateActionsAlpha();
    }

    /**
     * Writes straight to the view, bypassing updateView's guards; because avatarBitmap is also
     * replaced, a later updateView keeps showing this bitmap.
     */
    @Override
    public final void showBitmap(Bitmap bitmap) {
        avatarBitmap = bitmap;
        mAvatarView.setImageBitmap(avatarBitmap);
    }

    /**
     * Only a cancel for this screen's contact counts. When the screen is resumed it closes now;
     * otherwise the flag makes the next onResume close it.
     */
    @Override
    public final void onRequestCancelled(@NonNull UUID requestId) {

        if (requestId.equals(mContactId)) {
            mContactDeleted = true;

            if (resumed) {
                finish();
            }
        }
    }

    /**
     * The padding is truncated to an int after scaling. For example, AVATAR_PADDING 10 with
     * WIDTH_RATIO 1.25 gives 12, and with DISPLAY_WIDTH 1080 headerHeight becomes 1080 + 24 =
     * 1104.
     */
    @Override
    public final void initViews() {

        avatarPadding = (int) (Theme.AVATAR_PADDING * Theme.WIDTH_RATIO);
        headerHeight = Theme.DISPLAY_WIDTH + 2 * avatarPadding;
    }

    /**
     * While a request is pending, the content, scroll view and back button are hidden behind the
     * fallback view with a loading indicator, and the avatar is reset to a display-width square.
     */
    @Override
    public final void onRequestStarted() {
        mFallbackView.setVisibility(View.VISIBLE);
        mBackClickableView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams = mAvatarView.getLayoutParams();
        layoutParams.height = layoutParams.width = Theme.DISPLAY_WIDTH;
        mAvatarView.requestLayout();

        resetStatusBar();
        setLoadingVisible(true);
        setupBackButton(true);
        applyInsetsPadding(R.id.show_contact_activity_layout, R.id.show_contact_activity_tool_bar, R.id.show_contact_activity_fallback_view, Theme.TOOLBAR_COLOR, true);

    }

    /**
     * Runs super first, then stops until the layout is ready. After that it recolours every text
     * and icon from the current Theme, except the remove label, which is always red.
     */
    @Override
    public final void refreshDisplayConfig() {
        super.refreshDisplayConfig();

        if (!mLayoutReady) {
            return;
        }

        mNameView.setTextColor(Theme.TEXT_COLOR);
        mDescriptionView.setTextColor(Theme.TEXT_COLOR);
        mChatRoundedView.setColor(Theme.CHAT_COLOR);
        mChatTextView.setTextColor(Theme.TEXT_COLOR);
        mVideoRoundedView.setColor(Theme.VIDEO_CALL_COLOR);
        mVideoTextView.setTextColor(Theme.TEXT_COLOR);
        mAudioRoundedView.setColor(Theme.AUDIO_CALL_COLOR);
        mAudioTextView.setTextColor(Theme.TEXT_COLOR);
        mIdentityTitleView.setTextColor(Theme.TEXT_COLOR);
        mIdentityTextView.setTextColor(Theme.TEXT_COLOR);
        mCertifiedTextView.setTextColor(Theme.TEXT_COLOR);
        mCertifiedImageView.setColorFilter(Theme.ICON_COLOR);
        mShareContactTextView.setTextColor(Theme.TEXT_COLOR);
        mShareContactImageView.setColorFilter(Theme.ICON_COLOR);
        mSettingsTitleView.setTextColor(Theme.TEXT_COLOR);
        mSettingsTextView.setTextColor(Theme.TEXT_COLOR);
        mNotificationsTextView.setTextColor(Theme.TEXT_COLOR);
        mNotificationsImageView.setColorFilter(Theme.ICON_COLOR);
        mLastCallsTitleView.setTextColor(Theme.TEXT_COLOR);
        mLastCallsTextView.setTextColor(Theme.TEXT_COLOR);
        mConversationsTitleView.setTextColor(Theme.TEXT_COLOR);
        mFilesTextView.setTextColor(Theme.TEXT_COLOR);
        mFilesImageView.setColorFilter(Theme.ICON_COLOR);
        mExportTextView.setTextColor(Theme.TEXT_COLOR);
        mExportImageView.setColorFilter(Theme.ICON_COLOR);
        mCleanTextView.setTextColor(Theme.TEXT_COLOR);
        mCleanImageView.setColorFilter(Theme.ICON_COLOR);
        mFallbackView.setBackgroundColor(Theme.FALLBACK_BACKGROUND_COLOR);
        mFallbackMessageView.setTextColor(Theme.TEXT_COLOR);
        mRemoveTextView.setTextColor(Color.RED);
    }

    /**
     * Only request code 1000 is handled. A null Intent or a missing share extra ends it quietly,
     * and a null parse result or missing mContactId opens nothing. Otherwise it opens the
     * conversation with this contact, carrying the picked contact's id as the share extra.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            String contactIdString = null;
            if (data != null) {
                contactIdString = data.getStringExtra("org.evroren.device.android.twinme.ShareContactId");
            }
            if (contactIdString == null) {
                return;
            }
            UUID contactId = UuidUtils.parse(contactIdString);
            if (contactId != null && mContactId != null) {
                Intent intent = new Intent(this, ConversationActivity.class);
                intent.putExtra("org.evroren.device.android.twinme.ContactId", mContactId.toString());
                intent.putExtra("org.evroren.device.android.twinme.ShareContactId", contactId.toString());
                startActivity(intent);
            }
        }
    }

    //
    // Override Activity methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Order matters: every view is looked up before mLayoutReady is set, and the loader is
        // created last, after every view field the callbacks use is assigned.
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        applyTheme(this.application);

        setContentView(R.layout.show_contact_activity);
        styleToolbar(R.id.show_contact_activity_tool_bar);
        setTitle(getString(R.string.application_name));
        setLoadingVisible(false);
        setupBackButton(true);

        setBackgroundColorValue(Theme.BACKGROUND_COLOR);

        // Here both view-id arguments are -1, whereas the fallback path passes the toolbar and
        // fallback view ids and the toolbar colour.
        applyInsetsPadding(R.id.show_contact_activity_layout, -1, -1, Theme.BACKGROUND_COLOR, true);
        mAvatarView = findViewById(R.id.show_contact_activity_avatar_view);
        ViewGroup.LayoutParams avatarLayoutParams = mAvatarView.getLayoutParams();
        // headerHeight minus avatarPadding equals the display width plus one padding; with the
        // example from initViews that is 1104 - 12 = 1092 pixels square.
        avatarLayoutParams.height = avatarLayoutParams.width = headerHeight - avatarPadding;

        mBackClickableView = findViewById(R.id.show_contact_activity_back_clickable_view);
        // Every clickable view gets its own ContactClickListener code: 0 back, 1 edit, 2 chat, 3
        // video, 4 audio, 5 identity, 6 certified, 7 share, 8 notifications, 9 settings, 10 badge,
        // 11 last calls, 12 space, 13 files, 14 export, 15 clean and 16 remove. The listener picks
        // its action from that code.
        mBackClickableView.setOnClickListener(new ContactClickListener(this, (byte) 0));
        mBackClickableView.getLayoutParams().height = Theme.BACK_BUTTON_HEIGHT;
        // The cast requires the parent layout to give this view MarginLayoutParams; any other kind
        // would throw ClassCastException. The same holds for every MarginLayoutParams cast below.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mBackClickableView.getLayoutParams();
        marginParams.leftMargin = Theme.BACK_BUTTON_LEFT_MARGIN;
        marginParams.topMargin = Theme.BACK_BUTTON_TOP_MARGIN;

        RoundedView roundedView = findViewById(R.id.show_contact_activity_back_rounded_view);
        roundedView.setColor(Theme.BACK_BUTTON_COLOR);

        mContentView = findViewById(R.id.show_contact_activity_content_view);
        // The content panel starts at the bottom of the header, raised by CONTENT_VIEW_OFFSET so
        // that it overlaps the avatar.
        mContentView.setY(headerHeight - Theme.CONTENT_VIEW_OFFSET);
        View slideMarkView = findViewById(R.id.show_contact_activity_slide_mark_view);
        ViewGroup.LayoutParams slideMarkParams = slideMarkView.getLayoutParams();
        slideMarkParams.width = Theme.SLIDE_MARK_WIDTH;
        slideMarkParams.height = Theme.SLIDE_MARK_HEIGHT;
        GradientDrawable slideMarkDrawable = DrawableUtils.newGradientDrawable();
        DrawableUtils.setColor(244, 244, 244, slideMarkDrawable, 0);
        slideMarkView.setBackground(slideMarkDrawable);
        // A corner radius of half the mark's height makes its ends fully round; the value this
        // helper returns is then used as the mark's margin params for the top margin.
        ViewGroup.MarginLayoutParams slideMarkMarginParams = (ViewGroup.MarginLayoutParams) DrawableUtils.setCornerRadius(Theme.SLIDE_MARK_HEIGHT / 2f, Resources.getSystem().getDisplayMetrics().density, slideMarkDrawable, slideMarkView);
        slideMarkMarginParams.topMargin = Theme.SLIDE_MARK_TOP_MARGIN;

        contentScrollView = (ScrollView) findViewById(R.id.show_contact_activity_content_scroll_view);
        contentScrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(this, (byte) 9));

        mNameView = findViewById(R.id.show_contact_activity_name_view);

        mCertifiedHeaderImageView = findViewById(R.id.show_contact_activity_certified_header_image_view);
        ViewGroup.LayoutParams lparam = mCertifiedHeaderImageView.getLayoutParams();
        // 34 scaled by HEIGHT_RATIO is the header icon's height; updateView subtracts the same
        // amount from the name's width when the icon is shown.
        lparam.height = (int) (34f * Theme.HEIGHT_RATIO);

        View contentHeaderView = findViewById(R.id.show_contact_activity_content_header_view);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentHeaderView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.HEADER_TOP_MARGIN;

        View editClickableView = findViewById(R.id.show_contact_activity_edit_clickable_view);
        editClickableView.setOnClickListener(new ContactClickListener(this, (byte) 1));
        editClickableView.getLayoutParams().height = Theme.EDIT_BUTTON_HEIGHT;
        ImageView editImageView = findViewById(R.id.show_contact_activity_edit_image_view);
        editImageView.setColorFilter(Theme.MAIN_COLOR);

        mDescriptionView = findViewById(R.id.show_contact_activity_description_view);

        View actionView = findViewById(R.id.show_contact_activity_action_view);
        marginParams = (ViewGroup.MarginLayoutParams) actionView.getLayoutParams();
        marginParams.topMargin = Theme.ACTION_VIEW_TOP_MARGIN;

        View chatClickableView = findViewById(R.id.show_contact_activity_chat_clickable_view);
        chatClickableView.setOnClickListener(new ContactClickListener(this, (byte) 2));
        chatClickableView.getLayoutParams().height = Theme.ACTION_BUTTON_HEIGHT;

        mChatRoundedView = findViewById(R.id.show_contact_activity_chat_rounded_view);
        mChatTextView = findViewById(R.id.show_contact_activity_chat_text_view);

        mVideoClickableView = findViewById(R.id.show_contact_activity_video_clickable_view);
        mVideoClickableView.setOnClickListener(new ContactClickListener(this, (byte) 3));
        mVideoClickableView.getLayoutParams().height = Theme.ACTION_BUTTON_HEIGHT;

        mVideoRoundedView = findViewById(R.id.show_contact_activity_video_rounded_view);
        mVideoTextView = findViewById(R.id.show_contact_activity_video_text_view);

        mAudioClickableView = findViewById(R.id.show_contact_activity_audio_clickable_view);
        mAudioClickableView.setOnClickListener(new ContactClickListener(this, (byte) 4));
        mAudioClickableView.getLayoutParams().height = Theme.ACTION_BUTTON_HEIGHT;

        mAudioRoundedView = findViewById(R.id.show_contact_activity_audio_rounded_view);
        // Only the audio button is coloured here as well; chat and video get their colours solely
        // from refreshDisplayConfig.
        mAudioRoundedView.setColor(Theme.AUDIO_CALL_COLOR);
        mAudioTextView = findViewById(R.id.show_contact_activity_audio_text_view);

        mIdentityView = findViewById(R.id.show_contact_activity_identity_view);
        mIdentityView.setOnClickListener(new ContactClickListener(this, (byte) 5));
        mIdentityView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) mIdentityView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.SECTION_ITEM_TOP_MARGIN;

        mIdentityTitleView = findViewById(R.id.show_contact_activity_identity_title_view);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) mIdentityTitleView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.SECTION_TITLE_TOP_MARGIN;

        mIdentityTextView = findViewById(R.id.show_contact_activity_identity_text_view);
        mIdentityAvatarView = findViewById(R.id.show_contact_activity_identity_avatar_view);

        mCertifiedView = findViewById(R.id.show_contact_activity_certified_view);
        mCertifiedView.setOnClickListener(new ContactClickListener(this, (byte) 6));
        mCertifiedView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        mCertifiedTextView = findViewById(R.id.show_contact_activity_certified_text_view);

        mCertifiedImageView = findViewById(R.id.show_contact_activity_certified_image_view);

        View shareContactView = findViewById(R.id.show_contact_activity_share_contact_view);
        shareContactView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        shareContactView.setOnClickListener(new ContactClickListener(this, (byte) 7));
        mShareContactTextView = findViewById(R.id.show_contact_activity_share_contact_text_view);

        mShareContactImageView = findViewById(R.id.show_contact_activity_share_contact_image_view);

        mSettingsTitleView = findViewById(R.id.show_contact_activity_settings_title_view);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) mSettingsTitleView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.SECTION_TITLE_TOP_MARGIN;

        View notificationsView = findViewById(R.id.show_contact_activity_notifications_view);
        notificationsView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) notificationsView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.SECTION_ITEM_TOP_MARGIN;
        notificationsView.setOnClickListener(new ContactClickListener(this, (byte) 8));
        mNotificationsTextView = findViewById(R.id.show_contact_activity_notifications_text_view);

        mNotificationsImageView = findViewById(R.id.show_contact_activity_notifications_image_view);

        mSettingsView = findViewById(R.id.show_contact_activity_settings_view);
        mSettingsView.setOnClickListener(new ContactClickListener(this, (byte) 9));
        mSettingsView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        mSettingsTextView = findViewById(R.id.show_contact_activity_settings_text_view);

        //New feature bubble
        float density = Resources.getSystem().getDisplayMetrics().density;
        // A radius of 11 dp converted to pixels; RoundRectShape takes eight values, an x and y
        // radius for each of the four corners.
        float radius = 11.0f * density;
        float[] outerR = new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
        TextView notifBox = findViewById(R.id.show_contact_activity_settings_new_feature_title);
        Theme.applyFont(notifBox, Theme.FONT_BADGE);
        notifBox.setTextColor(Color.WHITE);
        notifBox.setPadding(Theme.BADGE_PADDING, 0, Theme.BADGE_PADDING, 0);
        notifBox.setOnClickListener(new ContactClickListener(this, (byte) 10));
        notifBox.getLayoutParams().height = Theme.BADGE_HEIGHT;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) notifBox.getLayoutParams();
        // A negative top margin of half the badge height lifts the badge so it straddles the row's
        // top edge, for example -20 for a 40-pixel badge. The negative side margins let it extend
        // past its neighbours.
        marginLayoutParams.topMargin = -(int)(Theme.BADGE_HEIGHT * 0.5f);
        marginLayoutParams.leftMargin = -Theme.BADGE_SIDE_MARGIN;
        marginLayoutParams.rightMargin = -Theme.BADGE_SIDE_MARGIN;
        ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        sd.getPaint().setColor(Theme.MAIN_COLOR);
        notifBox.setBackground(sd);

        mLastCallsTitleView = findViewById(R.id.show_contact_activity_last_calls_title_view);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) mLastCallsTitleView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.SECTION_TITLE_TOP_MARGIN;

        View lastCallsView = findViewById(R.id.show_contact_activity_last_calls_view);
        lastCallsView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) lastCallsView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.SECTION_ITEM_TOP_MARGIN;
        lastCallsView.setOnClickListener(new ContactClickListener(this, (byte) 11));
        mLastCallsTextView = findViewById(R.id.show_contact_activity_last_calls_text_view);

        mSpaceView = findViewById(R.id.show_contact_activity_space_view);
        mSpaceView.setOnClickListener(new ContactClickListener(this, (byte) 12));
        mSpaceView.getLayoutParams().height = (int) (120f * Theme.HEIGHT_RATIO);

        mSpaceAvatarView = findViewById(R.id.show_contact_activity_space_avatar_view);

        mNoSpaceAvatarView = findViewById(R.id.show_contact_activity_no_space_avatar_view);
        mNoSpaceAvatarDrawable = new GradientDrawable();
        // mutate() gives the drawable its own state, so the colour and radius changes made later
        // in updateView affect only this placeholder.
        mNoSpaceAvatarDrawable.mutate();
        mNoSpaceAvatarDrawable.setColor(Theme.PLACEHOLDER_COLOR);
        mNoSpaceAvatarDrawable.setShape(GradientDrawable.RECTANGLE);
        mNoSpaceAvatarView.setBackground(mNoSpaceAvatarDrawable);
        mNoSpaceAvatarTextView = findViewById(R.id.show_contact_activity_no_space_avatar_text_view);
        mNoSpaceAvatarTextView.setTypeface(Theme.FONT_LARGE_BOLD.typeface);
        mNoSpaceAvatarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_LARGE_BOLD.size);
        mNoSpaceAvatarTextView.setTextColor(Color.WHITE);

        mSpaceNameView = findViewById(R.id.show_contact_activity_space_name_view);
        mSpaceNameView.setTypeface(Theme.FONT_SPACE_NAME.typeface);
        mSpaceNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_SPACE_NAME.size);
        mSpaceNameView.setTextColor(Theme.TEXT_COLOR);

        mProfileNameView = findViewById(R.id.show_contact_activity_profile_name_view);
        mProfileNameView.setTypeface(Theme.FONT_PROFILE_NAME.typeface);
        mProfileNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_PROFILE_NAME.size);
        mProfileNameView.setTextColor(grayColor);

        mConversationsTitleView = findViewById(R.id.show_contact_activity_conversations_title_view);
        mConversationsTitleView.setTextColor(Theme.TEXT_COLOR);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) mConversationsTitleView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.SECTION_TITLE_TOP_MARGIN;

        View filesView = findViewById(R.id.show_contact_activity_files_view);
        filesView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) filesView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.SECTION_ITEM_TOP_MARGIN;
        filesView.setOnClickListener(new ContactClickListener(this, (byte) 13));
        mFilesTextView = findViewById(R.id.show_contact_activity_files_text_view);
        mFilesImageView = findViewById(R.id.show_contact_activity_files_image_view);

        View exportView = findViewById(R.id.show_contact_activity_export_view);
        exportView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        exportView.setOnClickListener(new ContactClickListener(this, (byte) 14));
        mExportTextView = findViewById(R.id.show_contact_activity_export_text_view);
        mExportImageView = findViewById(R.id.show_contact_activity_export_image_view);

        View cleanView = findViewById(R.id.show_contact_activity_clean_view);
        cleanView.getLayoutParams().height = Theme.SECTION_ITEM_HEIGHT;
        cleanView.setOnClickListener(new ContactClickListener(this, (byte) 15));

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, cleanView, (byte) 2));

        mCleanTextView = findViewById(R.id.show_contact_activity_clean_text_view);
        mCleanImageView = findViewById(R.id.show_contact_activity_clean_image_view);

        mFallbackView = findViewById(R.id.show_contact_activity_fallback_view);
        mFallbackView.setBackgroundColor(Theme.FALLBACK_BACKGROUND_COLOR);

        mFallbackMessageView = findViewById(R.id.show_contact_activity_fallback_message_view);

        View removeView = findViewById(R.id.show_contact_activity_remove_view);
        removeView.setOnClickListener(new ContactClickListener(this, (byte) 16));
        mRemoveTextView = findViewById(R.id.show_contact_activity_remove_text_view);

        mCoachMarkView = findViewById(R.id.show_contact_activity_coach_mark_view);
        mCoachMarkView.setOnCoachMarkViewListener(new TypedHolder(this, (byte) 27));

        // From here on the guarded methods may touch the views; the next two calls apply the
        // current fonts and colours once before any contact data arrives.
        mLayoutReady = true;

        onLayoutChanged();
        refreshDisplayConfig();

        // A null id, whether the extra is absent or unparsable, ends the activity before the
        // loader is created, so spaceLoader stays null and no callbacks are set up.
        mContactId = UuidUtils.parse(intent.getStringExtra("org.evroren.device.android.twinme.ContactId"));
        if (mContactId == null) {
            finish();
            return;
        }

        spaceLoader = new MigrationScannerService(this, this.services, this, mContactId);
    }

    @Override
    public final void onDestroy() {

        // The loader exists only when onCreate got a valid id, hence the null check before
        // disposing it ahead of super.onDestroy.
        if (spaceLoader != null) {
            spaceLoader.dispose();
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {

        // The delayed runnable with code 5 is posted to the scroll view only once; later resumes
        // skip it through scrollPosted.
        super.onResume();

        if (contentScrollView != null && !scrollPosted) {
            scrollPosted = true;
            contentScrollView.post(new DispatchRunnable3(this, (byte) 5));
        }

        // updateView requires resumed, so data delivered by a callback while that check failed is
        // shown by this call.
        if (mContactDeleted) {
            finish();

        } else {
            updateView();
        }
    }

    /**
     * Applies the Theme fonts to the text views, and does nothing before onCreate has finished the
     * lookups.
     */
    @Override
    public final void onLayoutChanged() {

        if (!mLayoutReady) {
            return;
        }

        Theme.applyFont(mNameView, Theme.FONT_LARGE_BOLD);
        Theme.applyFont(mDescriptionView, Theme.FONT_DESCRIPTION);
        Theme.applyFont(mChatTextView, Theme.FONT_ACTION);
        Theme.applyFont(mVideoTextView, Theme.FONT_ACTION);
        Theme.applyFont(mAudioTextView, Theme.FONT_ACTION);
        Theme.applyFont(mIdentityTitleView, Theme.FONT_SECTION_TITLE);
        Theme.applyFont(mIdentityTextView, Theme.FONT_ITEM);
        Theme.applyFont(mCertifiedTextView, Theme.FONT_ITEM);
        Theme.applyFont(mShareContactTextView, Theme.FONT_ITEM);
        Theme.applyFont(mSettingsTitleView, Theme.FONT_SECTION_TITLE);
        Theme.applyFont(mNotificationsTextView, Theme.FONT_ITEM);
        Theme.applyFont(mSettingsTextView, Theme.FONT_ITEM);
        Theme.applyFont(mLastCallsTitleView, Theme.FONT_SECTION_TITLE);
        Theme.applyFont(mLastCallsTextView, Theme.FONT_ITEM);
        Theme.applyFont(mConversationsTitleView, Theme.FONT_SECTION_TITLE);
        Theme.applyFont(mFilesTextView, Theme.FONT_ITEM);
        Theme.applyFont(mExportTextView, Theme.FONT_ITEM);
        Theme.applyFont(mCleanTextView, Theme.FONT_ITEM);
        Theme.applyFont(mFallbackMessageView, Theme.FONT_ITEM);
        Theme.applyFont(mRemoveTextView, Theme.FONT_ITEM);
    }

    /**
     * Because && binds tighter than ||, the contact test reads "no contact, or flag and peer".
     * With no active call and no contact loaded yet, both buttons are fully opaque, since
     * isScheduled returns false for a null contact. Flag 4 governs audio here and flag 5 governs
     * video.
     */
    @Override
    public final void onOverlayUpdate() {

        if (this.application.activeCall == null && (mContact == null || (mContact.getCapabilities().hasFlag(4)) && mContact.hasPeer()) && !isScheduled()) {
            mAudioClickableView.setAlpha(1.0f);
        } else {
            mAudioClickableView.setAlpha(0.5f);
        }

        if (this.application.activeCall == null && (mContact == null || (mContact.getCapabilities().hasFlag(5)) && mContact.hasPeer()) && !isScheduled()) {
            mVideoClickableView.setAlpha(1.0f);
        } else {
            mVideoClickableView.setAlpha(0.5f);
        }
    }

    /**
     * Dereferences mContact without a check, so it must run only after mContact is set; the two
     * callbacks call it right after assigning it.
     */
    public final void updateActionsAlpha() {
        // The space row is dimmed only when the contact has a space lacking permission 3; having
        // no space at all keeps it opaque.
        if (mContact.space != null && !mContact.space.hasPermission(3)) {
            mSpaceView.setAlpha(0.5f);
        } else {
            mSpaceView.setAlpha(1.0f);
        }

        // Unlike updateView and onOverlayUpdate, these checks do not require the contact to have a
        // peer.
        if (this.application.activeCall == null && (mContact.getCapabilities().hasFlag(4)) && !isScheduled()) {
            mAudioClickableView.setAlpha(1.0f);
        } else {
            mAudioClickableView.setAlpha(0.5f);
        }

        if (this.application.activeCall == null && (mContact.getCapabilities().hasFlag(5)) && !isScheduled()) {
            mVideoClickableView.setAlpha(1.0f);
        } else {
            mVideoClickableView.setAlpha(0.5f);
        }
    }

    // True when the contact restricts calls to a schedule and the current time is outside of it.
    public final boolean isScheduled() {

        // Returns false when there is no contact, no schedule or a disabled schedule. Every read
        // of the schedule is preceded by parse() on the capabilities.
        CallScheduleTimeline state = null;
        if (mContact != null) {
            Capabilities capabilities = mContact.getCapabilities();
            capabilities.parse();
            state = capabilities.schedule;
        }

        if (state != null) {
            Capabilities capabilities = mContact.getCapabilities();
            capabilities.parse();
            if (capabilities.schedule.enabled) {
                capabilities = mContact.getCapabilities();
                capabilities.parse();
                return !capabilities.schedule.isInSchedule();
            }
        }
        return false;
    }

    /**
     * Requires both a contact and an id, and shows a toast when the contact has no peer. The call
     * is started only under the same conditions as the video button. A missing flag 5 gives a
     * toast, and a schedule that excludes now opens the schedule dialog. With flag 5 set, an
     * active call and no schedule block, nothing happens at all.
     */
    public final void certifyContact(boolean videoCall) {
        if (mContact == null || mContactId == null) {
            return;
        }
        if (!mContact.hasPeer()) {
            Toast.makeText(this, R.string.show_contact_view_pending_message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.application.activeCall == null && (mContact.getCapabilities().hasFlag(5)) && !isScheduled()) {
            Intent intent = new Intent();
            // The caller's videoCall value travels only in this extra; the call mode is always an
            // outgoing video call.
            intent.putExtra("org.evroren.device.android.twinme.CertifyByVideoCall", videoCall);
            intent.putExtra("org.evroren.device.android.twinme.ContactId", mContactId.toString());
            intent.putExtra("org.evroren.device.android.twinme.CallMode", CallState.OUTGOING_VIDEO_CALL);
            intent.setClass(this, CallActivity.class);
            startActivity(intent);
        } else if (!mContact.getCapabilities().hasFlag(5)){
            Toast.makeText(this, R.string.application_not_authorized_operation_by_your_contact, Toast.LENGTH_SHORT).show();
        } else if (isScheduled()) {
            showScheduleDialog();
        }
    }

    /**
     * Shows nothing when the contact or its schedule is missing. Otherwise only the first time
     * range is described: a DateTimeRange on a single date uses the from-to template with the day,
     * start time and end time. Dates that differ give the two date-times joined by a space. Any
     * other range type, or an empty list, gives the generic schedule message.
     */
    public final void showScheduleDialog() {

        CallScheduleTimeline state = null;
        if (mContact != null) {
            Capabilities capabilities = mContact.getCapabilities();
            capabilities.parse();
            state = capabilities.schedule;
        }

        if (state != null) {
            TimeRange2 timeRange = state.getTimeRanges().isEmpty() ? null : (TimeRange2) state.getTimeRanges().get(0);
            String message;
            if (timeRange instanceof DateTimeRange) {
                DateTimeRange dateTimeRange = (DateTimeRange) timeRange;
                DateTimeValue start = dateTimeRange.start;
                DateTimeValue end = dateTimeRange.end;

                if (start.date.equals(end.date)) {
                    message = String.format(getString(R.string.show_call_view_schedule_from_to),
                            start.formatDay(), start.formatTime(this), end.formatTime(this));
                } else {
                    message = String.format("%1$s %2$s",
                            start.formatDateTime(this), end.formatDateTime(this));
                }
            } else {
                message = getString(R.string.show_call_view_schedule_message);
            }

            showConfirmationDialog(R.id.show_contact_activity_layout, getString(R.string.show_call_view_schedule_call),
                    message, true, null);
        }
    }

    public final void updateView() {

        // All three conditions are needed: views exist, the screen is resumed, and a contact has
        // arrived; otherwise the call is a no-op and onResume or a later callback refreshes the
        // screen.
        if (mLayoutReady && resumed && mContact != null) {
            mAvatarView.setImageBitmap(avatarBitmap);
            mIdentityTextView.setText(identityName);
            mNameView.setText(contactName);

            // A null or empty description removes the view from the layout instead of leaving an
            // empty line.
            if (contactDescription != null && !contactDescription.isEmpty()) {
                mDescriptionView.setText(contactDescription);
                mDescriptionView.setVisibility(View.VISIBLE);
            } else {
                mDescriptionView.setVisibility(View.GONE);
            }

            mIdentityAvatarView.setImageData(this, null, new RoundedBitmapTransform(defaultBitmap, 0.5f));

            if (mContact.space != null) {
                mSpaceNameView.setText(mContact.space.getName());
                if (mContact.space.profile != null) {
                    mProfileNameView.setText(mContact.space.profile.getName());
                }

                // A radius of 14 dp converted to pixels fills the array, which goes both to the
                // space-avatar callback and to the placeholder drawable.
                float density = Resources.getSystem().getDisplayMetrics().density;
                float radius = 14.0f * density;
                float[] outerR = new float[18];
                Arrays.fill(outerR, radius);
                if (mContact.space.hasAvatar()) {
                    mSpaceAvatarView.setVisibility(View.VISIBLE);
                    mNoSpaceAvatarView.setVisibility(View.GONE);
                    mNoSpaceAvatarTextView.setVisibility(View.GONE);
                    spaceLoader.loadSpaceAvatar(mContact.space, new MultiTaskCallback(this, outerR, (byte) 5));
                } else {
                    mNoSpaceAvatarDrawable.setCornerRadii(outerR);
                    mSpaceAvatarView.setVisibility(View.GONE);
                    mNoSpaceAvatarView.setVisibility(View.VISIBLE);
                    mNoSpaceAvatarTextView.setVisibility(View.VISIBLE);
                    String spaceName = mContact.space.getName();
                    // An empty space name leaves whatever initial the placeholder showed before;
                    // otherwise the first character is upper-cased, for example "work" shows "W".
                    if (!spaceName.isEmpty()) {
                        mNoSpaceAvatarTextView.setText(spaceName.substring(0, 1).toUpperCase());
                    }
                }
                // The placeholder colour is updated even when the real space avatar is shown
                // instead.
                mNoSpaceAvatarDrawable.setColor(ClipboardHelper.parseColor(Theme.MAIN_COLOR, mContact.space.getSpaceColor()));
            }

            // Here the buttons also need the contact to have a peer; a contact still waiting for
            // its peer keeps both at half alpha.
            if (this.application.activeCall == null && (mContact.getCapabilities().hasFlag(4)) && mContact.hasPeer() && !isScheduled()) {
                mAudioClickableView.setAlpha(1.0f);
            } else {
                mAudioClickableView.setAlpha(0.5f);
            }

            if (this.application.activeCall == null && (mContact.getCapabilities().hasFlag(5)) && mContact.hasPeer() && !isScheduled()) {
                mVideoClickableView.setAlpha(1.0f);
            } else {
                mVideoClickableView.setAlpha(0.5f);
            }

            if (!mContact.hasPeer()) {
                mIdentityView.setAlpha(0.5f);
            } else {
                mIdentityView.setAlpha(1.0f);
            }

            // Level 1 hides the certification row and the header icon, level 5 shows the certified
            // row and header icon, and any other level shows the to-be-certified row. The name's
            // maximum width is two thirds of the display, less the icon's margin and height when
            // the icon shows. At 1080 pixels with both ratios 1 that is 720, or 720.036 - 20 - 34
            // truncated to 666.
            int mContactTwincodeInboundCheckResult = mContact.getCertificationLevel();
            if (mContactTwincodeInboundCheckResult == 1) {
                mCertifiedView.setVisibility(View.GONE);
                mCertifiedHeaderImageView.setVisibility(View.GONE);
                mNameView.setMaxWidth((int) (Theme.DISPLAY_WIDTH * 0.6667f));
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCertifiedHeaderImageView.getLayoutParams();
                lp.leftMargin = 0;
                // The left margin and the start margin are both reset, so the spacing goes away in
                // either layout direction.
                lp.setMarginStart(0);
            } else {
                mCertifiedView.setVisibility(View.VISIBLE);

                mContactTwincodeInboundCheckResult = mContact.getCertificationLevel();
                if (mContactTwincodeInboundCheckResult == 5) {
                    mCertifiedTextView.setText(getString(R.string.authentified_relation_view_title));
                    mCertifiedImageView.setImageDrawable(getResources().getDrawable(R.drawable.authentified_relation_icon, null));
                    mCertifiedImageView.setColorFilter(Color.TRANSPARENT);
                    mCertifiedHeaderImageView.setVisibility(View.VISIBLE);
                    mNameView.setMaxWidth((int) (Theme.DISPLAY_WIDTH * 0.6667f - 20f * Theme.WIDTH_RATIO - 34f * Theme.HEIGHT_RATIO));
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCertifiedHeaderImageView.getLayoutParams();
                    lp.leftMargin =(int) (20f * Theme.WIDTH_RATIO);
                    lp.setMarginStart((int)(20f * Theme.WIDTH_RATIO));
                } else {
                    mCertifiedTextView.setText(getString(R.string.authentified_relation_view_to_be_certified_title));
                    mCertifiedImageView.setImageDrawable(getResources().getDrawable(R.drawable.authentified_relation_grey_icon, null));
                    mCertifiedHeaderImageView.setVisibility(View.GONE);
                    mNameView.setMaxWidth((int) (Theme.DISPLAY_WIDTH * 0.6667f));
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCertifiedHeaderImageView.getLayoutParams();
                    lp.leftMargin = 0;
                    lp.setMarginStart(0);
                }
            }
        }
    }

    /** Scroll offset seen on the last scroll event, -1 before the first one (see ScrollSyncListener). */
    public float scrollPosition = -1;
    /** Size last given to the avatar while scrolling, -1 before the first event. */
    public float previewSize = -1;
    /** The scroll offset the avatar's full size stands for, and that full size. */
    public static float initialScrollPosition = 0;
    /**
     * A static initializer reads Theme.displayWidth once, when the class loads; later changes to
     * that value do not reach this field.
     */
    public static float maxAvatarSize = Theme.displayWidth;
}
