/*
 * Shows the user's own invitation as a QR code with its text code and reset, copy, save and share
 * buttons, or opens the camera to scan someone else's code, and switches between the two with
 * tabs. The mode in invitationMode is read from the launching intent in onCreate. initContentViews
 * uses it to pick the title, margins and tab bar, and updateScanMode uses it to decide which views
 * are visible and whether the camera and proximity listener are held. onCreate creates a
 * ShareProfileService, registers it with the context's observers and asks it to load the profile
 * named in the intent. The contact and invitation fields gate the methods that render or share the
 * invitation: updateQrcode, refreshContact, shareInvitation and animateQrcodeVisibility each
 * return early while the field they need is null. Any change to invitationMode only takes effect
 * once updateScanMode runs, so onResult and both switch methods call it after setting the mode.
 */
package org.evroren.twinme.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationActivity.NamedFileProvider;
import org.evroren.twinme.ui.conversationFilesActivity.CustomTabView;
import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedView;
import org.evroren.twinme.utils.TwincodeView;

import unnamed.AddContactClickListener;
import unnamed.ActionRunnable;
import unnamed.BarcodeFormat;
import unnamed.BarcodeResult;
import unnamed.BaseScannerActivity;
import unnamed.BitMatrix;
import unnamed.BitmapLoadListener;
import unnamed.Contact;
import unnamed.Theme;
import unnamed.Theme;
import unnamed.DrawableResources;
import com.google.zxing.EncodeHintType;
import unnamed.EventRouter;
import unnamed.GlobalLayoutDispatcher;
import unnamed.InvitationKind;
import unnamed.PermissionType;
import unnamed.Profile;
import unnamed.ProfileCallback;
import unnamed.ProximitySensorListener;
import unnamed.TabSelectedListener;
import unnamed.SearchTextWatcher;
import unnamed.ShareProfileService;
import unnamed.TabItem;
import unnamed.ProgressPanel;
import unnamed.ShareImageRenderer;
import unnamed.ErrorCode;

/**
 * Add contact view to display the QR-code, the text twincode and buttons, or to scan a QR-code with the camera.
 *
 * INVITE: the QR-code, the buttons to reset/copy/save the QR-code and the social link are presented.
 *
 * INVITE_ONLY: the same view is presented without the tabs.
 *
 * SCAN: the camera is activated to scan a QR-code.
 */
public class AddContactActivity extends BaseScannerActivity implements TabSelectedListener, BitmapLoadListener {
    /**
     * Tag passed to Theme.logError when building the QR code fails in updateQrcode.
     */
    private static final String LOG_TAG = "AddContactActivity";

    /**
     * Only compared against TabItem.id in onResult. Any two distinct values work, as long as they
     * match the ids given to the tabs in initContentViews.
     */
    private static final int TAB_ID_INVITE = 5;
    private static final int TAB_ID_SCAN = 6;

    /**
     * Flipped by every call to animateQrcodeVisibility. True means the QR code is enlarged and
     * centred while the buttons and the text code are faded to alpha 0.
     */
    public boolean qrcodeHidden = false;
    /**
     * Rebuilt on each successful updateQrcode with one pixel per QR module and no quiet zone; the
     * ImageView scales it to its own size.
     */
    public Bitmap qrcodeBitmap;
    public Bitmap captureBitmap;
    /**
     * These three sizes start at zero and are only read here by animateQrcodeVisibility. Until
     * they are given real values, a toggle sets the QR view's width, height and top margin to 0.
     */
    public float qrcodeTopMargin = 0.0F;
    public float qrcodeSize = 0.0F;
    public float expandedQrcodeSize = 0.0F;
    /**
     * The white rounded card that holds the name, QR code and buttons. Its height is used to
     * centre the enlarged QR code, its LayoutTransition animates the resize, and it is GONE in
     * SCAN mode.
     */
    public View twincodeContainerView;
    public TextView nameView;
    public ImageView qrcodeView;
    public TextView inviteMessageView;
    /**
     * Laid out at full display size and drawn into a bitmap by captureTwincodeView.
     */
    public TwincodeView saveTwincodeView;
    public CircularImageView avatarView;
    public TextView twincodeView;
    public CustomTabView tabView;
    public View resetView;
    public View copyView;
    public View saveView;
    public View socialView;
    public TextView socialSubtitleView;
    public View zoomView;
    public View profileView;
    public View importGalleryView;
    public View scanInfoView;

    /**
     * Input for typing or pasting a code; a SearchTextWatcher with selector 1 is attached to it in
     * initContentViews.
     */
    public EditText twincodeEditText;
    public View pasteView;
    public View inviteView;

    /**
     * When true, the next onPermissionsGranted clears it and, if write-storage access is among the
     * granted permissions, loads the profile image.
     */
    public boolean waitingStoragePermission = false;
    /**
     * The profile whose invitation is shown. While it is null, updateQrcode, refreshContact and
     * animateQrcodeVisibility return without doing anything.
     */
    public Profile contact;

    /**
     * Supplies link, which is encoded in the QR code and appended to the share text, and code,
     * which is shown as text. While it is null, updateQrcode and shareInvitation return early.
     */
    public BarcodeResult invitation;

    /**
     * Created in onCreate and torn down in onDestroy; the same instance is also stored in
     * contactService.
     */
    public ShareProfileService shareProfileService;

    public BarcodeFormat unusedSubscription = null;

    public View invitationCodeView;

    /**
     * INVITE, INVITE_ONLY or SCAN, or null when the intent lacks the extra. It is overwritten by
     * onCreate, onResult and the two switch methods, and each of those calls updateScanMode
     * afterwards.
     */
    public InvitationKind invitationMode = InvitationKind.INVITE;

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The mode is read before super.onCreate so it is already set when initContentViews branches on
        // it. If the extra is absent this stores null over the INVITE default. Then no INVITE_ONLY
        // branch applies, neither tab starts selected, and updateScanMode shows the invite layout
        // because null is not SCAN.
        invitationMode = (InvitationKind) getIntent().getSerializableExtra("org.evroren.device.android.twinme.InvitationMode");

        super.onCreate(savedInstanceState);

        // The service is configured field by field before its own onCreate runs; reason and
        // channelScope are both set to 0 and the activity is its observer.
        final ShareProfileService shareProfileService = new ShareProfileService("ShareProfileService", this, this.twinmeContext, this);
        shareProfileService.reason = 0;
        shareProfileService.channelScope = 0;
        shareProfileService.observer = this;
        // The router wraps the service so it can join the context's observer list, and it is kept
        // on the service as twinmeContextObserver.
        EventRouter eventListener = new EventRouter(shareProfileService, (byte) 22);
        shareProfileService.twinmeContextObserver = eventListener;
        // The router is added to the evroren context's listeners, so events reach the service
        // from here on.
        shareProfileService.twinmeContext.addObserver(eventListener);
        // Runs only after the router is registered, so events raised during the service's setup
        // are not lost.
        shareProfileService.onCreate();
        // Both fields are assigned before loadProfile, so any callback that arrives during the
        // load already finds shareProfileService set.
        this.shareProfileService = shareProfileService;
        this.contactService = shareProfileService;
        // The profile id travels as a string extra and is parsed into a UUID before it is handed
        // to the service.
        shareProfileService.loadProfile(org.evroren.evroren.util.UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.ProfileId")));
    }

    @Override
    public final void onDestroy() {
        // The service is released first, while the activity it reports to is still valid, and only
        // then does the base class finish.
        this.shareProfileService.onDestroy();

        super.onDestroy();
    }

    @Override
    public final void initContentViews() {
        // The theme is applied before setContentView so the inflated layout picks it up.
        applyTheme(application);
        setContentView(R.layout.add_contact_activity);

        resetStatusBar();
        styleToolbar(R.id.add_contact_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(true);

        setBackgroundColorValue(Theme.BACKGROUND_COLOR_GREY);
        applyInsetsPadding(R.id.add_contact_activity_layout, R.id.add_contact_activity_tool_bar, R.id.add_contact_activity_background, Theme.FAR_SIZE, false);

        // Only INVITE_ONLY gets its own title. INVITE, SCAN and a null mode all share the
        // add-contact title.
        if (invitationMode == InvitationKind.INVITE_ONLY) {
            setTitle(getString(R.string.add_contact_view_title));
        } else {
            setTitle(getString(R.string.main_view_add_contact));
        }

        findViewById(R.id.add_contact_activity_background).setBackgroundColor(Theme.BACKGROUND_COLOR_GREY);

        profileView = findViewById(R.id.add_contact_activity_profile_view);
        profileView.setOnClickListener(new AddContactClickListener(this, (byte) 8));
        // Every size in this method is a design value scaled by Theme.HEIGHT_RATIO or WIDTH_RATIO.
        // For example, with HEIGHT_RATIO 1.5 the profile row is (int)(92 × 1.5) = 138 px tall and
        // its bottom margin is 60 px.
        profileView.getLayoutParams().height = (int) (92f * Theme.HEIGHT_RATIO);
        ViewGroup.MarginLayoutParams profileViewLayoutParams = (ViewGroup.MarginLayoutParams) profileView.getLayoutParams();
        // A top margin is added only in INVITE_ONLY, where the tab bar below the toolbar is
        // collapsed to 1 px.
        if (invitationMode == InvitationKind.INVITE_ONLY) {
            profileViewLayoutParams.topMargin = (int) (40f * Theme.HEIGHT_RATIO);
        }
        profileViewLayoutParams.bottomMargin = (int) (40f * Theme.HEIGHT_RATIO);

        this.avatarView = findViewById(R.id.add_contact_activity_avatar_view);

        this.twincodeContainerView = findViewById(R.id.add_contact_activity_twincode_container_view);
        this.twincodeContainerView.getLayoutParams().width = Theme.CONTENT_WIDTH;
        this.scrollView = findViewById(R.id.add_contact_activity_scroll_view);
        // A radius of 14 dp is converted to pixels with the system density, so density 3 gives 42
        // px. RoundRectShape takes an x,y pair for each corner, so eight equal values round all
        // four corners, and a null inset fills the shape.
        float radius = 14f * Resources.getSystem().getDisplayMetrics().density;
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shape.getPaint().setColor(Theme.WHITE_COLOR);
        this.twincodeContainerView.setBackground(shape);

        this.nameView = findViewById(R.id.add_contact_activity_name_view);
        Theme.applyFont(this.nameView, Theme.TITLE_FONT);
        this.nameView.setTextColor(Theme.BLACK_COLOR);
        ViewGroup.MarginLayoutParams nameViewLayoutParams = (ViewGroup.MarginLayoutParams) this.nameView.getLayoutParams();
        // The same pixel value is set as both leftMargin and start margin, so the name is indented
        // on left-to-right and right-to-left layouts alike.
        nameViewLayoutParams.setMarginStart(nameViewLayoutParams.leftMargin = (int) (20f * Theme.WIDTH_RATIO));

        this.inviteMessageView = findViewById(R.id.add_contact_activity_message_view);
        Theme.applyFont(this.inviteMessageView, Theme.TEXT_MESSAGE_FONT);
        this.inviteMessageView.setTextColor(Theme.BLACK_COLOR);
        // Only INVITE_ONLY replaces the layout's own message text.
        if (this.invitationMode == InvitationKind.INVITE_ONLY) {
            this.inviteMessageView.setText(getResources().getString(R.string.twincode_view_message));
        }

        ((ViewGroup.MarginLayoutParams) this.inviteMessageView.getLayoutParams()).topMargin = (int) (24f * Theme.WIDTH_RATIO);

        this.qrcodeView = findViewById(R.id.add_contact_activity_qrcode_view);
        // Each clickable view gets an AddContactClickListener, and its byte argument selects the
        // action. The values 0 to 11 are each used exactly once in this method, so a new button
        // needs an unused value.
        this.qrcodeView.setOnClickListener(new AddContactClickListener(this, (byte) 11));
        ((ViewGroup.MarginLayoutParams) this.qrcodeView.getLayoutParams()).topMargin = (int) (60f * Theme.HEIGHT_RATIO);

        this.zoomView = findViewById(R.id.add_contact_activity_zoom_view);
        this.zoomView.setOnClickListener(new AddContactClickListener(this, (byte) 0));
        // The zoom button is a 70-unit square scaled by HEIGHT_RATIO on both sides. Its negative
        // top margin of 21 scaled units pulls it up into the space above it.
        ViewGroup.LayoutParams zoomViewLayoutParams = this.zoomView.getLayoutParams();
        zoomViewLayoutParams.width = (int) (70f * Theme.HEIGHT_RATIO);
        zoomViewLayoutParams.height = zoomViewLayoutParams.width;
        ((ViewGroup.MarginLayoutParams) this.zoomView.getLayoutParams()).topMargin = -(int) (21f * Theme.HEIGHT_RATIO);
        RoundedView roundedView = findViewById(R.id.add_contact_activity_zoom_rounded_view);
        roundedView.setBorder(1.0f, Theme.GREY_COLOR);
        roundedView.setColor(Theme.FILL_COLOR_GREY);

        ImageView zoomIconView = findViewById(R.id.add_contact_activity_zoom_icon_view);
        zoomIconView.setColorFilter(Theme.BLUE_COLOR);

        this.twincodeView = findViewById(R.id.add_contact_activity_twincode_view);
        Theme.applyFont(this.twincodeView, Theme.TEXT_TWINCODE_FONT);
        this.twincodeView.setTextColor(Theme.BLACK_COLOR);
        this.twincodeView.setOnClickListener(new AddContactClickListener(this, (byte) 1));
        ViewGroup.MarginLayoutParams twincodeViewLayoutParams = (ViewGroup.MarginLayoutParams) this.twincodeView.getLayoutParams();
        twincodeViewLayoutParams.topMargin = (int) (18f * Theme.HEIGHT_RATIO);
        // The text code is inset by 30 width-scaled units on each side.
        twincodeViewLayoutParams.rightMargin = twincodeViewLayoutParams.leftMargin = (int) (30f * Theme.WIDTH_RATIO);

        this.resetView = findViewById(R.id.add_contact_activity_reset_clickable_view);
        this.resetView.setOnClickListener(new AddContactClickListener(this, (byte) 2));
        // Reset, copy and save share one style: 128 scaled height, 24 scaled top margin, and a
        // grey rounded background with a 1-pixel grey border and a blue icon.
        this.resetView.getLayoutParams().height = (int) (128f * Theme.HEIGHT_RATIO);
        ((ViewGroup.MarginLayoutParams) this.resetView.getLayoutParams()).topMargin = (int) (24f * Theme.HEIGHT_RATIO);
        roundedView = findViewById(R.id.add_contact_activity_reset_rounded_view);
        roundedView.setBorder(1.0f, Theme.GREY_COLOR);
        roundedView.setColor(Theme.FILL_COLOR_GREY);

        ImageView resetIconView = findViewById(R.id.add_contact_activity_reset_icon_view);
        resetIconView.setColorFilter(Theme.BLUE_COLOR);

        TextView resetTextView = findViewById(R.id.add_contact_activity_reset_text_view);
        Theme.applyFont(resetTextView, Theme.TEXT_BUTTON_FONT);
        resetTextView.setTextColor(Theme.BLACK_COLOR);

        this.copyView = findViewById(R.id.add_contact_activity_copy_clickable_view);
        this.copyView.setOnClickListener(new AddContactClickListener(this, (byte) 3));
        this.copyView.getLayoutParams().height = (int) (128f * Theme.HEIGHT_RATIO);
        ((ViewGroup.MarginLayoutParams) this.copyView.getLayoutParams()).topMargin = (int) (24f * Theme.HEIGHT_RATIO);
        roundedView = findViewById(R.id.add_contact_activity_copy_rounded_view);
        roundedView.setBorder(1.0f, Theme.GREY_COLOR);
        roundedView.setColor(Theme.FILL_COLOR_GREY);

        ImageView copyIconView = findViewById(R.id.add_contact_activity_copy_icon_view);
        copyIconView.setColorFilter(Theme.BLUE_COLOR);

        TextView copyTextView = findViewById(R.id.add_contact_activity_copy_text_view);
        Theme.applyFont(copyTextView, Theme.TEXT_BUTTON_FONT);
        copyTextView.setTextColor(Theme.BLACK_COLOR);

        this.saveView = findViewById(R.id.add_contact_activity_save_clickable_view);
        this.saveView.setOnClickListener(new AddContactClickListener(this, (byte) 4));
        this.saveView.getLayoutParams().height = (int) (128f * Theme.HEIGHT_RATIO);
        ((ViewGroup.MarginLayoutParams) this.saveView.getLayoutParams()).topMargin = (int) (24f * Theme.HEIGHT_RATIO);
        roundedView = findViewById(R.id.add_contact_activity_save_rounded_view);
        roundedView.setBorder(1.0f, Theme.GREY_COLOR);
        roundedView.setColor(Theme.FILL_COLOR_GREY);

        ImageView saveIconView = findViewById(R.id.add_contact_activity_save_icon_view);
        saveIconView.setColorFilter(Theme.BLUE_COLOR);

        TextView saveTextView = findViewById(R.id.add_contact_activity_save_text_view);
        Theme.applyFont(saveTextView, Theme.TEXT_BUTTON_FONT);
        saveTextView.setTextColor(Theme.BLACK_COLOR);

        this.socialView = findViewById(R.id.add_contact_activity_social_view);
        this.socialView.setOnClickListener(new AddContactClickListener(this, (byte) 5));
        ViewGroup.MarginLayoutParams socialViewLayoutParams = (ViewGroup.MarginLayoutParams) this.socialView.getLayoutParams();
        // halfHeight is half of SEPARATOR_HEIGHT, truncated; 121 gives 60. As a negative bottom
        // margin it makes the row overlap whatever follows by that amount, and the corner radius
        // is that value times the display density.
        int halfHeight = (int) (Theme.SEPARATOR_HEIGHT * 0.5);
        socialViewLayoutParams.bottomMargin = -halfHeight;
        radius = halfHeight * Resources.getSystem().getDisplayMetrics().density;
        radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shape.getPaint().setColor(Theme.SOCIAL_BACKGROUND_COLOR);
        this.socialView.setBackground(shape);

        ImageView socialIconView = findViewById(R.id.add_contact_activity_social_icon_view);
        socialIconView.setColorFilter(Color.WHITE);
        ViewGroup.MarginLayoutParams socialIconViewLayoutParam = (ViewGroup.MarginLayoutParams) socialIconView.getLayoutParams();
        socialIconViewLayoutParam.leftMargin = (int) (20f * Theme.WIDTH_RATIO);
        socialIconViewLayoutParam.bottomMargin = socialIconViewLayoutParam.topMargin = (int) (27f * Theme.HEIGHT_RATIO);
        socialIconViewLayoutParam.setMarginStart((int) (20f * Theme.WIDTH_RATIO));
        ViewGroup.LayoutParams socialIconViewLayoutParams = socialIconView.getLayoutParams();
        socialIconViewLayoutParams.width = socialIconViewLayoutParams.height = (int) (42f * Theme.HEIGHT_RATIO);

        // The row's height is SEPARATOR_HEIGHT, so the -halfHeight bottom margin set above covers
        // half of it.
        this.socialView.getLayoutParams().height = Theme.SEPARATOR_HEIGHT;

        TextView socialTitleView = findViewById(R.id.add_contact_activity_social_title_view);
        // Theme.styleText hands back the title's layout params, which are cast and reused to give
        // the title 20 width-scaled units on both sides.
        socialViewLayoutParams = (ViewGroup.MarginLayoutParams) Theme.styleText(socialTitleView, Theme.TITLE_FONT, Color.WHITE);
        socialViewLayoutParams.leftMargin = (int) (20f * Theme.WIDTH_RATIO);
        socialViewLayoutParams.rightMargin = socialViewLayoutParams.leftMargin;
        socialViewLayoutParams.setMarginStart(socialViewLayoutParams.leftMargin);
        socialViewLayoutParams.setMarginEnd((int) (20f * Theme.WIDTH_RATIO));

        this.socialSubtitleView = findViewById(R.id.add_contact_activity_social_subtitle_view);
        Theme.applyFont(this.socialSubtitleView, Theme.TEXT_SUBTITLE_FONT);
        this.socialSubtitleView.setTextColor(Theme.GREY_COLOR);
        ViewGroup.MarginLayoutParams socialSubtitleViewLayoutParam = (ViewGroup.MarginLayoutParams) this.socialSubtitleView.getLayoutParams();
        // Half the separator height plus 10 scaled units: with SEPARATOR_HEIGHT 120 and
        // HEIGHT_RATIO 1 this is 70 px, which is 10 px more than the social row's 60 px overlap.
        socialSubtitleViewLayoutParam.topMargin = (int) (Theme.SEPARATOR_HEIGHT * 0.5f + 10f * Theme.HEIGHT_RATIO);

        this.saveTwincodeView = findViewById(R.id.add_contact_activity_save_twincode_view);

        // The camera card's colour is chosen once, from cameraPermitted as it stands here: grey
        // with permission, blue without. Nothing later in this class recolours it.
        this.overlayView = findViewById(R.id.add_contact_activity_camera_view);
        this.overlayView.setOnClickListener(new AddContactClickListener(this, (byte) 6));
        this.overlayView.getLayoutParams().width = Theme.CONTENT_WIDTH;
        radius = 14f * Resources.getSystem().getDisplayMetrics().density;
        radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        if (cameraPermitted) {
            shape.getPaint().setColor(Theme.BACKGROUND_COLOR_GREY);
        } else {
            shape.getPaint().setColor(Theme.BLUE_COLOR);
        }
        this.overlayView.setBackground(shape);

        this.messageView = findViewById(R.id.add_contact_activity_camera_message_view);
        Theme.applyFont(this.messageView, Theme.CAMERA_MESSAGE_FONT);
        this.messageView.setTextColor(Theme.BLACK_COLOR);
        ViewGroup.MarginLayoutParams itemTitleViewLayoutParams = (ViewGroup.MarginLayoutParams) this.messageView.getLayoutParams();
        itemTitleViewLayoutParams.leftMargin = (int) (20f * Theme.WIDTH_RATIO);
        itemTitleViewLayoutParams.rightMargin = itemTitleViewLayoutParams.leftMargin;
        itemTitleViewLayoutParams.setMarginStart(itemTitleViewLayoutParams.leftMargin);
        itemTitleViewLayoutParams.setMarginEnd((int) (20f * Theme.WIDTH_RATIO));

        // The TextureView is the preview surface that updateScanMode passes to openCamera. The
        // activity listens for its surface events.
        this.textureView = findViewById(R.id.add_contact_activity_texture_view);
        this.textureView.setSurfaceTextureListener(this);

        this.viewFinder = findViewById(R.id.add_contact_activity_view_finder_view);
        // The viewfinder is drawn without its corner marks.
        this.viewFinder.setDrawCorner(false);

        // The import-from-gallery row repeats the social row's build step for step: a
        // half-separator negative margin, a pill background, a white 42-unit icon and a white
        // title.
        this.importGalleryView = findViewById(R.id.add_contact_activity_import_gallery_view);
        this.importGalleryView.setOnClickListener(new AddContactClickListener(this, (byte) 7));
        socialViewLayoutParams = (ViewGroup.MarginLayoutParams) importGalleryView.getLayoutParams();
        halfHeight = (int) (Theme.SEPARATOR_HEIGHT * 0.5);
        socialViewLayoutParams.bottomMargin = -halfHeight;
        radius = halfHeight * Resources.getSystem().getDisplayMetrics().density;
        radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shape.getPaint().setColor(Theme.SOCIAL_BACKGROUND_COLOR);
        importGalleryView.setBackground(shape);

        socialIconView = findViewById(R.id.add_contact_activity_import_gallery_icon_view);
        socialIconView.setColorFilter(Color.WHITE);
        socialIconViewLayoutParam = (ViewGroup.MarginLayoutParams) socialIconView.getLayoutParams();
        socialIconViewLayoutParam.leftMargin = (int) (20f * Theme.WIDTH_RATIO);
        socialIconViewLayoutParam.bottomMargin = socialIconViewLayoutParam.topMargin = (int) (27f * Theme.HEIGHT_RATIO);
        socialIconViewLayoutParam.setMarginStart((int) (20f * Theme.WIDTH_RATIO));
        socialIconViewLayoutParams = socialIconView.getLayoutParams();
        socialIconViewLayoutParams.width = socialIconViewLayoutParams.height = (int) (42f * Theme.HEIGHT_RATIO);

        importGalleryView.getLayoutParams().height = Theme.SEPARATOR_HEIGHT;
        socialTitleView = findViewById(R.id.add_contact_activity_import_gallery_title_view);
        socialViewLayoutParams = (ViewGroup.MarginLayoutParams) Theme.styleText(socialTitleView, Theme.TITLE_FONT, Color.WHITE);
        socialViewLayoutParams.leftMargin = (int) (20f * Theme.WIDTH_RATIO);
        socialViewLayoutParams.rightMargin = socialViewLayoutParams.leftMargin;
        socialViewLayoutParams.setMarginStart(socialViewLayoutParams.leftMargin);
        socialViewLayoutParams.setMarginEnd((int) (20f * Theme.WIDTH_RATIO));

        // The paste box is a white card with an 11 dp radius, the content width and 100 scaled
        // units of height. Like the camera card, it is shown only in SCAN mode.
        this.pasteView = findViewById(R.id.add_contact_activity_twincode_paste_view);
        radius = 11f * Resources.getSystem().getDisplayMetrics().density;
        radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shape.getPaint().setColor(Theme.WHITE_COLOR);
        this.pasteView.setBackground(shape);
        ViewGroup.LayoutParams pasteViewLayoutParams = pasteView.getLayoutParams();
        pasteViewLayoutParams.width = Theme.CONTENT_WIDTH;
        pasteViewLayoutParams.height = (int) (100f * Theme.HEIGHT_RATIO);

        ImageView copyImageView = (ImageView) findViewById(R.id.add_contact_activity_twincode_copy_view);
        copyImageView.setColorFilter(Theme.GREY_ITEM_COLOR);

        this.twincodeEditText = findViewById(R.id.add_contact_activity_twincode_edit_text);
        Theme.applyEditFont(this.twincodeEditText, Theme.TEXT_EDIT_FONT);
        this.twincodeEditText.setTextColor(Theme.BLACK_COLOR);
        this.twincodeEditText.setHintTextColor(Theme.GREY_ITEM_COLOR);
        // Edits to the code field are observed by a SearchTextWatcher with selector 1.
        this.twincodeEditText.addTextChangedListener(new SearchTextWatcher(this, (byte) 1));

        ViewGroup.MarginLayoutParams editTextLayoutParam = (ViewGroup.MarginLayoutParams) twincodeEditText.getLayoutParams();
        editTextLayoutParam.leftMargin = (int) (24f * Theme.HEIGHT_RATIO);
        editTextLayoutParam.rightMargin = editTextLayoutParam.leftMargin;

        this.inviteView = findViewById(R.id.add_contact_activity_twincode_invite_view);
        // The invite button starts GONE whatever the mode.
        this.inviteView.setVisibility(android.view.View.GONE);
        this.inviteView.setOnClickListener(new AddContactClickListener(this, (byte) 9));

        roundedView = findViewById(R.id.add_contact_activity_twincode_invite_add_rounded_view);
        roundedView.setColor(Theme.SOCIAL_BACKGROUND_COLOR);

        this.invitationCodeView = findViewById(R.id.add_contact_activity_invitation_code_view);
        this.invitationCodeView.setOnClickListener(new AddContactClickListener(this, (byte) 10));
        radius = 11f * Resources.getSystem().getDisplayMetrics().density;
        radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shape.getPaint().setColor(Theme.WHITE_COLOR);
        this.invitationCodeView.setBackground(shape);
        // The invitation-code card is sized like the paste box. Its bottom margin of 30 scaled
        // units is later raised by the status bar height in onContentReady.
        pasteViewLayoutParams = this.invitationCodeView.getLayoutParams();
        pasteViewLayoutParams.width = Theme.CONTENT_WIDTH;
        pasteViewLayoutParams.height = (int) (100f * Theme.HEIGHT_RATIO);
        ((ViewGroup.MarginLayoutParams) this.invitationCodeView.getLayoutParams()).bottomMargin = (int) (30f * Theme.HEIGHT_RATIO);

        TextView invitationCodeTextView = findViewById(R.id.add_contact_activity_invitation_code_text_view);
        Theme.applyFont(invitationCodeTextView, Theme.CAPTION_FONT);
        invitationCodeTextView.setTextColor(Theme.BLACK_COLOR);
        ((ViewGroup.MarginLayoutParams) invitationCodeTextView.getLayoutParams()).leftMargin = Theme.CAPTION_MARGIN;

        this.scanInfoView = findViewById(R.id.add_contact_activity_scan_info_view);

        ImageView scanIconView = findViewById(R.id.add_contact_activity_scan_icon_view);
        scanIconView.setColorFilter(Color.WHITE);
        ViewGroup.MarginLayoutParams scanImageViewLayoutParam = (ViewGroup.MarginLayoutParams) scanIconView.getLayoutParams();
        scanImageViewLayoutParam.leftMargin = (int) (20f * Theme.WIDTH_RATIO);
        scanImageViewLayoutParam.bottomMargin = scanImageViewLayoutParam.topMargin = (int) (27f * Theme.HEIGHT_RATIO);
        scanImageViewLayoutParam.setMarginStart((int) (20f * Theme.WIDTH_RATIO));
        ViewGroup.LayoutParams scanIconViewLayoutParams = scanIconView.getLayoutParams();
        scanIconViewLayoutParams.width = scanIconViewLayoutParams.height = (int) (42f * Theme.HEIGHT_RATIO);

        TextView scanTitleView = findViewById(R.id.add_contact_activity_scan_message_view);
        socialViewLayoutParams = (ViewGroup.MarginLayoutParams) Theme.styleText(scanTitleView, Theme.TITLE_FONT, Color.WHITE);
        socialViewLayoutParams.leftMargin = (int) (20f * Theme.WIDTH_RATIO);
        socialViewLayoutParams.rightMargin = socialViewLayoutParams.leftMargin;
        socialViewLayoutParams.setMarginStart(socialViewLayoutParams.leftMargin);
        socialViewLayoutParams.setMarginEnd((int) (20f * Theme.WIDTH_RATIO));

        autoStartCamera = overlayView.getVisibility() == android.view.View.VISIBLE;

        // The third TabItem argument marks the tab that starts selected. Only INVITE or SCAN
        // selects one; INVITE_ONLY and a null mode select neither.
        ArrayList<TabItem> tabItems = new ArrayList<>();
        tabItems.add(new TabItem(getString(R.string.add_contact_view_invite), TAB_ID_INVITE, invitationMode == InvitationKind.INVITE));
        tabItems.add(new TabItem(getString(R.string.add_contact_view_scan_title), TAB_ID_SCAN, invitationMode == InvitationKind.SCAN));
        this.tabView = findViewById(R.id.add_contact_activity_tab_view);
        ViewGroup.LayoutParams tabLayoutParams = this.tabView.getLayoutParams();
        // In INVITE_ONLY the tab bar stays in the layout but is invisible and 1 px high, and
        // setTabs is never called, so onResult gets no tab events from it.
        if (invitationMode == InvitationKind.INVITE_ONLY) {
            this.tabView.setVisibility(android.view.View.INVISIBLE);
            tabLayoutParams.height = 1;
        } else {
            tabLayoutParams.height = (int) (148f * Theme.HEIGHT_RATIO);
            this.tabView.setTabs(tabItems, this);
            this.tabView.updateTabStyle(Theme.BACKGROUND_COLOR_GREY, Theme.LIGHT_GREY_COLOR, Theme.BLUE_COLOR, Color.WHITE);
        }

        // Runs a GlobalLayoutDispatcher with selector 2 each time the view tree around the invite
        // message completes a layout pass.
        this.inviteMessageView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 2));

        // Called last because it reads overlayView, importGalleryView, pasteView,
        // twincodeContainerView and the other views found above, and any of them still null would
        // fail.
        updateScanMode();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads the name and avatar each time the screen returns to the foreground. It does
        // nothing until a contact with a twincode is set.
        refreshContact();
    }

    @Override
    public final void onResult(TabItem tabItem) {
        // An id that matches neither tab leaves the mode unchanged, but updateScanMode still runs
        // and reapplies the current layout.
        if (tabItem.id == TAB_ID_INVITE) {
            this.invitationMode = InvitationKind.INVITE;

        } else if (tabItem.id == TAB_ID_SCAN) {
            this.invitationMode = InvitationKind.SCAN;
        }

        updateScanMode();
    }

    @Override
    public final void onBitmapLoaded(Contact contact, Bitmap bitmap) {
    }

    @Override
    public final void onBitmapFailed(Contact contact, Bitmap bitmap) {
    }

    @Override
    public final void onContentReady() {
        View view = invitationCodeView;
        // Guards against a call before initContentViews has set the view. The margin then becomes
        // 30 scaled units plus the status bar height; for example, 45 + 63 = 108 px when
        // HEIGHT_RATIO is 1.5 and the bar is 63 px.
        if (view != null) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = (int) (30f * Theme.HEIGHT_RATIO + statusBarHeight);
        }
    }

    //
    // Override BaseScannerActivity methods
    //

    @Override
    public final void updateViewState() {
        // The base class runs first, and then only one of the two messages is shown, chosen by
        // cameraPermitted.
        super.updateViewState();

        if (cameraPermitted) {
            messageView.setVisibility(android.view.View.GONE);
            scanInfoView.setVisibility(android.view.View.VISIBLE);
            // With camera access, an ActionRunnable with selector 1 is posted to the scan info
            // view to run 5000 ms later. The early return skips the no-camera branch.
            scanInfoView.postDelayed(new ActionRunnable(this, (byte) 1), 5000L);
            return;
        }

        // Without camera access, the scan hint is hidden and the message view explains that no
        // camera is available.
        scanInfoView.setVisibility(android.view.View.GONE);
        messageView.setVisibility(android.view.View.VISIBLE);
        messageView.setText(getResources().getString(R.string.capture_view_no_camera));
    }

    @Override
    public final void onUriScanned(Uri uri) {
        // A scanned URI is handed to the service, and its outcome comes back through a
        // ProfileCallback with selector 3.
        this.shareProfileService.processUri(uri, new ProfileCallback(this, (byte) 3));
    }

    @Override
    public final void showError(String text) {
        // Same dialog as handleScannedText: a warning title, the given text as the body, and an
        // ActionRunnable with selector 0 run from it.
        showConfirmationDialog(R.id.add_contact_activity_layout, getString(R.string.deleted_account_view_warning), text, false, new ActionRunnable(this, (byte) 0));
    }

    @Override
    public final void handleScannedText(String text) {
        // Scanned text is shown in the same warning dialog as an error, with the same
        // ActionRunnable.
        showConfirmationDialog(R.id.add_contact_activity_layout, getString(R.string.deleted_account_view_warning), text, false, new ActionRunnable(this, (byte) 0));
    }

    @Override
    public final void onPermissionsGranted(PermissionType[] permissions) {
        super.onPermissionsGranted(permissions);

        // Scans the granted list for write-storage access and stops at the first match; an empty
        // array leaves storageGranted false.
        boolean storageGranted = false;
        for (PermissionType permissionType : permissions) {
            if (permissionType == PermissionType.WRITE_EXTERNAL_STORAGE) {
                storageGranted = true;
                break;
            }
        }

        // The flag is cleared whether or not storage was granted, so one request leads to at most
        // one image load.
        if (this.waitingStoragePermission) {
            this.waitingStoragePermission = false;
            if (storageGranted) {
                // Uses ProfileCallback selector 2, which differs from the selector 1 used by
                // refreshContact, so the callback can tell the two loads apart.
                this.shareProfileService.loadProfileImage(this.contact, new ProfileCallback(this, (byte) 2));
            }
        }
    }

    public final void updateQrcode() {
        // Needs the view, the contact and the invitation; if any is missing, the current bitmap
        // and text are left as they are.
        if (this.qrcodeView == null || this.contact == null || this.invitation == null) {
            return;
        }

        final BitMatrix matrix;
        try {
            final EnumMap<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
            // A margin hint of 0 leaves out the quiet zone around the code, so every pixel is a
            // module. Any exception is logged and returns before the bitmap or the text changes.
            hintMap.put(EncodeHintType.MARGIN, 0);
            matrix = DrawableResources.encode(this.invitation.link, hintMap);
        } catch (Exception exception) {
            Theme.logError(exception, "updateQrcode: exception=", LOG_TAG);
            return;
        }

        // The colour array is filled row by row at index y × width + x. For a 25 × 25 matrix that
        // is 625 entries, and module (3, 2) lands at index 2 × 25 + 3 = 53.
        final int qrcodeWidth = matrix.width;
        final int qrcodeHeight = matrix.height;
        final int[] colors = new int[qrcodeWidth * qrcodeHeight];
        for (int y = 0; y < qrcodeHeight; y++) {
            int offset = y * qrcodeWidth;
            for (int x = 0; x < qrcodeWidth; x++) {
                colors[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 25 × 25 code needs 2500 bytes. setPixels copies
        // the whole array with a stride equal to the width.
        this.qrcodeBitmap = Bitmap.createBitmap(qrcodeWidth, qrcodeHeight, Bitmap.Config.ARGB_8888);
        this.qrcodeBitmap.setPixels(colors, 0, qrcodeWidth, 0, 0, qrcodeWidth, qrcodeHeight);
        this.qrcodeView.setImageBitmap(this.qrcodeBitmap);
        // The text code is set only after encoding succeeds, so it always matches the QR code on
        // screen.
        this.twincodeView.setText(this.invitation.code);
    }

    public final void refreshContact() {
        // A contact without a twincode is skipped as well as a null one.
        if (this.contact == null || this.contact.getTwincode() == null) {
            return;
        }

        this.nameView.setText(this.contact.getName());
        // The avatar load reports through a ProfileCallback with selector 1.
        this.shareProfileService.loadProfileImage(this.contact, new ProfileCallback(this, (byte) 1));
    }

    public final void shareInvitation(File file, String name) {
        // Without an invitation there is no link to share, so nothing is sent. name must not be
        // null, because replace is called on it.
        if (this.invitation == null) {
            return;
        }

        // Replace '.' and ':' with look-alike characters.
        String safeName = name.replace('.', '\u2024').replace(':', '\u02d0');
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.add_contact_view_share_title), safeName));
        if (file != null) {
            // With a file, the image is exposed through NamedFileProvider under safeName followed
            // by "-zentrocode.png". With a null file, only text is shared.
            Uri uri = NamedFileProvider.instance.getUriForFile(file, safeName + "-zentrocode.png");
            // The grant flag lets the receiving app read the content URI. setDataAndType then
            // replaces the "text/plain" type with "image/png".
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // The message is four localised parts separated by blank lines, with the invitation link
        // on its own line just before the last part.
        String message = String.format(getString(R.string.add_contact_view_share_message_part_1), safeName)
                + "\n\n" + getString(R.string.add_contact_view_share_message_part_2)
                + "\n\n" + String.format(getString(R.string.add_contact_view_share_message_part_3), safeName)
                + "\n" + this.invitation.link
                + "\n\n" + getString(R.string.add_contact_view_share_message_part_4);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // A chooser with a null title lets the user pick the target app each time.
        startActivity(Intent.createChooser(intent, null));
    }

    public final void updateScanMode() {
        // Only SCAN turns on the camera side; INVITE, INVITE_ONLY and a null mode all take the
        // invite branch.
        if (this.invitationMode == InvitationKind.SCAN) {
            this.autoStartCamera = true;

            // The camera and sensor listener are created only when absent, so calling this again
            // in SCAN reuses them.
            if (this.camera == null) {
                this.camera = openCamera(this.textureView, this);
            }
            if (this.sensorListener == null) {
                this.sensorListener = new ProximitySensorListener(this);
            }

            // The pending flag is only raised, never cleared, here. requestCamera runs on every
            // call in SCAN whether or not permission is held.
            if (!cameraPermitted && !this.pendingPermissionRequest) {
                this.pendingPermissionRequest = true;
            }
            requestCamera();

            this.overlayView.setVisibility(android.view.View.VISIBLE);
            this.importGalleryView.setVisibility(android.view.View.VISIBLE);
            this.pasteView.setVisibility(android.view.View.VISIBLE);

            // The card is GONE and frees its space, while the message and subtitle are INVISIBLE
            // and keep theirs, so the layout below does not shift.
            this.twincodeContainerView.setVisibility(android.view.View.GONE);
            this.inviteMessageView.setVisibility(android.view.View.INVISIBLE);

            this.socialView.setVisibility(android.view.View.GONE);
            this.socialSubtitleView.setVisibility(android.view.View.INVISIBLE);

        } else {
            // Leaving SCAN releases the camera and stops the sensor, then nulls both so the next
            // SCAN opens fresh ones.
            this.autoStartCamera = false;

            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
            }

            if (this.sensorListener != null) {
                this.sensorListener.stopListening();
                this.sensorListener = null;
            }

            this.overlayView.setVisibility(android.view.View.GONE);
            this.importGalleryView.setVisibility(android.view.View.GONE);
            this.pasteView.setVisibility(android.view.View.GONE);

            this.twincodeContainerView.setVisibility(android.view.View.VISIBLE);
            this.inviteMessageView.setVisibility(android.view.View.VISIBLE);

            this.socialView.setVisibility(android.view.View.VISIBLE);
            this.socialSubtitleView.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public final void onRequestStarted() {
    }

    @Override
    public final void onRequestCancelled(UUID requestId) {
    }

    public final Bitmap captureTwincodeView() {
        try {
            // The bitmap has the full display size; at 1080 × 2340 that is 1080 × 2340 × 4 =
            // 10,108,800 bytes.
            Bitmap bitmap = Bitmap.createBitmap(Theme.DISPLAY_WIDTH, Theme.DISPLAY_HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view is laid out explicitly at that size before drawing, so the capture does not
            // depend on the view being on screen.
            this.saveTwincodeView.layout(0, 0, Theme.DISPLAY_WIDTH, Theme.DISPLAY_HEIGHT);
            this.saveTwincodeView.draw(canvas);
            return bitmap;
        } catch (Throwable anException) {
            return null;
        }
    }

    public final void animateQrcodeVisibility() {
        if (this.contact == null) {
            return;
        }

        // Every call reverses the previous state; with no contact the state stays unchanged.
        this.qrcodeHidden = !this.qrcodeHidden;
        final float endZoomAlpha = this.qrcodeHidden ? 0.0f : 1.0f;
        final float endSize = this.qrcodeHidden ? this.expandedQrcodeSize : this.qrcodeSize;
        // The enlarged code is centred vertically in the card. For example, with a 600 px card and
        // a 400 px expanded size the top margin is (600 − 400) × 0.5 = 100.
        final float endTopMargin = this.qrcodeHidden ? (this.twincodeContainerView.getHeight() - this.expandedQrcodeSize) * 0.5f : this.qrcodeTopMargin;
        // The two delays are swapped between directions. When hiding, the buttons fade at once and
        // the resize starts 100 ms later; when showing, the resize starts at once and the buttons
        // fade in after 100 ms.
        final long delay = this.qrcodeHidden ? 0L : 100L;
        final long layoutDelay = this.qrcodeHidden ? 100L : 0L;

        // Fade the buttons and the twincode in or out.
        PropertyValuesHolder pHolder = PropertyValuesHolder.ofFloat(View.ALPHA, this.saveView.getAlpha(), endZoomAlpha);
        // One PropertyValuesHolder drives all five views, and each starts from saveView's current
        // alpha, so an interrupted fade resumes from that value.
        List<Animator> viewAnims = new ArrayList<>();
        viewAnims.add(ObjectAnimator.ofPropertyValuesHolder(this.copyView, pHolder));
        viewAnims.add(ObjectAnimator.ofPropertyValuesHolder(this.resetView, pHolder));
        viewAnims.add(ObjectAnimator.ofPropertyValuesHolder(this.saveView, pHolder));
        viewAnims.add(ObjectAnimator.ofPropertyValuesHolder(this.zoomView, pHolder));
        viewAnims.add(ObjectAnimator.ofPropertyValuesHolder(this.twincodeView, pHolder));

        // All five fades run together for 100 ms after the chosen delay.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(100L);
        animatorSet.setStartDelay(delay);
        animatorSet.playTogether(viewAnims);
        animatorSet.start();

        final ViewGroup viewGroup = (ViewGroup) this.twincodeContainerView;
        // The card must have a LayoutTransition, since the calls below use it without a null
        // check.
        final LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
        // Enabling CHANGING makes the size and margin changes below animate over 100 ms instead of
        // jumping.
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        layoutTransition.setStartDelay(LayoutTransition.CHANGING, layoutDelay);
        layoutTransition.setDuration(100L);

        ViewGroup.MarginLayoutParams sizeParams = (ViewGroup.MarginLayoutParams) this.qrcodeView.getLayoutParams();
        // Setting the params requests a new layout, and that layout pass is what the transition
        // animates.
        sizeParams.topMargin = (int) endTopMargin;
        this.qrcodeView.setLayoutParams(sizeParams);

        // Width and height are set to the same value, so the QR code stays square as it grows or
        // shrinks.
        ViewGroup.LayoutParams layoutParams = this.qrcodeView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) endSize;
        this.qrcodeView.setLayoutParams(layoutParams);
    }

    /**
     * The screen's static padding value, read by its click and result handlers.
     */
    public static final int ZERO_PAD = 0;

    public final ProgressPanel progressPanel = new ProgressPanel();

    /**
     * Scrolls the twincode's container; it takes the container's height once laid out.
     */
    public View scrollView;

    /** Draws the image shared for the invitation: the profile, its QR code and its code. */
    public final ShareImageRenderer imageRenderer = new ShareImageRenderer();

    /**
     * The text of a failed scan: the given message for a link that was read but is not valid,
     * else the operation failure.
     */
    public String getErrorMessage(ErrorCode errorCode, int messageId) {
        // SUCCESS, BAD_REQUEST and ITEM_NOT_FOUND all map to messageId. Every other code maps to
        // the generic operation-failure string.
        return getString(errorCode == ErrorCode.SUCCESS || errorCode == ErrorCode.BAD_REQUEST || errorCode == ErrorCode.ITEM_NOT_FOUND ? messageId : R.string.application_operation_failure);
    }

    /** The screen's service as the loader of a scanned contact's avatar. */
    public ShareProfileService contactService;
    /** Whether the QR code scanner (the scan tab) is shown. */
    public boolean qrcodeViewShown;

    /**
     * Shows the QR code scanner: the scan tab.
     */
    public final void switchToQrcodeView() {
        // Sets the flag and the mode together, then applies the layout. The tab bar's own
        // selection is not changed by this path.
        this.qrcodeViewShown = true;
        this.invitationMode = InvitationKind.SCAN;
        updateScanMode();
    }

    /**
     * Shows the profile's twincode: the invite tab.
     */
    public final void switchToTwincodeView() {
        // The reverse of switchToQrcodeView. updateScanMode releases the camera and sensor held
        // for scanning.
        this.qrcodeViewShown = false;
        this.invitationMode = InvitationKind.INVITE;
        updateScanMode();
    }
}
