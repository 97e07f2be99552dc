/*
 * Shows a one-time screen with the user's new profile and three ways to add a first contact:
 * meeting in person, picking contacts, or sharing an invitation text, plus a skip link.
 * ContactService2 is created in onCreate and reports back through the listener methods. Among
 * these, onProfileCreated supplies the profile and twincode id that the three invite actions need.
 * The profile card is drawn by updateContactView, which waits until both the views exist and the
 * profile has arrived, so either event may come first. The skip link, a return from the picker or
 * the share chooser, and a newly created contact all go to MainActivity; an error goes to
 * FatalErrorActivity instead.
 */
package org.evroren.twinme.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.Contact;
import unnamed.Conversation;
import unnamed.GroupInfo;
import unnamed.GroupMember;
import unnamed.GroupMemberInfo;
import unnamed.ProfileCreationResult;
import unnamed.RoundedBitmapTransform;
import unnamed.Theme;

import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import unnamed.ErrorCode;
import org.evroren.twinme.services.ContactService2;
import org.evroren.twinme.ui.captureActivity.CaptureActivity;
import org.evroren.twinme.ui.contactPickerActivity.ContactPickerActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.utils.CircularImageView;
import unnamed.TwinmeActivity;

public class FirstInviteContactActivity extends TwinmeActivity implements ContactService2.ContactServiceListener, View.OnClickListener {
    /**
     * A fixed RGB color applied only to the title; the name and other labels take their colors
     * from Theme instead.
     */
    private static final int titleColor = Color.rgb(52, 54, 55);
    /**
     * Sizes are design units scaled by Theme.DENSITY and truncated to whole pixels. At a density
     * of 0.5, avatarSize is 204 px and accessorySize is 16 px.
     */
    private static final int smallMargin = (int) (14 * Theme.DENSITY);
    /**
     * At a density of 0.5, titleMargin and avatarMargin are 30 px, smallMargin is 7 px and
     * iconSize is 84 px.
     */
    private static final int titleMargin = (int) (60 * Theme.DENSITY);
    private static final int avatarMargin = (int) (60 * Theme.DENSITY);
    private static final int avatarSize = (int) (408 * Theme.DENSITY);
    private static final int iconSize = (int) (168 * Theme.DENSITY);
    private static final int accessorySize = (int) (32 * Theme.DENSITY);

    /**
     * These three views are looked up again each time initViews runs, so they always point into
     * the current layout.
     */
    private ImageView backgroundView;
    private CircularImageView avatarView;
    private TextView nameView;

    /**
     * Set true at the end of initViews and never reset; until then updateContactView does nothing
     * because the views are not yet found.
     */
    private boolean ready;
    /**
     * Null until onProfileCreated and set back to null by onProfileDeleted. The three invite
     * actions return early while it is null, so taps made before the profile arrives do nothing.
     */
    private ProfileCreationResult profile;

    /**
     * Created in onCreate with this activity as its listener and disposed in onDestroy.
     */
    private ContactService2 service;

    /**
     * Assigned together with profile in onProfileCreated and never cleared. The action methods
     * read it only after checking that profile is non-null.
     */
    private UUID twincodeId;

    /**
     * CLEAR_TOP makes an existing MainActivity in the task come forward, with the activities above
     * it removed, instead of stacking a new copy on top of them.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("org.evroren.device.android.twinme.BypassSplascreen", true);
        startActivity(intent);
    }

    //
    // Private Methods
    //

    private void updateContactView() {
        // Both onProfileCreated and initViews call this method. Whichever of the two runs last
        // finds both conditions true and draws the card.
        if (!ready || profile == null) {

            return;
        }

        // The avatar bitmap is wrapped with the theme's corner radius, the same way the three
        // action icons are drawn.
        avatarView.setImageData(this, Theme.avatar, new RoundedBitmapTransform(profile.getAvatar(), Theme.avatar.radius));
        nameView.setText(profile.getName());

        // The background is shown only once a profile is drawn; before that the view keeps
        // whatever visibility the layout gives it.
        backgroundView.setImageBitmap(getSettingsService().getBackgroundBitmap());
        backgroundView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        // Replacing the content view discards the old view tree, so after a configuration change
        // every view must be found and styled again.
        setContentView(R.layout.first_invite_contact_activity);

        backgroundView = findViewById(R.id.first_invite_contacts_activity_background_view);

        // Navigation title.
        TextView titleView = findViewById(R.id.first_invite_contacts_activity_title_view);
        titleView.setTypeface(Theme.TITLE_STYLE.typeface);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TITLE_STYLE.textSize);
        titleView.setTextColor(titleColor);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        layoutParams.topMargin = titleMargin;

        // Page number.
        TextView pageNumberView = findViewById(R.id.first_invite_contacts_activity_page_number_view);
        pageNumberView.setTypeface(Theme.SECONDARY_STYLE.typeface);
        pageNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SECONDARY_STYLE.textSize);
        layoutParams = (ViewGroup.MarginLayoutParams) pageNumberView.getLayoutParams();
        layoutParams.topMargin = smallMargin;

        // Avatar view with contact avatar
        avatarView = findViewById(R.id.first_invite_contacts_activity_avatar_view);
        // Only the avatar's height is set here; its width comes from the layout.
        avatarView.getLayoutParams().height = avatarSize;
        layoutParams = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
        layoutParams.topMargin = avatarMargin;

        // Contact view.
        nameView = findViewById(R.id.first_invite_contacts_activity_name_view);
        nameView.setTypeface(Theme.NAME_STYLE.typeface);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.NAME_STYLE.textSize);
        nameView.setTextColor(Theme.TEXT_COLOR);
        layoutParams = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
        layoutParams.topMargin = smallMargin;

        TextView descriptionView = findViewById(R.id.first_invite_contacts_activity_description_view);
        descriptionView.setTypeface(Theme.DESCRIPTION_STYLE.typeface);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.DESCRIPTION_STYLE.textSize);

        // We are in-person.
        View view = findViewById(R.id.first_invite_contact_activity_in_person_view);
        view.setOnClickListener(this);
        CircularImageView iconView = findViewById(R.id.first_invite_contacts_activity_contact_in_person_icon_view);
        // The icon bitmaps are decoded from resources again on every call, including each
        // configuration change.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.in_person);
        iconView.setImageData(this, Theme.avatar, new RoundedBitmapTransform(bitmap, Theme.avatar.radius));

        ImageView accessoryView = findViewById(R.id.first_invite_contacts_activity_in_person_accessory_view);
        ViewGroup.LayoutParams layoutParams_ = iconView.getLayoutParams();
        layoutParams_.height = iconSize;
        iconView.setLayoutParams(layoutParams_);
        layoutParams_ = accessoryView.getLayoutParams();
        layoutParams_.height = accessorySize;
        accessoryView.setLayoutParams(layoutParams_);

        TextView textView = findViewById(R.id.first_invite_contacts_activity_in_person_label_view);
        textView.setTypeface(Theme.TITLE_STYLE.typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TITLE_STYLE.textSize);

        textView = findViewById(R.id.first_invite_contacts_activity_in_person_sub_label_view);
        textView.setTypeface(Theme.SUB_LABEL_STYLE.typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SUB_LABEL_STYLE.textSize);

        // Add contacts.
        view = findViewById(R.id.first_invite_contact_activity_contact_picker_view);
        view.setOnClickListener(this);
        iconView = findViewById(R.id.first_invite_contacts_activity_contact_picker_icon_view);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_normal);
        iconView.setImageData(this, Theme.avatar, new RoundedBitmapTransform(bitmap, Theme.avatar.radius));

        accessoryView = findViewById(R.id.first_invite_contacts_activity_contact_picker_accessory_view);
        layoutParams_ = iconView.getLayoutParams();
        layoutParams_.height = iconSize;
        iconView.setLayoutParams(layoutParams_);
        layoutParams_ = accessoryView.getLayoutParams();
        layoutParams_.height = accessorySize;
        accessoryView.setLayoutParams(layoutParams_);

        textView = findViewById(R.id.first_invite_contacts_activity_contact_picker_label_view);
        textView.setTypeface(Theme.TITLE_STYLE.typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TITLE_STYLE.textSize);

        textView = findViewById(R.id.first_invite_contacts_activity_contact_picker_sub_label_view);
        textView.setTypeface(Theme.SUB_LABEL_STYLE.typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SUB_LABEL_STYLE.textSize);

        // Share invitation.
        view = findViewById(R.id.first_invite_contact_activity_share_view);
        view.setOnClickListener(this);
        iconView = findViewById(R.id.first_invite_contacts_activity_contact_share_icon_view);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_invite);
        iconView.setImageData(this, Theme.avatar, new RoundedBitmapTransform(bitmap, Theme.avatar.radius));

        accessoryView = findViewById(R.id.first_invite_contacts_activity_share_accessory_view);
        layoutParams_ = iconView.getLayoutParams();
        layoutParams_.height = iconSize;
        iconView.setLayoutParams(layoutParams_);
        layoutParams_ = accessoryView.getLayoutParams();
        layoutParams_.height = accessorySize;
        accessoryView.setLayoutParams(layoutParams_);

        textView = findViewById(R.id.first_invite_contacts_activity_share_label_view);
        textView.setTypeface(Theme.TITLE_STYLE.typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TITLE_STYLE.textSize);

        textView = findViewById(R.id.first_invite_contacts_activity_share_sub_label_view);
        textView.setTypeface(Theme.SUB_LABEL_STYLE.typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SUB_LABEL_STYLE.textSize);

        textView = findViewById(R.id.first_invite_contact_activity_ignore_view);
        textView.setTypeface(Theme.SECONDARY_STYLE.typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SECONDARY_STYLE.textSize);
        textView.setOnClickListener(this);
        layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        layoutParams.bottomMargin = smallMargin;

        // ready is set before the update so that a profile already received, for example before a
        // configuration change, is drawn at once.
        ready = true;
        updateContactView();
    }

    private void openContactPicker() {
        if (profile == null) {

            return;
        }

        final Intent intent = new Intent(this, ContactPickerActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ProfileName", profile.getName());
        intent.putExtra("org.evroren.device.android.twinme.TwincodeId", twincodeId.toString());
        // Request code 2 is matched in onActivityResult, so leaving the picker always continues to
        // MainActivity.
        startActivityForResult(intent, 2);
    }

    private void openCapture() {
        if (profile == null) {

            return;
        }

        // CaptureActivity is started without a request code, so returning from it stays on this
        // screen.
        final Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.TwincodeId", twincodeId.toString());

        startActivity(intent);
    }

    private void shareInvite() {
        if (profile == null) {

            return;
        }

        // Periods become U+2024 and colons become U+02D0, so the inserted name has no ASCII period
        // or colon. For example, "A.B: x" turns into "A․Bː x".
        final String name = profile.getName().replace('.', '\u2024').replace(':', '\u02D0');

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.add_contact_activity_invite_subject));
        // Three format arguments are passed in this order: link host, twincode id, escaped name.
        // The message resource decides where each one appears.
        intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.add_contact_activity_invite_message),
                getString(R.string.invitation_link_host), twincodeId.toString(), name));
        // The chooser has no title. Request code 1 sends any outcome, even a cancelled share, on
        // to MainActivity.
        startActivityForResult(Intent.createChooser(intent, null), 1);
    }

    //
    // Error handling
    //

    @Override
    public void onError(ErrorCode errorCode) {
        // The error code is passed on as its string form, and this activity finishes so that back
        // does not return to it.
        Intent intent = new Intent();
        intent.setClass(this, FatalErrorActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ErrorId", errorCode.toString());
        startActivity(intent);
        finish();
    }

    //
    // Implement ContactService2.ContactServiceListener methods
    //

    @Override
    public void onReady() {
    }

    /**
     * This and the other empty listener methods ignore their events. Among the service callbacks,
     * only onProfileCreated, onProfileDeleted and onContactCreated change anything here.
     */
    @Override
    public void onEvrorenReady() {
    }

    @Override
    public void onProfileCreated(ProfileCreationResult profileCreationResult) {
        // profile is stored before the view update so it can be drawn. The update does not read
        // twincodeId, which is assigned just after.
        profile = profileCreationResult;
        updateContactView();

        // The id is read from the profile's twincode right after drawing. It stays set even if the
        // profile is later deleted.
        twincodeId = profile.getProfile().getTwincode().getId();
    }

    @Override
    public void onProfileDeleted() {
        // Only the field is cleared; the card already on screen stays as drawn, and later taps on
        // the invite actions are ignored.
        profile = null;
    }

    @Override
    public void onEvrorenOnline() {
    }

    @Override
    public void onEvrorenError() {
    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public void onNetworkStatus(boolean hasNetwork) {
    }

    @Override
    public void onContactCreated(Contact contact) {
        // Any created contact ends this screen and moves on to MainActivity.
        startMainActivity();
    }

    @Override
    public void onGetContacts(List<Contact> contacts) {
    }

    @Override
    public void onJoinGroup(GroupInfo groupInfo, GroupMember member) {
    }

    @Override
    public void onGroupMemberJoined(GroupMember member, UUID twincodeId) {
    }

    @Override
    public void onGroupMemberLeft(GroupMember member, UUID twincodeId) {
    }

    @Override
    public void onEvrorenSuspend() {
    }

    @Override
    public void onDeleteContact(UUID contactId) {
    }

    @Override
    public void onUpdateGroupMember(UUID groupId, GroupMemberInfo groupMemberInfo) {
    }

    @Override
    public void onGroupDeleted(UUID contactId) {
    }

    @Override
    public void onContactUpdated(Contact contact) {
    }

    @Override
    public void onUpdateGroup(GroupInfo group) {
    }

    @Override
    public void onGetGroups(List<GroupInfo> groups) {
    }

    @Override
    public void onDeleteGroup(UUID groupId) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCreateConversation(Conversation conversation) {
    }

    @Override
    public void onUpdateConversation(Conversation conversation) {
    }

    @Override
    public void onGetConversations(List<Conversation> conversations) {
    }

    //
    // override Activity Methods
    //

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither request code checks resultCode or data, so RESULT_CANCELED also leads to
        // MainActivity.
        if (requestCode == 1 || requestCode == 2) {
            startMainActivity();
        }
    }

    //
    // override OnClickListener Methods
    //

    @Override
    public void onClick(View view) {
        // The tapped view is matched by id against the four clickable views set up in initViews;
        // any other id does nothing.
        final int viewId = view.getId();
        switch (viewId) {
            case R.id.first_invite_contact_activity_in_person_view:
                openCapture();
                break;

            case R.id.first_invite_contact_activity_contact_picker_view:
                openContactPicker();
                break;

            case R.id.first_invite_contact_activity_share_view:
                shareInvite();
                break;

            case R.id.first_invite_contact_activity_ignore_view:
                // The skip link leaves without inviting anyone and needs no profile.
                startMainActivity();
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding the views here keeps ready true and profile unchanged, so the card is redrawn
        // at the end of initViews.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs on every onCreate, including recreation, and before the contact service
        // exists.
        getSettingsService().onFirstInvite();

        // The service must exist before any listener callback can arrive, and initViews comes
        // after it so the card can be drawn if a profile is already known.
        service = new ContactService2(this, getTwinmeContext(), this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The service is disposed before super.onDestroy so that it stops calling back into this
        // activity first.
        service.dispose();

        super.onDestroy();
    }
}
