/*
 * Shows one space's details: a header avatar, the space name and description on a content card
 * that scrolls over the header, and rows for settings, contacts, the secret switch, export and
 * clean actions. onCreate sizes and styles the views from Theme and from the static metrics that
 * initViews computes, then builds a ShowSpaceController for the space id read from the intent. The
 * controller and its listeners call back into onImageReady and updateSpace, which store the space,
 * its avatar and its display name and then ask the controller for the profile image. refreshView
 * fills the views from that stored state. saveNotificationSettings writes the secret switch back
 * through the controller, first moving the current space away when it is the one being made
 * secret.
 */
package org.evroren.twinme.ui.spaces;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.EditProfileActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedView;
import org.evroren.twinme.utils.SwitchView;

import unnamed.SecretLongClickListener;
import unnamed.LayoutListener;
import unnamed.BitmapCallback;
import unnamed.DrawableUtils;
import unnamed.BaseCallActivity;
import unnamed.PlayerEventListener;
import unnamed.Space;
import unnamed.SpaceActionConfirmView;
import unnamed.Theme;
import unnamed.DispatchRunnable3;
import unnamed.SettingsCheckListener;
import unnamed.ScrollSyncListener;
import unnamed.ServerConnection;
import unnamed.SpaceTimeoutInfo;
import unnamed.ShowSpaceClickListener;
import unnamed.RoundedBitmapTransform;
import unnamed.SpaceUpdateListener;
import unnamed.CreateProfilePromptListener;
import unnamed.ShowSpaceController;

public class ShowSpaceActivity extends BaseCallActivity implements PlayerEventListener, BitmapCallback {

    /**
     * Grey used for the space name text in onCreate, in place of a Theme colour.
     */
    public static final int defaultTextColor = Color.rgb(0x8C, 0x9F, 0xAF);

    /**
     * Parsed from the intent extra in onCreate and stays null when that extra is absent. It is
     * passed to ShowSpaceController, and setMode(0) calls toString on it, so it must be set before
     * that call.
     */
    public UUID spaceId;

    /**
     * Built as the last step of onCreate and disposed in onDestroy. It supplies item counts, the
     * items list, profile images, request ids and the twinme context used to update spaces.
     */
    public ShowSpaceController spaceService;

    /**
     * Dimming layer behind menuSelectValueView; onFinished and setMode hide both views together.
     */
    public View overlayView;
    /**
     * Settings and contacts rows. refreshView sets their alpha to 0.5 when the space has no
     * profile, or, for contacts, when too few items are counted.
     */
    public View settingsLayoutView;
    public View contactsLayoutView;
    public ScrollView contentScrollView;
    public View contentView;
    public View contentHeaderView;
    public ImageView avatarView;
    public TextView nameView;
    public TextView descriptionView;

    public TextView identityTextView;
    public ImageView twincodeIconView;
    public TextView twincodeTitleView;

    public View secretView;
    public SwitchView secretCheckbox;
    public CircularImageView identityAvatarView;

    /**
     * Space, avatar and display name are written by updateSpace and onImageReady and read by
     * refreshView, showSecretConfirm and saveNotificationSettings. Each of those readers expects
     * the space to be set first.
     */
    public Space space;
    public Bitmap spaceAvatar;

    /**
     * The profile's name when the space has a profile, otherwise the localized unknown-name
     * string.
     */
    public String spaceName;

    public MenuSelectValueView menuSelectValueView;

    /**
     * Static metrics that initViews recomputes from Theme. They are shared by every instance, and
     * onCreate and onResume read them to place the header, avatar and content card.
     */
    public static int headerHeight;
    public static int avatarSize;
    public static int contentOverlap;

    /**
     * Handed to the RoundedBitmapTransform that refreshView builds for the identity avatar.
     */
    public Bitmap backgroundBitmap;

    /**
     * Becomes true at the end of onCreate, once every view field is assigned. refreshView does
     * nothing before then, and onWindowFocusChanged records focus only after it.
     */
    public boolean layoutReady = false;
    public boolean hasWindowFocus = false;
    /**
     * Makes the content height adjustment in onResume run once per activity instance and not on
     * every resume.
     */
    public boolean scrollInitialized = false;
    public float touchStartX = -1;
    public float touchStartY = -1;
    /**
     * When true, the next onResume finishes the activity after its scroll setup.
     */
    public boolean finishOnResume = false;

    /**
     * Timeout events from the player interface are ignored here.
     */
    @Override
    public final void onEventReceived(SpaceTimeoutInfo timeoutInfo) {

        // Nothing to do.
    }

    /**
     * Records the space and its avatar the same way updateSpace does, then requests the profile
     * image. The listener gets tag 1 here and tag 0 from updateSpace, which lets the listener tell
     * the two callers apart.
     */
    @Override
    public final void onImageReady(Space space, Bitmap bitmap){

        this.space = space;
        this.spaceAvatar = bitmap;
        // A space without a profile shows the localized unknown-name string.
        if (space.profile !=  null) {
            this.spaceName = space.profile.getName();
        } else {
            spaceName = application.getString(R.string.application_unknown_name);
        }

        // The profile may be null here, and it is passed on to the controller unchanged.
        spaceService.getProfileImage(space.profile, new SpaceUpdateListener(this, (byte) 1));
    }

    /**
     * Closes the value menu and its overlay, then restores the status bar through resetStatusBar.
     */
    @Override
    public final void onFinished() {

        menuSelectValueView.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.INVISIBLE);

        resetStatusBar();
    }

    /**
     * Worked example: with avatarScale 1.0 and scale 2.0, avatarSize is 120, headerHeight is 240
     * plus headerOffset, and contentOverlap is 180. onCreate later sizes the header avatar to
     * headerHeight minus avatarSize, which equals avatarSize plus headerOffset.
     */
    @Override
    public final void initViews() {

        avatarSize = (int) (120 * Theme.avatarScale);
        headerHeight = avatarSize * 2 + Theme.headerOffset;
        contentOverlap = (int) (90 * Theme.scale);
    }

    /**
     * Closes the menu and overlay before leaving. Mode 0 opens EditSpaceActivity with the space
     * id. Any other mode opens EditProfileActivity with the profile id, which needs space and
     * space.profile to be non-null.
     */
    @Override
    public final void setMode(int mode) {

        menuSelectValueView.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.INVISIBLE);

        Intent intent = new Intent();
        if (mode == 0) {
            intent.putExtra("org.evroren.device.android.twinme.SpaceId", spaceId.toString());
            intent.setClass(ShowSpaceActivity.this, EditSpaceActivity.class);

        } else {
            intent.putExtra("org.evroren.device.android.twinme.ProfileId", space.profile.id.toString());
            intent.setClass(ShowSpaceActivity.this, EditProfileActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Applies the immersive status bar right after the base activity is created and before any
        // content is set.
        applyImmersiveStatusBar();

        // A missing extra leaves spaceId null. An extra that is not a valid UUID string makes
        // UUID.fromString throw IllegalArgumentException.
        String contactId = getIntent().getStringExtra("org.evroren.device.android.twinme.SpaceId");
        if (contactId != null) {
            spaceId = UUID.fromString(contactId);
        }

        applyTheme(application);

        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.show_space_activity);

        setLoadingVisible(false);
        setupBackButton(true);
        setTitle(this.getString(R.string.show_contact_view_space));

        applyInsetsPadding(R.id.show_space_activity_layout, -1, -1, Theme.backgroundColor, true);

        View backClickableView = findViewById(R.id.show_space_activity_back_clickable_view);
        // Back button. The byte passed to ShowSpaceClickListener selects which action it runs, and
        // each clickable row below gets its own value.
        backClickableView.setOnClickListener(new ShowSpaceClickListener(this, (byte) 0));

        ViewGroup.LayoutParams backClickableViewParams = backClickableView.getLayoutParams();
        backClickableViewParams.height = Theme.backButtonHeight;

        // This is the same LayoutParams object as above, cast to margins. The cast holds only
        // while the parent layout produces MarginLayoutParams, and the same holds for every
        // similar cast in this method.
        ViewGroup.MarginLayoutParams backClickableViewMarginParams = (ViewGroup.MarginLayoutParams) backClickableView.getLayoutParams();
        backClickableViewMarginParams.leftMargin = Theme.backButtonLeftMargin;
        backClickableViewMarginParams.topMargin = Theme.backButtonTopMargin;

        RoundedView backRoundedView = findViewById(R.id.show_space_activity_back_rounded_view);
        backRoundedView.setColor(Theme.backButtonColor);

        avatarView = findViewById(R.id.show_space_activity_avatar_view);

        ViewGroup.LayoutParams avatarViewParams = avatarView.getLayoutParams();
        // The header avatar is square with side headerHeight minus avatarSize. For example,
        // headerHeight 300 and avatarSize 120 give a 180-pixel square.
        avatarViewParams.height = avatarViewParams.width = headerHeight - avatarSize;

        contentView = findViewById(R.id.show_space_activity_content_view);
        // The content card starts contentOverlap pixels above the bottom of the header, so it
        // covers the lower part of the avatar. For example, 300 minus 90 places its top at y =
        // 210.
        contentView.setY(headerHeight - contentOverlap);

        contentScrollView = findViewById(R.id.show_space_activity_content_scroll_view);
        final ViewTreeObserver vto = contentScrollView.getViewTreeObserver();
        // Registered on the scroll view's tree observer, so the listener runs on every scroll
        // change within that tree.
        vto.addOnScrollChangedListener(new ScrollSyncListener(this, (byte) 14));

        View slideMarkView = findViewById(R.id.show_space_activity_slide_mark_view);

        ViewGroup.LayoutParams slideMarkViewParams = slideMarkView.getLayoutParams();
        slideMarkViewParams.height = (int) (12 * Theme.scale);

        GradientDrawable shape = DrawableUtils.newGradientDrawable();
        DrawableUtils.setColor(0xf4,0xf4, 0xf4, shape, 0);
        slideMarkView.setBackground(shape);

        // applyCornerRadius also returns the handle's layout params, and this line casts them to
        // margins so the handle's top margin can be set.
        ViewGroup.MarginLayoutParams slideMarkViewMarginParams = (ViewGroup.MarginLayoutParams) DrawableUtils.applyCornerRadius(12 * Theme.scale / 2, Resources.getSystem().getDisplayMetrics().density, shape, slideMarkView);
        slideMarkViewMarginParams.topMargin = (int) (16 * Theme.scale);

        nameView = findViewById(R.id.show_space_activity_name_view);
        nameView.setTypeface(Theme.nameFont.typeface);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.nameFont.size);
        nameView.setTextColor(defaultTextColor);

        contentHeaderView = findViewById(R.id.show_space_activity_content_header_view);

        ViewGroup.MarginLayoutParams contentHeaderViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) contentHeaderView.getLayoutParams();
        // refreshView resets this margin: to the same 108*scale when a profile exists, or to
        // 56*scale when none does.
        contentHeaderViewMarginLayoutParams.topMargin = (int) (108 * Theme.scale);

        descriptionView = findViewById(R.id.show_space_activity_description_view);

        ViewGroup.MarginLayoutParams descriptionViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) descriptionView.getLayoutParams();
        descriptionViewMarginLayoutParams.topMargin = (int) (36 * Theme.scale);

        descriptionView.setTypeface(Theme.bodyFont.typeface);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.bodyFont.size);
        descriptionView.setTextColor(Theme.textColor);

        View editClickableView = findViewById(R.id.show_space_activity_edit_clickable_view);
        editClickableView.setClickable(false);
        // Edit button, tag 7.
        editClickableView.setOnClickListener(new ShowSpaceClickListener(this, (byte) 7));

        ViewGroup.LayoutParams editClickableViewParams = editClickableView.getLayoutParams();
        editClickableViewParams.height = (int) (80 * Theme.scale);

        ImageView editImageView = findViewById(R.id.show_space_activity_edit_image_view);
        editImageView.setColorFilter(Theme.mainColor);

        View twincodeViewParent = findViewById(R.id.show_space_activity_twincode_view);
        twincodeViewParent.setOnClickListener(new ShowSpaceClickListener(this, (byte) 8));

        ViewGroup.MarginLayoutParams twiincodeVieMarginLayoutParams = (ViewGroup.MarginLayoutParams) twincodeViewParent.getLayoutParams();
        twiincodeVieMarginLayoutParams.topMargin = Theme.twincodeTopMargin;

        // An 11dp radius converted to pixels with the system density, so a density of 2.0 gives 22
        // px. RoundRectShape takes eight values, an x and y radius for each corner, so all four
        // corners are rounded the same.
        float radius = 11  *  Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadius = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};

        // With no inset and no inner radii, the shape is a solid rounded rectangle filled with
        // mainColor. The title below is white so it shows against that fill.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        shapeDrawable.getPaint().setColor(Theme.mainColor);

        twincodeViewParent.setBackground(shapeDrawable);

        twincodeIconView = findViewById(R.id.show_space_activity_twincode_icon_view);
        ViewGroup.MarginLayoutParams twincodeIconViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) twincodeIconView.getLayoutParams();
        twincodeIconViewMarginLayoutParams.leftMargin = Theme.twincodeMargin;
        twincodeIconViewMarginLayoutParams.topMargin = Theme.twincodeIconMargin;
        twincodeIconViewMarginLayoutParams.bottomMargin = Theme.twincodeIconMargin;

        ViewGroup.LayoutParams twincodeIconViewParams = twincodeIconView.getLayoutParams();
        twincodeIconViewParams.width = Theme.twincodeIconSize;
        twincodeIconViewParams.height = Theme.twincodeIconSize;

        twincodeTitleView = findViewById(R.id.show_space_activity_twincode_title_view);
        twincodeTitleView.setTypeface(Theme.buttonFont.typeface);
        twincodeTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.buttonFont.size);
        twincodeTitleView.setTextColor(Color.WHITE);

        ViewGroup.MarginLayoutParams twincodeTitleViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) twincodeTitleView.getLayoutParams();
        twincodeTitleViewMarginLayoutParams.leftMargin = Theme.twincodeMargin;
        twincodeTitleViewMarginLayoutParams.rightMargin = Theme.twincodeMargin;

        TextView settingsTitleView = findViewById(R.id.show_space_activity_settings_title_view);
        settingsTitleView.setTypeface(Theme.sectionTitleFont.typeface);
        settingsTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.sectionTitleFont.size);
        settingsTitleView.setTextColor(Theme.textColor);

        ViewGroup.MarginLayoutParams settingsTitleViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) settingsTitleView.getLayoutParams();
        settingsTitleViewMarginLayoutParams.topMargin = (int) (80 * Theme.scale);

        settingsLayoutView = findViewById(R.id.show_space_activity_settings_layout_view);

        ViewGroup.LayoutParams settingsLayoutViewParams = settingsLayoutView.getLayoutParams();
        // Settings, contacts, secret, export and clean rows all use a height of 120*scale.
        settingsLayoutViewParams.height = (int) (120 * Theme.scale);

        ViewGroup.MarginLayoutParams settingsLayoutViewMarginLayoutParams =  (ViewGroup.MarginLayoutParams) settingsLayoutView.getLayoutParams();
        settingsLayoutViewMarginLayoutParams.topMargin = (int) (14 * Theme.scale);

        settingsLayoutView.setOnClickListener(new ShowSpaceClickListener(this, (byte) 9));

        ImageView settingsImageView = findViewById(R.id.show_space_activity_settings_image_view);
        settingsImageView.setColorFilter(Theme.iconColor);

        TextView settingsTextView = findViewById(R.id.show_space_activity_settings_text);
        settingsTextView.setTypeface(Theme.bodyFont.typeface);
        settingsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.bodyFont.size);
        settingsTextView.setTextColor(Theme.textColor);

        contactsLayoutView = findViewById(R.id.show_space_activity_list_contacts_layout_view);

        ViewGroup.LayoutParams contactsLayoutViewParams = contactsLayoutView.getLayoutParams();
        contactsLayoutViewParams.height = (int) (120 * Theme.scale);

        contactsLayoutView.setOnClickListener(new ShowSpaceClickListener(this, (byte) 10));

        TextView contactsTextView = findViewById(R.id.show_space_activity_contacts_text);
        contactsTextView.setTypeface(Theme.bodyFont.typeface);
        contactsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.bodyFont.size);
        contactsTextView.setTextColor(Theme.textColor);

        identityTextView = findViewById(R.id.show_space_activity_identity_text_view);
        identityTextView.setTypeface(Theme.nameFont.typeface);
        identityTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.nameFont.size);
        identityTextView.setTextColor(Theme.textColor);

        identityAvatarView = findViewById(R.id.show_space_activity_edit_identity_avatar_view);
        identityAvatarView.setOnClickListener(new ShowSpaceClickListener(this, (byte) 11));

        ViewGroup.LayoutParams identityEditLayoutParams = identityAvatarView.getLayoutParams();
        float identityAvatarHeight = 216 * Theme.scale;
        // Only the height is set; the width comes from the layout. Worked example: with scale 1,
        // headerHeight 300 and contentOverlap 90, the height is 216 and the avatar's top lands at
        // 210 - 108 = 102, which centres it on the card's top edge.
        identityEditLayoutParams.height = (int) identityAvatarHeight;

        // Center the identity avatar on the top edge of the content view.
        identityAvatarView.setY((float) ((float) (headerHeight - contentOverlap) - identityAvatarHeight * 0.5));

        secretView = findViewById(R.id.show_space_activity_secret_view);

        ViewGroup.LayoutParams secretViewLayoutParams = secretView.getLayoutParams();
        secretViewLayoutParams.height = (int) (120 * Theme.scale);

        // A long press on the secret row is handled by SecretLongClickListener with tag 3,
        // separate from the click listeners that refreshView swaps on this row.
        secretView.setOnLongClickListener(new SecretLongClickListener(this, (byte) 3));

        ImageView secretImageView = findViewById(R.id.show_space_activity_secret_image_view);
        secretImageView.setColorFilter(Theme.iconColor);

        secretCheckbox = findViewById(R.id.show_space_activity_secret_checkbox);
        secretCheckbox.setTypeface(Theme.bodyFont.typeface);
        secretCheckbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.bodyFont.size);
        secretCheckbox.setTextColor(Theme.textColor);
        // Changes to the switch go to SettingsCheckListener with tag 4. refreshView calls
        // setChecked on this switch, which also notifies this listener.
        secretCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this, (byte) 4));

        TextView conversationsTitleView = findViewById(R.id.show_space_activity_conversations_title_view);
        conversationsTitleView.setTypeface(Theme.sectionTitleFont.typeface);
        conversationsTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.sectionTitleFont.size);
        conversationsTitleView.setTextColor(Theme.textColor);

        ViewGroup.MarginLayoutParams conversationsTitleViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) conversationsTitleView.getLayoutParams();
        conversationsTitleViewMarginLayoutParams.topMargin = (int) (80 * Theme.scale);

        TextView exportTextView = findViewById(R.id.show_space_activity_export_text_view);
        exportTextView.setTypeface(Theme.actionFont.typeface);
        exportTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.actionFont.size);
        exportTextView.setTextColor(Theme.textColor);

        View exportView = findViewById(R.id.show_space_activity_export_view);

        ViewGroup.LayoutParams exportViewLayoutParams = exportView.getLayoutParams();
        exportViewLayoutParams.height = (int) (120 * Theme.scale);

        ViewGroup.MarginLayoutParams exportViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) exportView.getLayoutParams();
        exportViewMarginLayoutParams.topMargin = (int) (14 * Theme.scale);

        exportView.setOnClickListener(new ShowSpaceClickListener(this, (byte) 1));

        ImageView exportImageView = findViewById(R.id.show_space_activity_export_image_view);
        exportImageView.setColorFilter(Theme.iconColor);

        View cleanView = findViewById(R.id.show_space_activity_clean_view);

        ViewGroup.LayoutParams cleanViewViewLayoutParams = cleanView.getLayoutParams();
        cleanViewViewLayoutParams.height = (int) (120 * Theme.scale);

        cleanView.setOnClickListener(new ShowSpaceClickListener(this, (byte) 5));

        ViewTreeObserver viewTreeObserver = cleanView.getViewTreeObserver();
        // This listener receives cleanView itself and runs after layout passes of the tree
        // cleanView belongs to.
        viewTreeObserver.addOnGlobalLayoutListener(new LayoutListener(this, cleanView, (byte) 4));

        TextView cleanTextView = findViewById(R.id.show_space_activity_clean_text_view);
        cleanTextView.setTypeface(Theme.actionFont.typeface);
        cleanTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.actionFont.size);
        cleanTextView.setTextColor(Theme.textColor);

        ImageView cleanImageView = findViewById(R.id.show_space_activity_clean_image_view);
        cleanImageView.setColorFilter(Theme.iconColor);

        overlayView = findViewById(R.id.show_space_activity_overlay_view);
        overlayView.setBackgroundColor(Theme.overlayColor);
        // Tapping the dimming overlay is handled with tag 6.
        overlayView.setOnClickListener(new ShowSpaceClickListener(this, (byte) 6));

        menuSelectValueView = findViewById(R.id.show_space_activity_menu_select_value_view);
        menuSelectValueView.setVisibility(View.INVISIBLE);
        // The menu reports back to this activity both as its observer and as its host activity.
        menuSelectValueView.setObserver(this);
        menuSelectValueView.setActivity(this);

        // loadingIndicator is inherited; it is assigned here from this layout.
        loadingIndicator = findViewById(R.id.show_space_activity_progress_bar);

        // Set only after every view field above is assigned, because refreshView dereferences
        // those fields once this flag is true.
        layoutReady = true;

        // Creating the controller last means any callback it makes into this activity finds every
        // view assigned and layoutReady already true.
        spaceService = new ShowSpaceController(this, services, this, spaceId);
    }

    @Override
    public final void onDestroy() {

        // The controller is released before the base class tears the activity down.
        spaceService.dispose();
        super.onDestroy();
    }

    @Override
    public final void onResume() {

        super.onResume();

        // Worked example: content 1500 px tall, a visible frame 2000 px tall and headerHeight 300
        // set the content height to 2000 + 300 = 2300. Content shorter than the window is
        // stretched to the window's height, and the extra headerHeight is room to scroll the
        // header away. If the content has not been laid out yet, its height reads 0 and the frame
        // height is used.
        if (contentScrollView != null && !this.scrollInitialized) {
            scrollInitialized = true;
            Rect visibleFrame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            int contentHeight = contentView.getHeight();
            if (contentHeight < visibleFrame.height()) {
                contentHeight = visibleFrame.height();
            }
            contentView.getLayoutParams().height = contentHeight + headerHeight;

            // post queues the follow-up (tag 9) on the scroll view's message queue, so it runs
            // after this resume returns and after the new height has been requested.
            contentScrollView.post(new DispatchRunnable3(this, (byte) 9));
        }

        // The scroll setup above has already run when this finishes the activity.
        if (finishOnResume) {
            finish();
        }
    }

    /**
     * Records the first window focus gained after layout. Once set, the flag stays true for the
     * life of the activity.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus && layoutReady && !this.hasWindowFocus) {
            this.hasWindowFocus = true;
        }

    }

    /**
     * When the controller counts exactly one item with countItems(false), only an informational
     * dialog appears. Otherwise a confirmation view is added over the root layout, showing the
     * space's initials, its avatar, a title and a two-paragraph message. The navigation bar takes
     * the overlay colour while that view is shown.
     */
    public final void showSecretConfirm() {

        if (spaceService.countItems(false) == 1) {
            showConfirmationDialog(R.id.show_space_activity_layout,
                    getString(R.string.settings_space_view_secret_title),
                    getString(R.string.show_space_view_secret_disabled_message), true, null);

        } else {
            ViewGroup rootView = findViewById(R.id.show_space_activity_layout);

            SpaceActionConfirmView spaceActionConfirmView = new SpaceActionConfirmView(this);
            // Initials and style come from the space settings, and the avatar bitmap may be null
            // when no avatar has been loaded.
            spaceActionConfirmView.showInitials(space.getSettings().name, space.getSettings().style);
            spaceActionConfirmView.setAvatarBitmap(spaceAvatar);
            String message = getString(R.string.show_space_view_secret_message) + "\n\n" + getString(R.string.show_space_view_secret_message_confirm);
            spaceActionConfirmView.setTitle(getString(R.string.application_are_you_sure));
            spaceActionConfirmView.setMessage(message);
            spaceActionConfirmView.setConfirmTitle(getString(R.string.show_space_view_secret_confirm));
            // The listener receives both the confirmation view and the root layout it was added
            // to.
            spaceActionConfirmView.setObserver(new CreateProfilePromptListener(this, spaceActionConfirmView, rootView, (byte) 1));
            rootView.addView(spaceActionConfirmView);
            spaceActionConfirmView.show();
            getWindow().setNavigationBarColor(Theme.navigationBarOverlayColor);
        }
    }

    /**
     * Stores the space, its avatar and its display name, then requests the profile image with
     * listener tag 0. The space must be non-null because its profile is read straight away.
     */
    public final void updateSpace(Space space, Bitmap spaceAvatar) {

        this.space = space;
        this.spaceAvatar = spaceAvatar;
        if (space.profile !=  null) {
            this.spaceName = space.profile.getName();
        } else {
            spaceName = application.getString(R.string.application_unknown_name);
        }

        spaceService.getProfileImage(space.profile, new SpaceUpdateListener(this, (byte) 0));
    }

    /**
     * Applies the secret switch to the displayed space. Without a space it does nothing. When the
     * switch is on and this space is the current one, the current space moves to the first item in
     * the controller's list that is neither secret nor this space. If no such item exists, the
     * method returns before saving anything.
     */
    public final void saveNotificationSettings() {

        if (space == null) {
            return;
        }

        if (secretCheckbox.isChecked() && services.isCurrentSpace(space)) {
            // The current space becomes secret: switch to the first other space that is not secret.
            ArrayList<?> spaces = spaceService.items;
            Space otherSpace = null;
            for (int i = 0; i < spaces.size(); i++) {
                // Each element of the controller's items list is cast to Space, so any other
                // element type would throw ClassCastException.
                Space candidate = (Space) spaces.get(i);
                if (!candidate.getSettings().isSecret && !candidate.id.equals(space.id)) {
                    otherSpace = candidate;
                    break;
                }
            }
            if (otherSpace == null) {
                return;
            }
            // Moves the current space away before this one is marked secret. The request id here
            // comes from the twinme context, not from the controller.
            spaceService.twinmeContext.setCurrentSpace(spaceService.twinmeContext.newRequestId(), otherSpace);
        }

        // The settings object is changed in place, then sent with the update request.
        ServerConnection connection = space.getSettings();
        // Nothing is sent when the switch already matches the stored flag. A secret space gets
        // DisplayNotifications set to false, and a non-secret one gets it set to true.
        if (secretCheckbox.isChecked() != connection.isSecret) {
            connection.isSecret = secretCheckbox.isChecked();
            connection.setBoolean("DisplayNotifications", !secretCheckbox.isChecked());
            long requestId = spaceService.newRequestId(16);
            // startOperation is called before the update request is issued, under the id taken
            // just above.
            spaceService.startOperation();
            spaceService.twinmeContext.updateSpace(requestId, space, connection);
        }
    }

    /**
     * Does nothing until onCreate has finished. Without a space, only the secret row is hidden.
     * With one, it fills the name, description and avatar, switches the layout between the
     * with-profile and without-profile variants, and sets the state of the contacts and secret
     * rows.
     */
    public final void refreshView() {

        if (!layoutReady) {
            return;
        }

        if (this.space != null) {
            secretView.setVisibility(View.VISIBLE);

            nameView.setText(space.getName());
            // A null or empty description removes the view with GONE, so it takes no space.
            if (space.getDescription() != null && !space.getDescription().isEmpty()) {
                descriptionView.setText(space.getDescription());
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }

            // With no avatar bitmap, the built-in logo is drawn on a mainColor background. With a
            // bitmap, the background is cleared so it does not show around the image.
            if (spaceAvatar != null) {
                avatarView.setBackgroundColor(Color.TRANSPARENT);
                avatarView.setImageBitmap(spaceAvatar);

            } else {
                avatarView.setBackgroundColor(Theme.mainColor);
                avatarView.setImageResource(R.drawable.skred_logo_3d);
            }

            // The identity avatar is given no image data, only this transform.
            RoundedBitmapTransform transformation = new RoundedBitmapTransform(backgroundBitmap, 0.5f, Theme.backgroundColor, 1.0f / 54.0f);
            identityAvatarView.setImageData(this, null, transformation);


            // Both branches set the same header margin and icon size and margin fields, each to
            // its own values. This keeps a later refresh correct when the profile appears or
            // disappears, since the layout params keep whatever values they were last given.
            if (space.profile != null) {
                settingsLayoutView.setAlpha(1);
                identityTextView.setText(spaceName);
                identityAvatarView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);

                twincodeIconView.setImageDrawable(getResources().getDrawable(R.drawable.qrcode, null));
                twincodeTitleView.setText(getString(R.string.profile_view_twincode_title));

                ViewGroup.MarginLayoutParams contentHeaderViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) contentHeaderView.getLayoutParams();
                contentHeaderViewMarginLayoutParams.topMargin = (int) (108 * Theme.scale);

                ViewGroup.LayoutParams twincodeIconViewParams = twincodeIconView.getLayoutParams();
                twincodeIconViewParams.width = Theme.twincodeIconSize;
                twincodeIconViewParams.height = Theme.twincodeIconSize;

                ViewGroup.MarginLayoutParams twincodeIconViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) twincodeIconView.getLayoutParams();
                twincodeIconViewMarginLayoutParams.topMargin = Theme.twincodeIconMargin;
                twincodeIconViewMarginLayoutParams.bottomMargin = Theme.twincodeIconMargin;

            } else {
                // Without a profile, the settings row is dimmed, the identity line shows the space
                // name, the identity avatar and name are removed, and the twincode button becomes
                // an add-profile button with a 56*scale icon.
                settingsLayoutView.setAlpha(0.5f);
                identityTextView.setText(space.getName());
                identityAvatarView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);

                twincodeIconView.setImageDrawable(getResources().getDrawable(R.drawable.profile_add, null));
                twincodeTitleView.setText(getString(R.string.profile_view_add_profile));

                ViewGroup.MarginLayoutParams contentHeaderViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) contentHeaderView.getLayoutParams();
                contentHeaderViewMarginLayoutParams.topMargin = (int) (56 * Theme.scale);

                ViewGroup.LayoutParams twincodeIconViewParams = twincodeIconView.getLayoutParams();
                twincodeIconViewParams.width = (int) (56 * Theme.scale);
                twincodeIconViewParams.height = (int) (56 * Theme.scale);

                ViewGroup.MarginLayoutParams twincodeIconViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) twincodeIconView.getLayoutParams();
                twincodeIconViewMarginLayoutParams.topMargin = (int) (20 * Theme.scale);
                twincodeIconViewMarginLayoutParams.bottomMargin = (int) (20 * Theme.scale);
            }

            // The contacts row is shown at full opacity only when a profile exists and
            // countItems(true) is greater than 1.
            if (space.profile != null && spaceService.countItems(true) > 1) {
                contactsLayoutView.setAlpha(1);
            } else {
                contactsLayoutView.setAlpha(0.5f);
            }

            // The switch mirrors the stored flag on every refresh.
            secretCheckbox.setChecked(space.getSettings().isSecret);
            // This condition holds when the space is already secret, or when countItems(false) is
            // greater than 1. A non-secret space that passes is still shown with its switch
            // disabled and responds to row clicks with tag 3. A secret space gets a live switch
            // and no row click handler.
            if ((spaceService.countItems(false) > 1 && !space.getSettings().isSecret) || space.getSettings().isSecret) {
                secretView.setAlpha(1);
                secretCheckbox.setEnabled(true);
                secretView.setOnClickListener(null);

                if (!space.getSettings().isSecret) {
                    secretCheckbox.setEnabled(false);
                    secretView.setOnClickListener(new ShowSpaceClickListener(this, (byte) 3));
                    secretCheckbox.setClickable(false);
                } else {
                    secretCheckbox.setEnabled(true);
                    secretView.setOnClickListener(null);
                    secretCheckbox.setClickable(true);
                }
            } else {
                // When the condition fails, the row is dimmed, its switch disabled, and row clicks
                // go to a ShowSpaceClickListener.
                secretView.setAlpha(0.5f);
                secretCheckbox.setEnabled(false);
                secretView.setOnClickListener(new ShowSpaceClickListener(this, (byte) 2));
                secretView.setOnClickListener(new ShowSpaceClickListener(this, (byte) 4));
            }
        } else {
            // With no space loaded, the secret row is removed with GONE.
            secretView.setVisibility(View.GONE);
        }
    }

    /** Scroll offset seen on the last scroll event, -1 before the first one (see ScrollSyncListener). */
    public float scrollPosition = -1;
    /** Size last given to the avatar while scrolling, -1 before the first event. */
    public float previewSize = -1;
    /** The scroll offset the avatar's full size stands for, and that full size. */
    public static float initialScrollPosition = 0;
    /**
     * Read from Theme.displayWidth once, when the class is initialized.
     */
    public static float maxAvatarSize = Theme.displayWidth;

    /**
     * Stop events from the player interface are ignored here.
     */
    @Override
    public final void onStopped() {

        // Nothing to do.
    }
}
