/*
 * Builds and runs the group-creation screen. onCreate inflates the layout, sizes and styles each
 * view from Theme, and wires the click, text, focus and scroll handlers, each given this activity
 * and a byte code. The member choice is one string, selectedMembers. It goes to
 * AddGroupMemberActivity and back under request code 1 and is kept in the saved Bundle.
 * refreshViews turns it into visibility changes, refreshMembers into adapter contents and image
 * requests, and updateSaveState into the save button's opacity. The GroupService built first
 * delivers the contact list through onGetContacts and completion through onGroupCreated.
 * Permission choices return under request code 2, and any other result goes to the AvatarPicker.
 */
package org.evroren.twinme.ui.groups;

import helpers.AvatarPicker;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

import unnamed.Conversation;
import unnamed.ContactInfo;
import unnamed.GroupInvitationDescriptor;
import unnamed.CreateGroupClickListener;
import unnamed.CreateGroupTask;
import unnamed.DispatchCallback;
import unnamed.DrawableUtils;
import unnamed.FocusChangeHandler;
import unnamed.GroupAdapter;
import unnamed.GroupDescriptor;
import unnamed.GroupListener;
import unnamed.GroupService;
import unnamed.AbstractScrollActivity;
import unnamed.MenuEntry;
import unnamed.PermissionType;
import unnamed.ScrollSyncListener;
import unnamed.ServiceResult;
import unnamed.Space;
import unnamed.StringUtils;
import unnamed.TaggedCallback;
import unnamed.TextChangeWatcher;
import unnamed.Theme;
import unnamed.AvatarSourceMenu;
import unnamed.Contact;

/**
 * Screen for creating a group: a name of up to 32 characters, a description of up to 128, members
 * chosen in AddGroupMemberActivity, an avatar from AvatarPicker, and three permission flags. Among
 * the GroupListener events, only contact loading, group creation and the group limit are acted on.
 */
public class CreateGroupActivity extends AbstractScrollActivity implements GroupListener {

    /**
     * Passed as the last argument to DrawableUtils.setColor when the slide mark is coloured.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Bundle key under which onSaveInstanceState stores selectedMembers and onCreate reads it back
     * after recreation.
     */
    private static final String SELECTED_MEMBERS = "org.evroren.device.android.twinme.CreateGroupActivity.SelectedMembers";

    public ImageView noAvatarView;
    public TextView inviteTitleView;
    public TextView membersTitleView;
    public ImageView noMemberAccessoryView;
    public TextView noMemberTextView;
    public RecyclerView membersListView;
    public TextView configurationTitleView;
    public TextView permissionsTextView;
    public GroupAdapter membersAdapter;
    public TextView titleView;
    public TextView saveTitleView;

    /**
     * Created in onCreate and disposed in onDestroy. It saves and restores its own state with the
     * activity's Bundle and receives every activity result that is not request code 1 or 2.
     */
    public AvatarPicker imagePicker;

    /**
     * Tracks whether the name field currently holds text. The save button starts at half opacity,
     * which matches the initial false, and updateSaveState changes the alpha only when this flag
     * flips.
     */
    public boolean nameValid = false;
    public boolean sessionStarted = false;
    public boolean viewCreated = false;
    /**
     * Set on the first window focus gain after onCreate has finished building the views, and never
     * reset.
     */
    public boolean firstFocusDone = false;
    /**
     * Guards onGroupCreated so that a repeated callback cannot open ShowGroupActivity a second
     * time.
     */
    public boolean groupCreated = false;

    public GroupService groupService;

    /**
     * Encoded member id list, read by AddGroupMemberActivity.findContactsFromIds and passed to and
     * from the member picker. Null or empty means no members, and onCreate ends by replacing null
     * with an empty string.
     */
    public String selectedMembers;
    /**
     * Contact list from the latest onGetContacts call. While it is null, refreshMembers leaves the
     * member row empty.
     */
    public List memberList;
    /**
     * When non-null, refreshViews and updateSaveState put this bitmap in previewView and hide the
     * no-avatar icon.
     */
    public Bitmap avatarBitmap;

    /**
     * Re-read from the name field on every refreshViews and updateSaveState call.
     */
    public String groupName;
    public File avatarFile;

    /**
     * Together with the two flags below, starts true and is overwritten only when the permissions
     * screen returns RESULT_OK under request code 2.
     */
    public boolean allowInvitation = true;
    public boolean allowMessage = true;
    public boolean inviteMembersAsContact = true;

    /**
     * Order matters here: groupService must exist before the member adapter is built with it, and
     * every view must be looked up before the first refreshViews. viewCreated is set only
     * afterwards, so that first pass skips updateSaveState and the save button keeps the half
     * opacity set below.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is passed in twice, once as the context and once as the GroupListener that
        // receives the service's callbacks.
        groupService = new GroupService(this, services, this);

        applyTheme(application);

        setContentView(R.layout.create_group_activity);
        // The loading state is switched on before any view exists.
        setLoadingVisible(true);
        setupBackButton(true);
        setTitle(getString(R.string.application_profile));
        observeState(R.id.create_group_activity_layout);

        imagePicker = new AvatarPicker(this);

        previewView = findViewById(R.id.create_group_activity_avatar_view);
        previewView.setBackgroundColor(Theme.AVATAR_PLACEHOLDER_COLOR);
        previewView.setOnClickListener(new CreateGroupClickListener(this, (byte) 2));
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        layoutParams.width = Theme.AVATAR_WIDTH;
        layoutParams.height = Theme.AVATAR_HEIGHT;

        noAvatarView = findViewById(R.id.create_group_activity_no_avatar_view);
        noAvatarView.setVisibility(View.VISIBLE);
        noAvatarView.setOnClickListener(new CreateGroupClickListener(this, (byte) 6));

        View backClickableView = findViewById(R.id.create_group_activity_back_clickable_view);
        backClickableView.setOnClickListener(new CreateGroupClickListener(this, (byte) 7));
        ViewGroup.LayoutParams layoutParamsBackClickableView = backClickableView.getLayoutParams();
        layoutParamsBackClickableView.height = Theme.BACK_CLICKABLE_VIEW_HEIGHT;
        ViewGroup.MarginLayoutParams marginLayoutParamsBackClickableView = (ViewGroup.MarginLayoutParams) backClickableView.getLayoutParams();
        marginLayoutParamsBackClickableView.leftMargin = Theme.BACK_CLICKABLE_VIEW_LEFT_MARGIN;
        marginLayoutParamsBackClickableView.topMargin = Theme.BACK_CLICKABLE_VIEW_TOP_MARGIN;

        RoundedView roundedBackView = findViewById(R.id.create_group_activity_back_rounded_view);
        roundedBackView.setColor(Theme.BACK_VIEW_COLOR);

        // The scroll listener is attached to the view tree observer rather than to the scroll view
        // itself.
        scrollView = findViewById(R.id.create_group_activity_scroll_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(this, (byte) 2));

        contentView = findViewById(R.id.create_group_activity_content_view);
        contentView.setOnClickListener(new CreateGroupClickListener(this, (byte) 8));

        View editAvatarClickableView = findViewById(R.id.create_group_activity_edit_avatar_clickable_view);
        editAvatarClickableView.setOnClickListener(new CreateGroupClickListener(this, (byte) 9));
        // The clickable area above the sheet fills the space between the top of the maximum sheet
        // height and the content. For example, 1800 minus an offset of 300 gives 1500 px.
        editAvatarClickableView.getLayoutParams().height = maxSheetHeight - Theme.CONTENT_TOP_OFFSET;

        View slideMarkView = findViewById(R.id.create_group_activity_slide_mark_view);
        ViewGroup.LayoutParams layoutParamsSlideMark = slideMarkView.getLayoutParams();
        layoutParamsSlideMark.width = Theme.SLIDE_MARK_WIDTH;
        layoutParamsSlideMark.height = Theme.SLIDE_MARK_HEIGHT;
        GradientDrawable gradientDrawableSlideMark = DrawableUtils.createGradientDrawable();
        // The slide mark is painted an opaque light grey, RGB 244,244,244.
        DrawableUtils.setColor(244, 244, 244, gradientDrawableSlideMark, DEFAULT_VALUE);
        slideMarkView.setBackground(gradientDrawableSlideMark);
        // Half the mark height is given as the corner radius, along with the system display
        // density, and the returned margin params then receive the top margin.
        ViewGroup.MarginLayoutParams marginLayoutParamsSlideMark = (ViewGroup.MarginLayoutParams) DrawableUtils.setCornerRadius(Theme.SLIDE_MARK_HEIGHT / 2.0f, Resources.getSystem().getDisplayMetrics().density, gradientDrawableSlideMark, slideMarkView);
        marginLayoutParamsSlideMark.topMargin = Theme.SLIDE_MARK_TOP_MARGIN;

        titleView = findViewById(R.id.create_group_activity_title_view);
        Theme.setTextFont(titleView, Theme.TITLE_FONT);
        titleView.setTextColor(Theme.TEXT_COLOR);

        View contentHeaderView = findViewById(R.id.create_group_activity_content_header_view);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentHeaderView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.CONTENT_HEADER_TOP_MARGIN;

        View nameView = findViewById(R.id.create_group_activity_name_content_view);
        // The corner radius is scaled to pixels: at density 2.0 it is 22 px.
        float innerRadius = Resources.getSystem().getDisplayMetrics().density * 11.0f;
        // RoundRectShape expects eight values, an x and a y radius for each of the four corners.
        // The same array is reused for the description field and the save button.
        float[] values = {innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius};
        RoundRectShape roundRectShape = new RoundRectShape(values, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        ViewGroup.LayoutParams layoutParamsName = StringUtils.applyBackground(shapeDrawable.getPaint(), Theme.FIELD_BACKGROUND_COLOR, nameView, shapeDrawable);
        layoutParamsName.width = Theme.CONTENT_WIDTH;
        layoutParamsName.height = Theme.FIELD_HEIGHT;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
        // Spacing scales with HEIGHT_RATIO, and the int cast truncates, so a ratio of 1.33 gives
        // (int) 53.2 = 53 px.
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 40.0f);

        firstEditText = findViewById(R.id.create_group_activity_name_view);
        Theme.setEditTextFont(firstEditText, Theme.INPUT_FONT);
        firstEditText.setTextColor(Theme.INPUT_TEXT_COLOR);
        firstEditText.setHintTextColor(Theme.PLACEHOLDER_COLOR);

        // Caps the name at 32 characters, the same maximum the counter below displays.
        firstEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        firstEditText.addTextChangedListener(new TextChangeWatcher(this, (byte) 0));
        firstEditText.setOnFocusChangeListener(new FocusChangeHandler(this, (byte) 0));

        titleText = findViewById(R.id.create_group_activity_counter_name_view);
        Theme.setTextFont(titleText, Theme.COUNTER_FONT);
        titleText.setTextColor(Theme.TEXT_COLOR);
        // The counter starts at 0 out of the 32-character cap. The number is formatted with the
        // default locale, so its digits follow the device settings.
        titleText.setText(String.format(Locale.getDefault(), "0/%d", 32));
        marginLayoutParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 2.0f);

        View descriptionView = findViewById(R.id.create_group_activity_description_content_view);
        // A fresh ShapeDrawable is made for the description field so it does not share a drawable
        // with the name field, while the radii array is shared.
        shapeDrawable = new ShapeDrawable(new RoundRectShape(values, null, null));
        ViewGroup.LayoutParams layoutParamsDescription = StringUtils.applyBackground(shapeDrawable.getPaint(), Theme.FIELD_BACKGROUND_COLOR, descriptionView, shapeDrawable);
        layoutParamsDescription.width = Theme.CONTENT_WIDTH;
        layoutParamsDescription.height = Theme.DESCRIPTION_HEIGHT;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) descriptionView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 44.0f);

        secondEditText = findViewById(R.id.create_group_activity_description_view);
        Theme.setEditTextFont(secondEditText, Theme.INPUT_FONT);
        secondEditText.setTextColor(Theme.INPUT_TEXT_COLOR);
        secondEditText.setHintTextColor(Theme.PLACEHOLDER_COLOR);

        // Caps the description at 128 characters, matching the counter text set below.
        secondEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
        secondEditText.addTextChangedListener(new TextChangeWatcher(this, (byte) 1));
        secondEditText.setOnFocusChangeListener(new FocusChangeHandler(this, (byte) 1));

        subtitleText = findViewById(R.id.create_group_activity_counter_description_view);
        Theme.setTextFont(subtitleText, Theme.COUNTER_FONT);
        subtitleText.setTextColor(Theme.TEXT_COLOR);
        subtitleText.setText(String.format(Locale.getDefault(), "0/%d", 128));
        marginLayoutParams = (ViewGroup.MarginLayoutParams) subtitleText.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 2.0f);

        membersTitleView = findViewById(R.id.create_group_activity_members_title_view);
        Theme.setTextFont(membersTitleView, Theme.SECTION_TITLE_FONT);
        membersTitleView.setTextColor(Theme.TEXT_COLOR);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) membersTitleView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 40.0f);

        inviteTitleView = findViewById(R.id.create_group_activity_invite_title_view);
        Theme.setTextFont(inviteTitleView, Theme.BUTTON_FONT);
        inviteTitleView.setTextColor(Theme.MAIN_COLOR);
        // The add label is built as " + " followed by the localized add text.
        inviteTitleView.setText(" + " + getResources().getText(R.string.add_group_member_view_add));
        marginLayoutParams = (ViewGroup.MarginLayoutParams) inviteTitleView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 40.0f);
        inviteTitleView.setOnClickListener(new CreateGroupClickListener(this, (byte) 0));

        noMemberTextView = findViewById(R.id.create_group_activity_no_member_text_view);
        Theme.setTextFont(noMemberTextView, Theme.ITEM_FONT);
        noMemberTextView.setTextColor(Theme.TEXT_COLOR);

        noMemberAccessoryView = findViewById(R.id.create_group_activity_no_member_accessory_view);
        noMemberAccessoryView.setColorFilter(Theme.ACCESSORY_COLOR);

        View listMemberLayoutView = findViewById(R.id.create_group_activity_list_member_layout_view);
        ViewGroup.LayoutParams layoutParamsListMember = listMemberLayoutView.getLayoutParams();
        layoutParamsListMember.width = Theme.CONTENT_WIDTH;
        layoutParamsListMember.height = Theme.ITEM_HEIGHT;
        ViewGroup.MarginLayoutParams marginLayoutParamsListMember = (ViewGroup.MarginLayoutParams) listMemberLayoutView.getLayoutParams();
        marginLayoutParamsListMember.topMargin = Theme.ITEM_TOP_MARGIN;

        // Selected members scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        membersListView = findViewById(R.id.create_group_activity_list_member_view);
        membersListView.setLayoutManager(layoutManager);
        // Keeps up to 32 off-screen item views cached, so scrolling back does not rebind them.
        membersListView.setItemViewCacheSize(32);
        // Removing the item animator turns off the add, remove and change animations when the
        // adapter contents change.
        membersListView.setItemAnimator(null);
        // The adapter starts with an empty list. refreshMembers clears it and fills it later
        // through the image-loading tasks.
        membersAdapter = new GroupAdapter(this, groupService, new ArrayList<>(), Theme.CONTENT_WIDTH);
        membersListView.setAdapter(membersAdapter);

        listMemberLayoutView.setOnClickListener(new CreateGroupClickListener(this, (byte) 1));
        membersListView.setOnClickListener(new CreateGroupClickListener(this, (byte) 3));

        configurationTitleView = findViewById(R.id.create_group_activity_configuration_title_view);
        Theme.setTextFont(configurationTitleView, Theme.SECTION_TITLE_FONT);
        configurationTitleView.setTextColor(Theme.TEXT_COLOR);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) configurationTitleView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.SECTION_TOP_MARGIN;

        View permissionsView = findViewById(R.id.create_group_activity_permissions_view);
        ViewGroup.LayoutParams layoutParamsPermissions = permissionsView.getLayoutParams();
        layoutParamsPermissions.width = Theme.CONTENT_WIDTH;
        layoutParamsPermissions.height = Theme.ITEM_HEIGHT;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) permissionsView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.ITEM_TOP_MARGIN;
        permissionsView.setOnClickListener(new CreateGroupClickListener(this, (byte) 4));

        permissionsTextView = findViewById(R.id.create_group_activity_permissions_text_view);
        Theme.setTextFont(permissionsTextView, Theme.ITEM_FONT);
        permissionsTextView.setTextColor(Theme.TEXT_COLOR);

        ImageView permissionsImageView = findViewById(R.id.create_group_activity_permissions_image_view);
        permissionsImageView.setColorFilter(Theme.ACCESSORY_COLOR);

        bottomView = findViewById(R.id.create_group_activity_save_view);
        // Save starts dimmed at 0.5 alpha because the name field is empty and nameValid is false.
        bottomView.setAlpha(0.5f);
        bottomView.setOnClickListener(new CreateGroupClickListener(this, (byte) 5));
        ViewGroup.LayoutParams bottomViewLayoutParams = bottomView.getLayoutParams();
        bottomViewLayoutParams.width = Theme.CONTENT_WIDTH;
        bottomViewLayoutParams.height = Theme.FIELD_HEIGHT;
        // The save button gets the same 11-dp rounded corners, filled with the theme's main
        // colour.
        ShapeDrawable shapeDrawableBottomView = new ShapeDrawable(new RoundRectShape(values, null, null));
        Paint paint = shapeDrawableBottomView.getPaint();
        paint.setColor(Theme.MAIN_COLOR);
        bottomView.setBackground(shapeDrawableBottomView);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 52.0f);

        saveTitleView = findViewById(R.id.create_group_activity_save_title_view);
        Theme.setTextFont(saveTitleView, Theme.BUTTON_FONT);
        saveTitleView.setTextColor(Color.WHITE);

        progressBar = findViewById(R.id.create_group_activity_progress_bar);

        // selectedMembers is still null here on a fresh start, and refreshViews treats null as no
        // members.
        refreshViews();
        viewCreated = true;

        // After recreation, the picker restores its state and reloads its image, and the saved
        // member string is restored before views are refreshed again.
        if (savedInstanceState != null) {
            if (imagePicker != null) {
                imagePicker.onRestoreInstanceState(savedInstanceState);
                imagePicker.loadImage(new DispatchCallback(this, (byte) 4));
            }

            selectedMembers = savedInstanceState.getString(SELECTED_MEMBERS);
            refreshViews();
        }

        // Ensures a non-null string is sent to the member picker even when neither a saved state
        // nor a result supplied one.
        if (selectedMembers == null) {
            selectedMembers = "";
        }
    }

    /**
     * Reapplies text colours after a theme change. The save title is left alone because it is
     * always white.
     */
    @Override
    public final void refreshDisplayConfig() {
        super.refreshDisplayConfig();

        titleView.setTextColor(Theme.TEXT_COLOR);
        firstEditText.setTextColor(Theme.INPUT_TEXT_COLOR);
        firstEditText.setHintTextColor(Theme.PLACEHOLDER_COLOR);
        titleText.setTextColor(Theme.TEXT_COLOR);
        secondEditText.setTextColor(Theme.INPUT_TEXT_COLOR);
        secondEditText.setHintTextColor(Theme.PLACEHOLDER_COLOR);
        subtitleText.setTextColor(Theme.TEXT_COLOR);
        membersTitleView.setTextColor(Theme.TEXT_COLOR);
        inviteTitleView.setTextColor(Theme.MAIN_COLOR);
        noMemberTextView.setTextColor(Theme.TEXT_COLOR);
        configurationTitleView.setTextColor(Theme.TEXT_COLOR);
        permissionsTextView.setTextColor(Theme.TEXT_COLOR);
    }

    /**
     * Reapplies fonts to every text view after a layout change. The viewCreated guard skips this
     * if it runs before onCreate has looked the views up.
     */
    @Override
    public final void onLayoutChanged() {
        if (!viewCreated) {
            return;
        }

        Theme.setTextFont(titleView, Theme.TITLE_FONT);
        Theme.setEditTextFont(firstEditText, Theme.INPUT_FONT);
        Theme.setTextFont(titleText, Theme.COUNTER_FONT);
        Theme.setEditTextFont(secondEditText, Theme.INPUT_FONT);
        Theme.setTextFont(subtitleText, Theme.COUNTER_FONT);
        Theme.setTextFont(membersTitleView, Theme.SECTION_TITLE_FONT);
        Theme.setTextFont(inviteTitleView, Theme.BUTTON_FONT);
        Theme.setTextFont(noMemberTextView, Theme.ITEM_FONT);
        Theme.setTextFont(configurationTitleView, Theme.SECTION_TITLE_FONT);
        Theme.setTextFont(permissionsTextView, Theme.ITEM_FONT);
        Theme.setTextFont(saveTitleView, Theme.BUTTON_FONT);
    }

    /**
     * Hiding the keyboard on pause means it is not left open over whatever screen comes next.
     */
    @Override
    public final void onPause() {
        super.onPause();

        hideKeyboard();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The service is refreshed on every resume, including the first one after onCreate.
        groupService.refresh();
    }

    /**
     * The service and the picker are disposed before the superclass teardown runs.
     */
    @Override
    public final void onDestroy() {
        groupService.dispose();

        if (imagePicker != null) {
            imagePicker.dispose();
        }

        super.onDestroy();
    }

    /**
     * Only the picker state and the member string are saved. The name and description are not
     * written here.
     */
    @Override
    public final void onSaveInstanceState(final @NonNull Bundle saveInstanceState) {

        super.onSaveInstanceState(saveInstanceState);

        if (imagePicker != null) {
            imagePicker.onSaveInstanceState(saveInstanceState);
        }

        saveInstanceState.putString(SELECTED_MEMBERS, selectedMembers);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

        // Only the first focus gain after the views exist sets the flag. The superclass method is
        // not invoked here.
        if (hasFocus && viewCreated && !firstFocusDone) {
            firstFocusDone = true;
        }
    }

    /**
     * The member branch does not look at resultCode: any returned Intent that carries the
     * selection extra replaces the selection, for example on a back press that still delivered
     * data.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 1: member selection, 2: group permissions, otherwise the image picker
        if (requestCode == 1) {
            // A missing Intent or a missing extra leaves contacts null, so the earlier selection
            // and views stay unchanged.
            String contacts = null;
            if (data != null) {
                contacts = data.getStringExtra("org.evroren.device.android.twinme.ContactSelection");
            }

            if (contacts != null) {
                selectedMembers = contacts;
                refreshViews();
                refreshMembers();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // A cancelled screen keeps the earlier choice. A missing extra in a returned Intent
            // reads as true.
            allowInvitation = data == null || data.getBooleanExtra("org.evroren.device.android.twinme.GroupAllowInvitation", true);
            allowMessage = data == null || data.getBooleanExtra("org.evroren.device.android.twinme.GroupAllowMessage", true);
            inviteMembersAsContact = data == null || data.getBooleanExtra("org.evroren.device.android.twinme.GroupInviteMemberAsContact", true);
        } else if (imagePicker != null) {
            Object result = imagePicker.onActivityResult(requestCode, resultCode, data);
            if (result != null) {
                imagePicker.loadImage(new DispatchCallback(this, (byte) 4));
            }
        }
    }

    /**
     * A false return from the picker is shown to the user as a denied-permissions message with a
     * single OK action.
     */
    @Override
    public final void onPermissionsGranted(@NonNull PermissionType[] permissions) {
        if (!imagePicker.onPermissionsGranted(permissions)) {
            showMessage(getString(R.string.application_denied_permissions), 0L, new DialogAction(R.string.application_ok));
        }
    }

    @Override
    public final void onServiceReady() {

    }

    @Override
    public final void onEvent(Space space) {

    }

    @Override
    public final void onSpaceUpdated(Space space, Bitmap avatar) {

    }

    @Override
    public final void onConversationUpdated(Conversation conversation, GroupInvitationDescriptor item) {

    }

    /**
     * Only the first call has any effect. It sets RESULT_OK for the caller, opens
     * ShowGroupActivity with the new group's id as a string, then finishes this screen.
     */
    @Override
    public final void onGroupCreated(@NonNull ContactInfo contact) {

        if (groupCreated) {
            return;
        }

        groupCreated = true;
        setResult(RESULT_OK, new Intent());

        Intent intent = new Intent(this, ShowGroupActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.GroupId", contact.id.toString());
        startActivity(intent);
        finish();
    }

    @Override
    public final void onGroupDeleted(@NonNull ContactInfo contactInfo, @NonNull UUID memberTwincodeId) {

    }

    @Override
    public final void onGroupAvatar(@NonNull ContactInfo groupInfo, @Nullable Bitmap avatar) {

    }

    @Override
    public final void onUpdateGroup(@NonNull ContactInfo groupInfo, @Nullable List items, @Nullable GroupDescriptor groupDescriptor) {

    }

    @Override
    public final void onUpdateGroupRemoved(@NonNull UUID twincodeId) {

    }

    @Override
    public final void onDeleteContact(UUID contactId) {

    }

    @Override
    public final void onContactImage(@NonNull Contact contact, Bitmap bitmap) {
    }

    @Override
    public final void onContactAvatar(@NonNull Contact contact, Bitmap bitmap) {
    }

    /**
     * The new list replaces the old one and the member row is rebuilt straight away from the
     * current selection.
     */
    @Override
    public final void onGetContacts(List contacts) {
        memberList = contacts;
        refreshMembers();
    }

    /**
     * The fixed value 20 is substituted into the localized limit message before the warning dialog
     * is shown.
     */
    @Override
    public final void onGroupLimitReached() {
        String message = String.format(getString(R.string.application_group_limit_reached), 20);
        showWarningDialog(message, new TaggedCallback(this, (byte) 2));
    }

    @Override
    public final void showFallbackView() {
    }

    @Override
    public final void onRefresh() {

    }

    /**
     * User Actions
     */

    public final void openMemberSelection() {

        // The current selection string is passed in so the picker opens with it, and request code
        // 1 routes the reply to the member branch of onActivityResult.
        final Intent intent = new Intent(this, AddGroupMemberActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ContactSelection", selectedMembers);
        intent.putExtra("org.evroren.device.android.twinme.FromMenu", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens a source menu as an overlay child of the root layout, not as a separate screen.
     */
    public final void showAvatarPicker() {

        // The keyboard is hidden first so it does not cover the menu.
        hideKeyboard();

        final View root = findViewById(R.id.create_group_activity_layout);
        final ViewGroup rootView = (ViewGroup) root;
        final AvatarSourceMenu menu = new AvatarSourceMenu(this);
        // The observer is given both the menu and the root view it was added to.
        menu.setObserver(new ServiceResult(this, menu, rootView, (byte) 17));
        rootView.addView(menu);

        // Entries are added in this order: camera first, then photo gallery.
        final ArrayList<MenuEntry> items = new ArrayList<>();
        items.add(new MenuEntry(getString(R.string.application_camera), null, R.drawable.grey_camera));
        items.add(new MenuEntry(getString(R.string.application_photo_gallery), null, R.drawable.from_gallery));
        menu.setMenuItems(items, this);
        menu.open(true);
        // The navigation bar is recoloured to the theme's colour while the menu is open.
        setNavigationBar(Theme.NAVIGATION_BAR_COLOR);
    }

    /**
     * Syncs the name hint, avatar preview and save-button opacity with the current state. It does
     * nothing until onCreate has set viewCreated.
     */
    public final void updateSaveState() {

        if (!viewCreated) {
            return;
        }
        // The hint is set on every call, not once in onCreate.
        firstEditText.setHint(getString(R.string.application_name_hint));

        // Without an avatar, the preview shows the placeholder colour and the no-avatar icon is
        // visible on top of it.
        if (avatarBitmap != null) {
            previewView.setImageBitmap(avatarBitmap);
            noAvatarView.setVisibility(View.GONE);
        } else {
            previewView.setBackgroundColor(Theme.AVATAR_PLACEHOLDER_COLOR);
            noAvatarView.setVisibility(View.VISIBLE);
        }

        groupName = StringUtils.getText(firstEditText);
        // Opacity changes only on transitions: typing "A" into an empty field sets nameValid true
        // and alpha 1.0, and deleting it sets 0.5 again. Further keystrokes change nothing.
        if (groupName.isEmpty()) {
            if (nameValid) {
                nameValid = false;
                bottomView.setAlpha(0.5f);
            }
        } else {
            if (!nameValid) {
                nameValid = true;
                bottomView.setAlpha(1.0f);
            }
        }
    }

    /**
     * Rebuilds the member row from selectedMembers and memberList, and asks the service for each
     * matched contact's image.
     */
    public final void refreshMembers() {

        // Items are cleared before the null check, so the row is emptied even while the contact
        // list has not arrived.
        membersAdapter.items.clear();
        if (memberList == null) {
            return;
        }

        // Only ids in selectedMembers that match an entry in memberList produce contacts, so
        // unknown ids are dropped.
        final ArrayList<Contact> contacts = AddGroupMemberActivity.findContactsFromIds(selectedMembers, memberList);
        // One counter is shared by every image task, starting at the number of matched contacts.
        // Three contacts give a counter of 3 and three getContactImage calls, and zero contacts
        // make no calls.
        final AtomicInteger counter = new AtomicInteger(contacts.size());
        for (Contact contact : contacts) {
            groupService.getContactImage(contact, new CreateGroupTask(this, contact, counter, (byte) 18));
        }
    }

    /**
     * Applies the avatar and member selection to the views, then rebuilds the member list and the
     * save state.
     */
    public final void refreshViews() {

        // A null avatar leaves the preview untouched here. updateSaveState handles the placeholder
        // case.
        if (avatarBitmap != null) {
            previewView.setVisibility(View.VISIBLE);
            previewView.setImageBitmap(avatarBitmap);
        }

        groupName = StringUtils.getText(firstEditText);
        // With no members, the list and the add label are hidden and the empty-state text and icon
        // are shown. Any selection reverses this.
        if (selectedMembers == null || selectedMembers.isEmpty()) {
            membersListView.setVisibility(View.GONE);
            inviteTitleView.setVisibility(View.GONE);
            noMemberTextView.setVisibility(View.VISIBLE);
            noMemberAccessoryView.setVisibility(View.VISIBLE);
        } else {
            membersListView.setVisibility(View.VISIBLE);
            inviteTitleView.setVisibility(View.VISIBLE);
            noMemberTextView.setVisibility(View.GONE);
            noMemberAccessoryView.setVisibility(View.GONE);
        }

        // The member list is rebuilt after the visibility switch, and updateSaveState runs last so
        // the save button reflects the freshly read name.
        refreshMembers();
        updateSaveState();
    }
}
