/*
 * Keeps one shared, mutable set of static design values that views read directly. The static block
 * and setup both end in update, which derives everything from the display metrics, the
 * configuration and the two stored inputs displayMode and mainColor. saveAppearance and
 * updateColor change mainColor and rerun update with the last metrics. Many public fields hold the
 * same few sizes, colours and TextStyle objects under other names. The helpers below, many of them
 * one-line wrappers of setup, parseColor or applyFont, read these fields at call time, so their
 * results depend on the last update.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import models.ColorPaletteItem;

/**
 * The app's design: the display size and the ratios that turn design units (a 750 x 1334 layout)
 * into pixels, the colours of the light and dark appearance around the chosen main colour, the
 * text styles, and helpers that apply them to views. Set up from the resources at class load and
 * again, with the saved appearance, when a screen calls {@link #setup}.
 */
public final class Theme {
    /**
     * Tag of the warning that parseColor logs when a colour string can't be read.
     */
    private static final String LOG_TAG = "Theme";
    /**
     * The file and key that saveAppearance writes the main colour to as an int and setup reads it
     * back from; when the key is absent, setup falls back to BASE_MAIN_COLOR.
     */
    private static final String PREFERENCES_NAME = "design";
    private static final String PREFERENCE_MAIN_COLOR = "mainColor";

    /** Display modes: follow the system, always light, always dark. */
    public static final int DISPLAY_MODE_SYSTEM = 0;
    /**
     * update's dark test never fires for this value, so the light colours apply even when the
     * system is in night mode.
     */
    public static final int DISPLAY_MODE_LIGHT = 1;
    /**
     * getDisplayMode folds every value other than 1 and 2 back to DISPLAY_MODE_SYSTEM, so an
     * out-of-range stored value means follow the system.
     */
    public static final int DISPLAY_MODE_DARK = 2;

    /**
     * Reference layout size in design units; update divides the device's shorter and longer side
     * by these. A 750 x 1334 display gets ratios of 1.0, so design units equal pixels; a 1080 x
     * 2340 display gets 1.44 and about 1.7541.
     */
    private static final float DESIGN_WIDTH = 750f;
    private static final float DESIGN_HEIGHT = 1334f;
    /**
     * Main colour used at class load and whenever setup finds no stored preference; parseColor
     * does not fall back to it but to the current mainColor.
     */
    private static final int BASE_MAIN_COLOR = 0xFF2F8BE6;

    /**
     * Created once at class load and declared above the static block, so they are already set when
     * its call to update builds TextStyles from them; each style picks one of these three for its
     * weight and takes its size from the ratios.
     */
    private static final Typeface REGULAR = Typeface.create("sans-serif", Typeface.NORMAL);
    private static final Typeface MEDIUM = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    private static final Typeface BOLD = Typeface.create("sans-serif", Typeface.BOLD);

    /**
     * Mode that update combines with the system night flag; setup sets it from its second argument
     * or from AppSettings, and isDarkMode reads it when it gets no Integer. It starts at
     * DISPLAY_MODE_SYSTEM, so the class-load update follows the system.
     */
    private static int displayMode = DISPLAY_MODE_SYSTEM;
    /**
     * Result of the last update's mode test; private, so outside code asks isDarkMode, which works
     * it out again from a context instead of reading this.
     */
    private static boolean darkMode;

    /**
     * Shorter and longer side in pixels, taken with min and max so a device held in landscape
     * still gets portrait values: 2340 x 1080 metrics give displayWidth 1080 and displayHeight
     * 2340, and the ratios do not flip on rotation.
     */
    public static int displayWidth;
    public static int displayHeight;
    public static float density;
    /**
     * Taken from the configuration, with 1.0 when it reports zero or less; the sizes that update
     * computes use the ratios and do not multiply by it.
     */
    public static float fontScale;
    /**
     * Pixels per design unit. Vertical sizes and every font size use heightRatio, widths and some
     * margins use widthRatio, so on a display not shaped like 750 x 1334 the same design number
     * gives two pixel values.
     */
    public static float heightRatio;
    public static float widthRatio;
    /**
     * Metrics of the last update; saveAppearance and updateColor pass them back in because they
     * have no context to read new ones from. Until a screen calls setup they are the system
     * metrics from the static block.
     */
    public static DisplayMetrics metrics;
    /**
     * uiMode masked with UI_MODE_NIGHT_MASK, so one of UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO or
     * UI_MODE_NIGHT_UNDEFINED; only YES counts as night in update.
     */
    public static int nightMode;
    /**
     * ARGB main colour that update copies into many fields; the static block, setup,
     * saveAppearance and updateColor each set it before calling update, because update reads it
     * from here rather than taking it as an argument.
     */
    public static int mainColor;
    /**
     * Base colours: textColor, backgroundColor, secondaryBackgroundColor and separatorColor switch
     * with darkMode, while overlayColor, greyColor, redColor and greenColor are the same in both
     * modes. Many colour fields below are plain copies of one of these or of mainColor.
     */
    public static int textColor;
    public static int backgroundColor;
    public static int secondaryBackgroundColor;
    public static int overlayColor;
    public static int greyColor;
    public static int redColor;
    public static int greenColor;
    public static int separatorColor;

    /**
     * These fields are written by update on each call. They are public and not final, so code
     * reads whatever the last update left, and a view styled earlier keeps the pixel sizes and
     * colours it was given then until it is styled again.
     */
    public static float HEIGHT_RATIO;
    public static float WIDTH_RATIO;
    public static int TEXT_COLOR;
    public static float scale;
    public static float heightScale;
    public static int BACKGROUND_COLOR;
    public static int DISPLAY_WIDTH;
    public static float widthScale;
    public static int FONT_COLOR_DEFAULT;
    public static int OVERLAY_COLOR;
    public static int TOOLBAR_COLOR;
    public static float DESIGN_HEIGHT_RATIO;
    public static TextStyle buttonFont;
    public static int accentColor;
    public static int DISPLAY_HEIGHT;
    public static TextStyle TITLE_FONT;
    public static float horizontalScale;
    public static TextStyle titleFont;
    public static int POPUP_BACKGROUND_COLOR;
    public static int BUTTON_HEIGHT;
    public static int itemMargin;
    public static TextStyle BUTTON_FONT;
    public static TextStyle ITEM_FONT;
    public static int MAIN_COLOR;
    public static int SECTION_ITEM_HEIGHT;
    public static int buttonHeight;
    public static float verticalScale;
    public static int slideMarkHeight;
    public static int BUTTON_WIDTH;
    public static TextStyle FONT_ITEM;
    public static TextStyle textFont;
    public static int PLACEHOLDER_COLOR;
    public static TextStyle FONT_BUTTON;
    public static int navigationBarColor;
    public static int itemHeight;
    public static float DENSITY;
    public static TextStyle MESSAGE_FONT;
    public static int toolbarColor;
    public static int margin;
    public static int screenWidth;
    public static int SLIDE_MARK_HEIGHT;
    public static int CONTENT_WIDTH;
    public static float DESIGN_WIDTH_RATIO;
    public static TextStyle bodyFont;
    public static int replyBackgroundColor;
    public static TextStyle SECTION_TITLE_FONT;
    public static TextStyle CODE_FONT;
    public static TextStyle itemFont;
    public static TextStyle FONT_REGULAR;
    public static TextStyle nameFont;
    public static int ICON_COLOR;
    public static int itemBackgroundColor;
    public static int itemMarginStart;
    public static int iconColor;
    public static TextStyle FONT_MEDIUM34;
    public static int SECTION_ITEM_TOP_MARGIN;
    public static int BLACK_COLOR;
    public static TextStyle FONT_TITLE;
    public static TextStyle sectionTitleFont;
    public static TextStyle actionFont;
    public static TextStyle COUNTER_FONT;
    public static int BACKGROUND_COLOR_WHITE;
    public static int slideMarkTopMargin;
    public static float DISPLAY_RATIO;
    public static int SECTION_TITLE_TOP_MARGIN;
    public static TextStyle FONT_SECTION_TITLE;
    public static int WHITE_COLOR;
    public static TextStyle regularFont;
    public static int TEXT_MARGIN;
    public static TextStyle INPUT_FONT;
    public static int DELETE_COLOR;
    public static int SECONDARY_TEXT_COLOR;
    public static int AVATAR_MAX_HEIGHT;
    public static float scaleVertical;
    public static int slideMarkWidth;
    public static int placeholderColor;
    public static TextStyle SECONDARY_STYLE;
    public static TextStyle FONT_PRIMARY;
    public static float DISPLAY_DENSITY;
    public static int SLIDE_MARK_WIDTH;
    public static TextStyle FONT_ACTION;
    public static TextStyle FONT_SUBTITLE;
    public static TextStyle TITLE_STYLE;
    public static TextStyle EDIT_TEXT_FONT;
    public static int EDIT_TEXT_COLOR;
    public static TextStyle messageFont;
    public static int barColor;
    public static int fontColor;
    public static int replyTextColor;
    public static int popupBackgroundColor;
    public static int SLIDE_MARK_TOP_MARGIN;
    public static int FIELD_BACKGROUND_COLOR;
    public static TextStyle descriptionFont;
    public static TextStyle FONT_LARGE;
    public static TextStyle FONT_MEDIUM;
    public static float scaleHeight;
    public static int avatarBaseSize;
    public static int ACCENT_COLOR;
    public static int ITEM_HEIGHT;
    public static TextStyle itemTitleFont;
    public static float SCALE;
    public static TextStyle FONT_BOLD34;
    public static int fieldWidth;
    public static TextStyle counterFont;
    public static int LIST_BACKGROUND_COLOR;
    public static TextStyle smallFont;
    public static TextStyle FONT_INPUT;
    public static int BLUE_COLOR;
    public static int DECLINE_COLOR;
    public static TextStyle SUB_LABEL_STYLE;
    public static int STANDARD_MARGIN;
    public static int SEPARATOR_COLOR;
    public static TextStyle FONT_REGULAR32;
    public static TextStyle FONT_REGULAR30;
    public static int NAVIGATION_BAR_COLOR;
    public static int OVERLAY_BUTTON_COLOR;
    public static TextStyle subtitleFont;
    public static TextStyle FONT_SECTION;
    public static int SHOW_ICON_COLOR;
    public static int defaultColor;
    public static int avatarMargin;
    public static int menuBackgroundColor;
    public static int surface;
    public static int BACKGROUND_COLOR_GREY;
    public static float designRatio;
    public static TextStyle editTextFont;
    public static int cardColor;
    public static int GREY_COLOR;
    public static int buttonWidth;
    public static TextStyle SEARCH_FONT;
    public static float scaleWidth;
    public static int AVATAR_PLACEHOLDER_COLOR;
    public static TextStyle ACTION_FONT;
    public static int dotSize;
    public static int FIELD_HEIGHT;
    public static int hintColor;
    public static int AVATAR_OVER_SIZE;
    public static int AVATAR_MAX_WIDTH;
    public static int ITEM_BACKGROUND_COLOR;
    public static float VERTICAL_DENSITY;
    public static int horizontalMargin;
    public static TextStyle TEXT_STYLE;
    public static float SIZE_SCALE;
    public static int avatarSize;
    public static int GREY_BACKGROUND_COLOR;
    public static int backButtonColor;
    public static int fieldBackgroundColor;
    public static int editTextColor;
    public static TextStyle removeFont;
    public static TextStyle NAME_STYLE;
    public static TextStyle FONT_REGULAR34;
    public static TextStyle FONT_LABEL;
    public static int ACTION_BUTTON_HEIGHT;
    public static int FILL_COLOR_GREY;
    public static int SEPARATOR_HEIGHT;
    public static TextStyle FONT_ZOOM;
    public static int CALL_TEXT_COLOR;
    public static TextStyle ZOOM_FONT;
    public static int FONT_COLOR;
    public static TextStyle FONT_SECONDARY;
    public static TextStyle headerFont;
    public static TextStyle FONT_SMALL;
    public static int BUTTON_COLOR;
    public static TextStyle textStyle;
    public static TextStyle BACK_FONT;
    public static int searchViewHeight;
    public static int sectionTitleTopMargin;
    public static int itemTopMargin;
    public static int AVATAR_HEIGHT;
    public static int GROUPED_BACKGROUND_COLOR;
    public static int twincodeIconMargin;
    public static int twincodeIconSize;
    public static TextStyle inputFont;
    public static TextStyle identityTitleFont;
    public static int SOCIAL_HEIGHT;
    public static int listBackgroundColor;
    public static int INPUT_TEXT_COLOR;
    public static TextStyle FONT_BUTTON_48;
    public static int CALL_ITEM_INFORMATION_LEFT_MARGIN;
    public static int overlayNavigationBarColor;
    public static TextStyle ITEM_TITLE_FONT;
    public static int NAVIGATION_OVERLAY_COLOR;
    public static int TITLE_COLOR;
    public static int statusBarColor;
    public static TextStyle CONTACT_ITEM_STYLE;
    public static int primaryTextColor;
    public static int gradientStart;
    public static int gradientEnd;
    public static int CONTACT_END_MARGIN;
    public static int SCREEN_WIDTH;
    public static TextStyle settingsText;
    public static int FONT_COLOR_GREY;
    public static int TOOLBAR_ICON_PADDING;
    public static int backButtonHeight;
    public static int backButtonLeftMargin;
    public static int backButtonTopMargin;
    public static int fieldHeight;
    public static int deleteColor;
    public static int AUDIO_CALL_COLOR;
    public static int BACK_BUTTON_COLOR;
    public static int HEADER_TOP_MARGIN;
    public static TextStyle FONT_LARGE_BOLD;
    public static TextStyle TEXT_BUTTON_FONT;
    public static int SOCIAL_BACKGROUND_COLOR;
    public static TextStyle NAME_FONT;
    public static TextStyle TIMER_FONT;
    public static int buttonMargin;
    public static int declineColor;
    public static int BORDER_COLOR;
    public static int buttonColor;
    public static int CONTENT_BACKGROUND_COLOR;
    public static int EDIT_TEXT_BACKGROUND_COLOR;
    public static int BUTTON_BACKGROUND_COLOR;
    public static int headerTopMargin;
    public static int actionButtonHeight;
    public static int audioColor;
    public static int DESCRIPTION_HEIGHT;
    public static int OVERLAY_NAVIGATION_BAR_COLOR;
    public static int BUTTON_MARGIN;
    public static int SELECTED_ITEM_SIZE;
    public static int secondaryTextColor;
    public static int SECONDARY_BACKGROUND_COLOR;
    public static int selectedItemHeight;
    public static int twincodeMargin;
    public static int actionColor;
    public static int screenHeight;
    public static int spacing;
    public static int titleTopMargin;
    public static TextStyle identityFont;
    public static TextStyle twincodeFont;
    public static int AVATAR_SIZE;
    public static int ACTION_CLICKABLE_HEIGHT;
    public static int textMargin;
    public static TextStyle contentTextStyle;
    public static int UNKNOWN_REACTION_COUNT;
    public static int textPrimaryColor;
    public static TextStyle itemStyle;
    public static float designHeightRatio;
    public static int baseColor;
    public static int sectionBackgroundColor;
    public static float scaleHorizontal;
    public static int tintColor;
    public static int OVERLAY_VIEW_COLOR;
    public static int CIRCLE_WIDTH;
    public static int background;
    public static int overlay;
    public static TextStyle wordFont;
    public static int iconTintColor;
    public static TextStyle SAMPLE_FONT;
    public static int defaultBackground;
    public static int linkTextColor;
    public static int contentMarginStart;
    public static int showFrameColor;
    public static int peerBubbleColor;
    public static TextStyle labelStyle;
    public static int statusIconSize;
    public static TextStyle primaryFont;
    public static int avatarWidth;
    public static int avatarHeight;
    public static TextStyle LEVEL1_STYLE;
    public static int INPUT_BACKGROUND_COLOR;
    public static TextStyle FONT_BOLD32;
    public static int CHAT_COLOR;
    public static int VIDEO_CALL_COLOR;
    public static int FALLBACK_BACKGROUND_COLOR;
    public static int ACTION_VIEW_TOP_MARGIN;
    public static int BADGE_PADDING;
    public static int BADGE_HEIGHT;
    public static int BADGE_SIDE_MARGIN;
    public static TextStyle FONT_SPACE_NAME;
    public static TextStyle FONT_PROFILE_NAME;
    public static TextStyle FONT_DESCRIPTION;
    public static int GREY_ITEM_COLOR;
    public static TextStyle CAPTION_FONT;
    public static int ACCEPT_COLOR;
    public static int panelColor;
    public static TextStyle DESCRIPTION_STYLE;
    public static int OVERLAY_BAR_COLOR;
    public static int ACTIVITY_BACKGROUND_COLOR;
    public static int INSETS_COLOR;
    public static TextStyle REGULAR_FONT;
    public static int MENU_BACKGROUND_COLOR;
    public static TextStyle defaultFont;
    public static int titleColor;
    public static int ANNOTATION_ITEM_HEIGHT;
    public static int videoColor;
    public static TextStyle spaceNameFont;
    public static TextStyle profileNameFont;
    public static int AVATAR_WIDTH;
    public static int BACK_CLICKABLE_VIEW_HEIGHT;
    public static int BACK_CLICKABLE_VIEW_LEFT_MARGIN;
    public static int BACK_CLICKABLE_VIEW_TOP_MARGIN;
    public static int CONTENT_HEADER_TOP_MARGIN;
    public static float displayScale;
    public static int SEARCH_BACKGROUND_COLOR;
    public static int SEARCH_VIEW_HEIGHT;
    public static TextStyle FONT_SEARCH;
    public static TextStyle FONT_BUTTON_SELECTED;
    public static int ACTION_PADDING;
    public static TextStyle FONT_BOLD44;
    public static int UPDATE_COLOR_GREEN;
    public static TextStyle FONT_BOLD_BUTTON;
    public static int gradientStartColor;
    public static int gradientEndColor;
    public static int HEADER_TEXT_COLOR;
    public static int bottomBackgroundColor;
    public static int spaceItemPadding;
    public static TextStyle noAvatarFont;
    public static float avatarScale;
    public static int DOT_SIZE;
    public static int DOTS_MARGIN;
    public static TextStyle boldFont;
    public static int BAR_BACKGROUND_COLOR;
    public static int TAB_CONTAINER_COLOR;
    public static TextStyle TAB_FONT;
    public static TextStyle stepText;
    public static int primaryColor;
    public static int backHeight;
    public static int backLeftMargin;
    public static int backTopMargin;
    public static int identityHeight;
    public static int identityTopMargin;
    public static int FONT_COLOR_DESCRIPTION;
    public static TextStyle labelFont;
    public static int fieldColor;
    public static TextStyle editFont;
    public static TextStyle FONT_MENU_ACTION;
    public static int NO_AVATAR_COLOR;
    public static int AVATAR_MARGIN;
    public static int BACK_VIEW_COLOR;
    public static int SECTION_ITEM_LARGE_HEIGHT;
    public static int ACCESSORY_COLOR;
    public static int ITEM_TOP_MARGIN;
    public static int darkColor;
    public static int ACTION_BAR_ICON_PADDING;
    public static TextStyle DEFAULT_FONT600;
    public static TextStyle DEFAULT_REGULAR;
    public static TextStyle DEFAULT_FONT500;
    public static int overlayNavigationColor;
    public static int iconPadding;
    public static int CALL_ITEM_MARGIN_WIDTH;
    public static int messageMargin;
    public static int buttonTextMargin;
    public static int defaultBackgroundColor;
    public static TextStyle actionTextStyle;
    public static int textWidth;
    public static int borderColor;
    public static int unknownTint;
    public static int itemTitleMargin;
    public static int rowHeight;
    public static int avatarPlaceholderColor;
    public static TextStyle defaultTextStyle;
    public static int size;
    public static TextStyle initialsTextStyle;
    public static float designScale;
    public static int popupTextColor;
    public static int replyBorderColor;
    public static int SELECTED_COLOR;
    public static int highlightColor;
    public static int subtitleColor;
    public static TextStyle completionFont;
    public static int subsectionTextColor;
    public static TextStyle subsectionTitleFont;
    public static TextStyle messageStyle;
    public static int CONTACT_PADDING;
    public static int ONBOARDING_TEXT_MARGIN;
    public static TextStyle BOLD_FONT;
    public static int BUTTON_HORIZONTAL_MARGIN;
    public static int sectionHeight;
    public static int DELETE_COLOR_RED;
    public static int SMALL_MARGIN;
    public static TextStyle ITEM_DETAIL_FONT;
    public static TextStyle CONTENT_FONT;
    public static TextStyle VALUE_FONT;
    public static int CARD_COLOR;
    public static int CARD_BACKGROUND_COLOR;
    public static int HORIZONTAL_MARGIN;
    public static int PRIMARY_TEXT_COLOR;
    public static int ephemeralColor;
    public static TextStyle FONT_REGULAR36;
    public static int valueBackgroundColor;
    public static TextStyle itemValueFont;
    public static int valueTextMargin;
    public static TextStyle titleStyle;
    public static TextStyle viewStyle;
    public static int NAV_BAR_COLOR_WHITE;
    public static int sheetTopOffset;
    public static int contentHeaderTopMargin;
    public static int descriptionFieldHeight;
    public static int saveButtonColor;
    public static TextStyle DEFAULT_TEXT_STYLE;
    public static int badgeColor;
    public static int LEVEL2_BACKGROUND_COLOR;
    public static int TOOLBAR_TEXT_PADDING;
    public static float BUTTON_SHADOW_RADIUS;
    public static float BUTTON_SHADOW_DX;
    public static float BUTTON_SHADOW_DY;
    public static int BUTTON_SHADOW_COLOR;
    public static int AVATAR_PADDING;
    public static int BACK_BUTTON_HEIGHT;
    public static int BACK_BUTTON_LEFT_MARGIN;
    public static int BACK_BUTTON_TOP_MARGIN;
    public static int CONTENT_VIEW_OFFSET;
    public static int EDIT_BUTTON_HEIGHT;
    public static TextStyle FONT_BADGE;
    public static int FAR_SIZE;
    public static TextStyle TEXT_MESSAGE_FONT;
    public static TextStyle TEXT_TWINCODE_FONT;
    public static TextStyle TEXT_SUBTITLE_FONT;
    public static TextStyle CAMERA_MESSAGE_FONT;
    public static TextStyle TEXT_EDIT_FONT;
    public static int CAPTION_MARGIN;
    public static int LIGHT_GREY_COLOR;
    public static int ACTION_COLOR;
    /**
     * Button gradients rebuilt by each update from mainColor and greyColor; darken makes their
     * darker shades.
     */
    public static GradientColors mainGradient;
    public static GradientColors secondaryGradient;
    public static int ATTACHED_COLOR_WHITE;
    public static int acceptColor;
    public static int LOCATION_MAP_CAMERA_LATITUDE_LOGITUDE;
    public static int LOCATION_MAP_CAMERA_PADDING;
    public static boolean IS_ZNOTE_DEVICE;
    public static int CODE_BACKGROUND_COLOR;
    public static TextStyle searchFont;
    public static int itemViewHeight;
    public static int baseSize;
    public static int contentOverlap;
    public static int editButtonHeight;
    public static int editIconColor;
    public static int chatColor;
    public static int defaultAvatarColor;
    public static TextStyle conversationsTitleFont;
    public static int fallbackBackgroundColor;
    public static int avatarExtraSize;
    public static float avatarIncreaseRatio;
    public static int EDIT_AVATAR_OFFSET;
    public static int bottomViewColor;
    public static int actionViewPadding;
    public static int SEARCH_CONTENT_HEIGHT;
    public static int STATUS_COLOR;
    public static int HANGUP_COLOR;
    public static TextStyle SMALL_FONT;
    public static int HINT_COLOR;
    public static int SEND_COLOR;
    public static int DEFAULT_SPACE_COLOR;
    public static int DISABLED_BACKGROUND_COLOR;
    public static int MESSAGE_TEXT_COLOR;
    public static int statusBarShade;
    public static int navigationBarShade;
    public static int sheetColor;
    public static TextStyle linkFont;
    public static int GRADIENT_TOP_COLOR;
    public static int GRADIENT_BOTTOM_COLOR;
    public static int ROW_HEIGHT;
    public static float DISPLAY_SCALE;
    public static int searchHeight;
    public static TextStyle searchStyle;
    public static int searchTextColor;
    public static int searchHintColor;
    public static int headerBackgroundColor;
    public static TextStyle commentStyle;
    public static int commentTextColor;
    public static int commentHintColor;
    public static int sendButtonColor;
    public static int noAvatarColor;
    public static int MENU_TITLE_BOTTOM_MARGIN;
    public static int MENU_ITEM_HEIGHT;
    public static int MENU_ITEM_BOTTOM_MARGIN;
    public static int FIELD_WIDTH;
    public static int CANCEL_COLOR;
    public static int headerOffset;
    public static int twincodeTopMargin;
    public static int navigationBarOverlayColor;
    public static int contentPadding;
    public static TextStyle SELECTION_FONT;
    public static int topColor;
    public static int bottomColor;
    public static int sideMargin;
    public static int dotsMargin;
    public static int lightColor;
    public static int avatarBackgroundColor;
    public static int contentOffset;
    public static int slideMarkMargin;
    public static int backColor;
    public static int editHeight;
    public static int editTint;
    public static int actionTopMargin;
    public static int descriptionColor;
    public static TextStyle contentFont;
    public static int menuNavigationColor;
    public static int BACKGROUND_COLOR_DEFAULT;
    public static int SOCIAL_COLOR;
    public static int SUBTITLE_COLOR;
    public static int LABEL_COLOR;
    public static int editAvatarOffset;
    public static int descriptionHeight;
    public static int inputTextColor;
    public static TextStyle saveFont;
    public static int removeColor;
    public static int navigationColor;
    public static int ACTION_HEIGHT;
    public static int NO_AVATAR_ICON_COLOR;
    public static TextStyle FONT_SECTION_ACTION;
    public static int BACK_TOUCH_HEIGHT;
    public static int BACK_TOUCH_LEFT_MARGIN;
    public static int BACK_TOUCH_TOP_MARGIN;
    public static int CONTENT_VIEW_Y_OFFSET;
    public static int EDIT_CLICKABLE_HEIGHT;
    public static int SPACE_AVATAR_COLOR;
    public static int OVERLAY_BOTTOM_MARGIN;
    public static int rootColor;
    public static int contactItemHeight;
    public static int CONTENT_TOP_OFFSET;
    public static int SECTION_TOP_MARGIN;
    public static int memberListColor;
    public static int AVATAR_CLICKABLE_OFFSET;
    public static int BACK_CLICKABLE_SIZE;
    public static int BACK_LEFT_MARGIN;
    public static int BACK_TOP_MARGIN;
    public static int CONTENT_MIN_Y;
    public static int CONTENT_MAX_Y;
    public static int CONTENT_INITIAL_Y;
    public static int STATUS_BAR_COLOR;
    public static int DELETE_BUTTON_COLOR;
    public static int CANCEL_BUTTON_COLOR;
    public static float scaleFactor;
    public static int avatarFillColor;
    public static int avatarBorderColor;
    public static TextStyle FONT_MEDIUM28;
    public static int CERTIFIED_HEIGHT;
    public static int listItemHeight;
    public static TextStyle fontMedium;
    public static TextStyle fontSmall;
    public static int selectedBackgroundColor;
    public static TextStyle FONT_INFO_TEXT;
    public static int controlColor;
    public static int defaultVideoWidth;
    public static int defaultVideoHeight;
    public static int fillColor;
    public static int thumbnailWidth;
    public static int thumbnailHeight;
    public static int darkOverlayColor;
    public static int YOUR_INITIALS_TEXT_COLOR;
    public static int itemImageSize;
    public static int itemImageLeftMargin;
    public static int roundedViewColor;
    public static int actionWidth;
    public static int actionHeight;
    public static TextStyle actionStyle;
    public static TextStyle defaultStyle;
    public static int CONFIRM_COLOR;
    public static int DEFAULT_SELECTED_COLOR;
    public static int LIGHTS_COLOR;
    public static int SLIDE_MARK_TOP;
    public static int itemTextColor;
    public static int floatingBackgroundColor;
    public static TextStyle toolbarTitleFont;
    public static int width;
    public static int messageColor;
    public static int previewBorderColor;
    public static int linkColor;
    public static int linkTitleColor;
    public static int shadowColor;
    public static float HORIZONTAL_SCALE;
    public static int SHADOW_COLOR;
    public static int DEFAULT_COLOR;
    public static int ACTION_ITEM_HEIGHT;
    public static int ACTION_BUTTON_WIDTH;
    public static TextStyle font;
    public static int HIGHLIGHT_COLOR;
    public static int selectedMarginStart;
    public static TextStyle captionFont;
    public static TextStyle progressFont;
    public static int completionTextColor;
    public static int defaultBackgroundTextColor;
    /**
     * mainColor without its alpha byte, as '#' and six uppercase hex digits, refreshed by each
     * update.
     */
    public static String mainColorHex;
    public static int defaultMessageColor;
    public static int subsectionBackgroundColor;
    public static int confirmColor;
    public static int warningColor;
    public static int sectionTitleColor;
    public static int STATUS_ICON_WIDTH;
    public static TextStyle FONT_MEDIUM40;
    public static int BUTTON_BACKGROUND_COLOR_GREEN;
    public static int BUTTON_WIDTH_DEFAULT;
    public static int cardBackgroundColor;
    public static TextStyle timeFont;
    public static int messageBackgroundColor;
    public static int peerMessageTextColor;
    public static int peerMessageBackgroundColor;
    public static int peerMessageBorderColor;
    public static float displayHeightRatio;
    public static int titleTextColor;
    public static int BOX_MARGIN;
    public static TextStyle valueFont;
    public static int toolbar;
    public static int TITLE_TEXT_COLOR;
    public static TextStyle SECTION_FONT;
    public static TextStyle SECTION_ACTION_FONT;
    public static int FOOTER_BACKGROUND_COLOR;
    public static int BUBBLE_COLOR;
    public static int CONTACT_ITEM_HEIGHT;
    public static int keyboardOffsetSize;
    public static TextStyle textMedium;
    public static TextStyle initialsFont;
    public static TextStyle DOCUMENT_TITLE_FONT;
    public static int DETAIL_TEXT_COLOR;
    public static TextStyle stepFont;
    public static TextStyle itemDetailFont;
    public static int alertColor;
    public static int PROGRESS_BACKGROUND_COLOR;
    public static int PROGRESS_DARK_BACKGROUND_COLOR;
    public static int PROGRESS_COLOR;
    public static TextStyle linkTitleStyle;
    public static int avatarMarginStart;
    public static int INFO_ITEM_HEIGHT;
    public static TextStyle FONT_REGULAR28;
    public static TextStyle FONT_BOLD36;
    public static TextStyle switchFont;
    public static int switchTextColor;
    public static TextStyle questionFont;
    public static TextStyle resultsFont;
    public static int dateViewWidth;
    public static int dateViewMargin;
    public static int timeViewWidth;
    public static int roundBackgroundColor;
    public static int avatarItemWidth;
    public static int peerTextColor;
    public static TextStyle FONT_BOLD;
    public static float HEIGHT_SCALE;
    public static TextStyle DETAIL_FONT;
    public static TextStyle TITLE_TYPEFACE;
    public static int selectionColor;
    public static int trackColor;
    public static int ITEM_END_MARGIN;
    public static TextStyle SUBTITLE_FONT;
    public static int INDICATOR_COLOR;
    public static int CERTIFIED_ICON_HEIGHT;
    public static TextStyle messageTextStyle;
    public static TextStyle highlightStyle;
    public static TextStyle secondaryFont;
    public static int referenceSize;
    public static TextStyle STATUS_BAR_STYLE;
    public static int BAR_COLOR;
    public static int GRAY_COLOR;

    static {
        // Runs on first use of Theme, before any screen has called setup, so the fields hold
        // usable values from the start: whole-display system metrics and configuration, the
        // default main colour and displayMode still at DISPLAY_MODE_SYSTEM. The descriptors
        // declared after this block are set only after it returns; update does not read them.
        Resources resources = Resources.getSystem();
        // Must come before update: update copies mainColor into dozens of fields, and left at its
        // default of 0 they would all be the fully transparent colour.
        mainColor = BASE_MAIN_COLOR;
        update(resources.getDisplayMetrics(), resources.getConfiguration());
    }

    /**
     * No instances: every member is static and the state lives in the static fields.
     */
    private Theme() {
    }

    /**
     * Computes every size, colour and text style from the display and the appearance.
     */
    private static void update(DisplayMetrics displayMetrics, Configuration configuration) {
        // Kept for saveAppearance and updateColor, which rerun update with these same metrics.
        metrics = displayMetrics;
        displayWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        displayHeight = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        density = displayMetrics.density;
        fontScale = configuration.fontScale > 0 ? configuration.fontScale : 1.0f;
        // Float division because the design constants are floats: 1080 / 750 = 1.44 and 2340 /
        // 1334 ≈ 1.7541 on a 1080 x 2340 display; the worked sizes below use these two ratios.
        widthRatio = displayWidth / DESIGN_WIDTH;
        heightRatio = displayHeight / DESIGN_HEIGHT;
        nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Dark when the mode is DISPLAY_MODE_DARK, or when it follows the system and the night
        // bits are YES. Mode 0 at night gives dark, mode 1 at night gives light, and any other
        // value, such as an Integer 5 passed to setup, matches neither test and gives light.
        darkMode = displayMode == DISPLAY_MODE_DARK
                || (displayMode == DISPLAY_MODE_SYSTEM && nightMode == Configuration.UI_MODE_NIGHT_YES);

        // The four mode-dependent base colours, set before the copies below read them. Dark mode
        // gives opaque white text on black, light mode opaque black on white.
        textColor = darkMode ? 0xFFFFFFFF : 0xFF000000;
        backgroundColor = darkMode ? 0xFF000000 : 0xFFFFFFFF;
        secondaryBackgroundColor = darkMode ? 0xFF1C1C1E : 0xFFF2F2F7;
        separatorColor = darkMode ? 0xFF38383A : 0xFFC8C7CC;
        // Alpha 0x80 over black in both modes; the overlay, bar-shade and insets colours below all
        // copy it.
        overlayColor = 0x80000000;
        greyColor = 0xFF8E8E93;
        redColor = 0xFFFD605D;
        greenColor = 0xFF34C759;

        // Each line from here either copies a ratio or base colour, turns a design size into
        // pixels with an (int) cast that truncates toward zero, or builds a new TextStyle whose
        // float size is not rounded.
        HEIGHT_RATIO = heightRatio;
        WIDTH_RATIO = widthRatio;
        TEXT_COLOR = textColor;
        scale = heightRatio;
        heightScale = heightRatio;
        BACKGROUND_COLOR = secondaryBackgroundColor;
        DISPLAY_WIDTH = displayWidth;
        widthScale = widthRatio;
        FONT_COLOR_DEFAULT = textColor;
        OVERLAY_COLOR = overlayColor;
        TOOLBAR_COLOR = secondaryBackgroundColor;
        DESIGN_HEIGHT_RATIO = heightRatio;
        // Font sizes scale with heightRatio alone: 34 design units become 34 × 1.7541 ≈ 59.64 px
        // on a 1080 x 2340 display. Each update builds new TextStyle objects, so a reference held
        // from before an update still has the old size.
        buttonFont = new TextStyle(MEDIUM, 34 * heightRatio);
        accentColor = mainColor;
        DISPLAY_HEIGHT = displayHeight;
        TITLE_FONT = new TextStyle(MEDIUM, 34 * heightRatio);
        horizontalScale = widthRatio;
        titleFont = new TextStyle(MEDIUM, 34 * heightRatio);
        POPUP_BACKGROUND_COLOR = secondaryBackgroundColor;
        // 82 × 1.7541 = 143.84, truncated to 143 px; on a 720 x 1280 display 82 × 0.9595 = 78.68
        // gives 78 px.
        BUTTON_HEIGHT = (int) (82 * heightRatio);
        // A horizontal size from widthRatio: 34 × 1.44 = 48.96 gives 48 px, while STANDARD_MARGIN
        // and TEXT_MARGIN take the same 34 from heightRatio and give 59 px on the same 1080 x 2340
        // display.
        itemMargin = (int) (34 * widthRatio);
        BUTTON_FONT = new TextStyle(MEDIUM, 34 * heightRatio);
        ITEM_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        MAIN_COLOR = mainColor;
        // 124 × 1.7541 = 217.51 gives 217 px; itemHeight, FIELD_HEIGHT, rowHeight,
        // MENU_ITEM_HEIGHT and the other 124-unit heights below use the same product and so stay
        // equal.
        SECTION_ITEM_HEIGHT = (int) (124 * heightRatio);
        buttonHeight = (int) (82 * heightRatio);
        verticalScale = heightRatio;
        // The slide mark is 10 × 1.7541 → 17 px high, 80 × 1.44 → 115 px wide and sits 14 × 1.7541
        // → 24 px from the top on a 1080 x 2340 display.
        slideMarkHeight = (int) (10 * heightRatio);
        // 540 × 1.44 = 777.6 gives 777 px.
        BUTTON_WIDTH = (int) (540 * widthRatio);
        FONT_ITEM = new TextStyle(REGULAR, 32 * heightRatio);
        textFont = new TextStyle(REGULAR, 32 * heightRatio);
        PLACEHOLDER_COLOR = greyColor;
        FONT_BUTTON = new TextStyle(MEDIUM, 34 * heightRatio);
        navigationBarColor = secondaryBackgroundColor;
        itemHeight = (int) (124 * heightRatio);
        DENSITY = density;
        MESSAGE_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        toolbarColor = secondaryBackgroundColor;
        margin = (int) (34 * widthRatio);
        screenWidth = displayWidth;
        SLIDE_MARK_HEIGHT = (int) (10 * heightRatio);
        // 686 × 1.44 = 987.84 gives 987 px, leaving about 46 px on each side of a 1080 px wide
        // display, close to the 48 px horizontal margin.
        CONTENT_WIDTH = (int) (686 * widthRatio);
        DESIGN_WIDTH_RATIO = widthRatio;
        bodyFont = new TextStyle(REGULAR, 32 * heightRatio);
        replyBackgroundColor = secondaryBackgroundColor;
        // 26 × 1.7541 ≈ 45.61 px, the smallest of the title styles.
        SECTION_TITLE_FONT = new TextStyle(MEDIUM, 26 * heightRatio);
        CODE_FONT = new TextStyle(BOLD, 44 * heightRatio);
        itemFont = new TextStyle(REGULAR, 32 * heightRatio);
        FONT_REGULAR = new TextStyle(REGULAR, 32 * heightRatio);
        nameFont = new TextStyle(MEDIUM, 34 * heightRatio);
        ICON_COLOR = textColor;
        itemBackgroundColor = secondaryBackgroundColor;
        itemMarginStart = (int) (34 * widthRatio);
        iconColor = textColor;
        FONT_MEDIUM34 = new TextStyle(MEDIUM, 34 * heightRatio);
        // 40 × 1.7541 = 70.16 gives 70 px; the other 40-unit top margins below share this value.
        SECTION_ITEM_TOP_MARGIN = (int) (40 * heightRatio);
        BLACK_COLOR = 0xFF000000;
        FONT_TITLE = new TextStyle(MEDIUM, 34 * heightRatio);
        sectionTitleFont = new TextStyle(MEDIUM, 26 * heightRatio);
        actionFont = new TextStyle(MEDIUM, 34 * heightRatio);
        // 24 × 1.7541 ≈ 42.10 px, the size of the counters, captions and labels below.
        COUNTER_FONT = new TextStyle(REGULAR, 24 * heightRatio);
        BACKGROUND_COLOR_WHITE = 0xFFFFFFFF;
        slideMarkTopMargin = (int) (14 * heightRatio);
        DISPLAY_RATIO = heightRatio;
        SECTION_TITLE_TOP_MARGIN = (int) (40 * heightRatio);
        FONT_SECTION_TITLE = new TextStyle(MEDIUM, 26 * heightRatio);
        WHITE_COLOR = 0xFFFFFFFF;
        regularFont = new TextStyle(REGULAR, 32 * heightRatio);
        TEXT_MARGIN = (int) (34 * heightRatio);
        INPUT_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        DELETE_COLOR = redColor;
        SECONDARY_TEXT_COLOR = greyColor;
        // AVATAR_MAX_HEIGHT and AVATAR_MAX_WIDTH take the same 440 on different ratios: 771 px
        // high and 633 px wide on a 1080 x 2340 display.
        AVATAR_MAX_HEIGHT = (int) (440 * heightRatio);
        scaleVertical = heightRatio;
        slideMarkWidth = (int) (80 * widthRatio);
        placeholderColor = greyColor;
        // 28 × 1.7541 ≈ 49.12 px for the secondary and description styles.
        SECONDARY_STYLE = new TextStyle(REGULAR, 28 * heightRatio);
        FONT_PRIMARY = new TextStyle(REGULAR, 32 * heightRatio);
        DISPLAY_DENSITY = density;
        SLIDE_MARK_WIDTH = (int) (80 * widthRatio);
        FONT_ACTION = new TextStyle(MEDIUM, 34 * heightRatio);
        FONT_SUBTITLE = new TextStyle(MEDIUM, 28 * heightRatio);
        TITLE_STYLE = new TextStyle(MEDIUM, 34 * heightRatio);
        EDIT_TEXT_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        EDIT_TEXT_COLOR = textColor;
        messageFont = new TextStyle(REGULAR, 32 * heightRatio);
        barColor = secondaryBackgroundColor;
        fontColor = textColor;
        replyTextColor = textColor;
        popupBackgroundColor = secondaryBackgroundColor;
        SLIDE_MARK_TOP_MARGIN = (int) (14 * heightRatio);
        FIELD_BACKGROUND_COLOR = secondaryBackgroundColor;
        descriptionFont = new TextStyle(REGULAR, 28 * heightRatio);
        FONT_LARGE = new TextStyle(BOLD, 44 * heightRatio);
        FONT_MEDIUM = new TextStyle(MEDIUM, 32 * heightRatio);
        scaleHeight = heightRatio;
        // avatarBaseSize, avatarSize, AVATAR_SIZE and AVATAR_HEIGHT use 86 on heightRatio, 150 px
        // on a 1080 x 2340 display, while avatarWidth, AVATAR_WIDTH, avatarItemWidth and the
        // 86-unit margins use widthRatio, 123 px, so a box built from one width and one height is
        // square only when the display has the design's aspect.
        avatarBaseSize = (int) (86 * heightRatio);
        ACCENT_COLOR = mainColor;
        ITEM_HEIGHT = (int) (124 * heightRatio);
        itemTitleFont = new TextStyle(MEDIUM, 34 * heightRatio);
        SCALE = heightRatio;
        FONT_BOLD34 = new TextStyle(BOLD, 34 * heightRatio);
        fieldWidth = (int) (686 * widthRatio);
        counterFont = new TextStyle(REGULAR, 24 * heightRatio);
        LIST_BACKGROUND_COLOR = secondaryBackgroundColor;
        smallFont = new TextStyle(REGULAR, 24 * heightRatio);
        FONT_INPUT = new TextStyle(REGULAR, 32 * heightRatio);
        BLUE_COLOR = mainColor;
        DECLINE_COLOR = redColor;
        SUB_LABEL_STYLE = new TextStyle(REGULAR, 24 * heightRatio);
        STANDARD_MARGIN = (int) (34 * heightRatio);
        SEPARATOR_COLOR = separatorColor;
        FONT_REGULAR32 = new TextStyle(REGULAR, 32 * heightRatio);
        // 30 × 1.7541 ≈ 52.62 px.
        FONT_REGULAR30 = new TextStyle(REGULAR, 30 * heightRatio);
        NAVIGATION_BAR_COLOR = secondaryBackgroundColor;
        OVERLAY_BUTTON_COLOR = overlayColor;
        subtitleFont = new TextStyle(MEDIUM, 28 * heightRatio);
        FONT_SECTION = new TextStyle(REGULAR, 26 * heightRatio);
        SHOW_ICON_COLOR = textColor;
        defaultColor = mainColor;
        avatarMargin = (int) (86 * widthRatio);
        menuBackgroundColor = secondaryBackgroundColor;
        surface = secondaryBackgroundColor;
        BACKGROUND_COLOR_GREY = greyColor;
        designRatio = heightRatio;
        editTextFont = new TextStyle(REGULAR, 32 * heightRatio);
        cardColor = secondaryBackgroundColor;
        GREY_COLOR = greyColor;
        buttonWidth = (int) (540 * widthRatio);
        SEARCH_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        scaleWidth = widthRatio;
        AVATAR_PLACEHOLDER_COLOR = greyColor;
        ACTION_FONT = new TextStyle(MEDIUM, 34 * heightRatio);
        // 12 × 1.7541 = 21.05 gives 21 px for the dots, and DOTS_MARGIN and dotsMargin below match
        // it.
        dotSize = (int) (12 * heightRatio);
        FIELD_HEIGHT = (int) (124 * heightRatio);
        hintColor = greyColor;
        AVATAR_OVER_SIZE = (int) (120 * heightRatio);
        AVATAR_MAX_WIDTH = (int) (440 * widthRatio);
        ITEM_BACKGROUND_COLOR = secondaryBackgroundColor;
        VERTICAL_DENSITY = density;
        horizontalMargin = (int) (34 * widthRatio);
        TEXT_STYLE = new TextStyle(REGULAR, 32 * heightRatio);
        SIZE_SCALE = heightRatio;
        avatarSize = (int) (86 * heightRatio);
        GREY_BACKGROUND_COLOR = greyColor;
        // Follows backgroundColor rather than the secondary background used for the bars, so it
        // switches between black and white with the mode.
        backButtonColor = backgroundColor;
        fieldBackgroundColor = secondaryBackgroundColor;
        editTextColor = textColor;
        removeFont = new TextStyle(MEDIUM, 34 * heightRatio);
        NAME_STYLE = new TextStyle(MEDIUM, 34 * heightRatio);
        FONT_REGULAR34 = new TextStyle(REGULAR, 34 * heightRatio);
        FONT_LABEL = new TextStyle(REGULAR, 24 * heightRatio);
        ACTION_BUTTON_HEIGHT = (int) (82 * heightRatio);
        FILL_COLOR_GREY = greyColor;
        // 100 × 1.7541 = 175.41 gives 175 px; the other 100-unit heights below share it.
        SEPARATOR_HEIGHT = (int) (100 * heightRatio);
        // 48 × 1.7541 ≈ 84.20 px, larger than any other fixed style here; only getEmojiStyle
        // builds larger ones.
        FONT_ZOOM = new TextStyle(MEDIUM, 48 * heightRatio);
        CALL_TEXT_COLOR = textColor;
        ZOOM_FONT = new TextStyle(MEDIUM, 48 * heightRatio);
        FONT_COLOR = textColor;
        FONT_SECONDARY = new TextStyle(REGULAR, 28 * heightRatio);
        // Bold 36 × 1.7541 ≈ 63.15 px.
        headerFont = new TextStyle(BOLD, 36 * heightRatio);
        FONT_SMALL = new TextStyle(REGULAR, 24 * heightRatio);
        BUTTON_COLOR = mainColor;
        textStyle = new TextStyle(REGULAR, 32 * heightRatio);
        BACK_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        // 72 × 1.7541 = 126.30 gives 126 px; the other search heights below use the same 72.
        searchViewHeight = (int) (72 * heightRatio);
        sectionTitleTopMargin = (int) (40 * heightRatio);
        itemTopMargin = (int) (40 * heightRatio);
        AVATAR_HEIGHT = (int) (86 * heightRatio);
        GROUPED_BACKGROUND_COLOR = secondaryBackgroundColor;
        twincodeIconMargin = (int) (44 * heightRatio);
        twincodeIconSize = (int) (44 * heightRatio);
        inputFont = new TextStyle(REGULAR, 32 * heightRatio);
        identityTitleFont = new TextStyle(MEDIUM, 34 * heightRatio);
        SOCIAL_HEIGHT = (int) (124 * heightRatio);
        listBackgroundColor = secondaryBackgroundColor;
        INPUT_TEXT_COLOR = textColor;
        FONT_BUTTON_48 = new TextStyle(MEDIUM, 48 * heightRatio);
        CALL_ITEM_INFORMATION_LEFT_MARGIN = (int) (34 * widthRatio);
        overlayNavigationBarColor = overlayColor;
        ITEM_TITLE_FONT = new TextStyle(MEDIUM, 34 * heightRatio);
        NAVIGATION_OVERLAY_COLOR = overlayColor;
        TITLE_COLOR = textColor;
        statusBarColor = secondaryBackgroundColor;
        CONTACT_ITEM_STYLE = new TextStyle(REGULAR, 32 * heightRatio);
        primaryTextColor = textColor;
        gradientStart = mainColor;
        // darken(mainColor), so the end keeps the hue with 0.8 of the brightness; a new mainColor
        // from saveAppearance or updateColor recomputes it on the next update.
        gradientEnd = darken(mainColor);
        CONTACT_END_MARGIN = (int) (34 * widthRatio);
        SCREEN_WIDTH = displayWidth;
        settingsText = new TextStyle(REGULAR, 32 * heightRatio);
        FONT_COLOR_GREY = greyColor;
        TOOLBAR_ICON_PADDING = (int) (44 * heightRatio);
        backButtonHeight = (int) (82 * heightRatio);
        // The back button sits 80 × 1.44 → 115 px from the left and 80 × 1.7541 → 140 px from the
        // top, and is 143 px high on a 1080 x 2340 display.
        backButtonLeftMargin = (int) (80 * widthRatio);
        backButtonTopMargin = (int) (80 * heightRatio);
        fieldHeight = (int) (124 * heightRatio);
        deleteColor = redColor;
        AUDIO_CALL_COLOR = mainColor;
        BACK_BUTTON_COLOR = backgroundColor;
        HEADER_TOP_MARGIN = (int) (40 * heightRatio);
        FONT_LARGE_BOLD = new TextStyle(BOLD, 44 * heightRatio);
        TEXT_BUTTON_FONT = new TextStyle(MEDIUM, 34 * heightRatio);
        SOCIAL_BACKGROUND_COLOR = secondaryBackgroundColor;
        NAME_FONT = new TextStyle(MEDIUM, 34 * heightRatio);
        TIMER_FONT = new TextStyle(REGULAR, 24 * heightRatio);
        buttonMargin = (int) (34 * heightRatio);
        declineColor = redColor;
        BORDER_COLOR = separatorColor;
        buttonColor = mainColor;
        CONTENT_BACKGROUND_COLOR = secondaryBackgroundColor;
        EDIT_TEXT_BACKGROUND_COLOR = secondaryBackgroundColor;
        BUTTON_BACKGROUND_COLOR = secondaryBackgroundColor;
        headerTopMargin = (int) (40 * heightRatio);
        actionButtonHeight = (int) (82 * heightRatio);
        audioColor = mainColor;
        DESCRIPTION_HEIGHT = (int) (100 * heightRatio);
        OVERLAY_NAVIGATION_BAR_COLOR = overlayColor;
        BUTTON_MARGIN = (int) (34 * heightRatio);
        SELECTED_ITEM_SIZE = (int) (124 * heightRatio);
        secondaryTextColor = greyColor;
        SECONDARY_BACKGROUND_COLOR = greyColor;
        selectedItemHeight = (int) (124 * heightRatio);
        twincodeMargin = (int) (34 * heightRatio);
        actionColor = mainColor;
        screenHeight = displayHeight;
        spacing = (int) (34 * heightRatio);
        titleTopMargin = (int) (40 * heightRatio);
        identityFont = new TextStyle(MEDIUM, 34 * heightRatio);
        twincodeFont = new TextStyle(BOLD, 44 * heightRatio);
        AVATAR_SIZE = (int) (86 * heightRatio);
        ACTION_CLICKABLE_HEIGHT = (int) (100 * heightRatio);
        textMargin = (int) (34 * heightRatio);
        contentTextStyle = new TextStyle(REGULAR, 32 * heightRatio);
        // A fixed -1, not a size, so it is the same after every update.
        UNKNOWN_REACTION_COUNT = -1;
        textPrimaryColor = textColor;
        itemStyle = new TextStyle(REGULAR, 32 * heightRatio);
        designHeightRatio = heightRatio;
        baseColor = mainColor;
        sectionBackgroundColor = secondaryBackgroundColor;
        scaleHorizontal = widthRatio;
        tintColor = mainColor;
        OVERLAY_VIEW_COLOR = overlayColor;
        CIRCLE_WIDTH = (int) (120 * widthRatio);
        background = backgroundColor;
        overlay = overlayColor;
        wordFont = new TextStyle(REGULAR, 32 * heightRatio);
        iconTintColor = textColor;
        SAMPLE_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        defaultBackground = backgroundColor;
        linkTextColor = textColor;
        contentMarginStart = (int) (34 * widthRatio);
        showFrameColor = mainColor;
        peerBubbleColor = secondaryBackgroundColor;
        labelStyle = new TextStyle(REGULAR, 24 * heightRatio);
        statusIconSize = (int) (44 * heightRatio);
        primaryFont = new TextStyle(REGULAR, 32 * heightRatio);
        avatarWidth = (int) (86 * widthRatio);
        avatarHeight = (int) (86 * heightRatio);
        LEVEL1_STYLE = new TextStyle(REGULAR, 32 * heightRatio);
        INPUT_BACKGROUND_COLOR = secondaryBackgroundColor;
        FONT_BOLD32 = new TextStyle(BOLD, 32 * heightRatio);
        CHAT_COLOR = mainColor;
        VIDEO_CALL_COLOR = mainColor;
        FALLBACK_BACKGROUND_COLOR = secondaryBackgroundColor;
        ACTION_VIEW_TOP_MARGIN = (int) (40 * heightRatio);
        // Badge padding and height are 21 px and 63 px, the side margin 12 × 1.44 → 17 px on a
        // 1080 x 2340 display.
        BADGE_PADDING = (int) (12 * heightRatio);
        BADGE_HEIGHT = (int) (36 * heightRatio);
        BADGE_SIDE_MARGIN = (int) (12 * widthRatio);
        FONT_SPACE_NAME = new TextStyle(MEDIUM, 34 * heightRatio);
        FONT_PROFILE_NAME = new TextStyle(MEDIUM, 34 * heightRatio);
        FONT_DESCRIPTION = new TextStyle(REGULAR, 28 * heightRatio);
        GREY_ITEM_COLOR = greyColor;
        CAPTION_FONT = new TextStyle(REGULAR, 24 * heightRatio);
        ACCEPT_COLOR = greenColor;
        panelColor = secondaryBackgroundColor;
        DESCRIPTION_STYLE = new TextStyle(REGULAR, 28 * heightRatio);
        OVERLAY_BAR_COLOR = overlayColor;
        ACTIVITY_BACKGROUND_COLOR = secondaryBackgroundColor;
        INSETS_COLOR = overlayColor;
        REGULAR_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        MENU_BACKGROUND_COLOR = secondaryBackgroundColor;
        defaultFont = new TextStyle(REGULAR, 32 * heightRatio);
        titleColor = textColor;
        ANNOTATION_ITEM_HEIGHT = (int) (124 * heightRatio);
        videoColor = mainColor;
        spaceNameFont = new TextStyle(MEDIUM, 34 * heightRatio);
        profileNameFont = new TextStyle(MEDIUM, 34 * heightRatio);
        AVATAR_WIDTH = (int) (86 * widthRatio);
        // The clickable back area is 140 px high, 115 px from the left and 140 px from the top on
        // a 1080 x 2340 display.
        BACK_CLICKABLE_VIEW_HEIGHT = (int) (80 * heightRatio);
        BACK_CLICKABLE_VIEW_LEFT_MARGIN = (int) (80 * widthRatio);
        BACK_CLICKABLE_VIEW_TOP_MARGIN = (int) (80 * heightRatio);
        CONTENT_HEADER_TOP_MARGIN = (int) (40 * heightRatio);
        displayScale = heightRatio;
        SEARCH_BACKGROUND_COLOR = secondaryBackgroundColor;
        SEARCH_VIEW_HEIGHT = (int) (72 * heightRatio);
        FONT_SEARCH = new TextStyle(REGULAR, 32 * heightRatio);
        FONT_BUTTON_SELECTED = new TextStyle(MEDIUM, 34 * heightRatio);
        ACTION_PADDING = (int) (20 * heightRatio);
        FONT_BOLD44 = new TextStyle(BOLD, 44 * heightRatio);
        UPDATE_COLOR_GREEN = greenColor;
        FONT_BOLD_BUTTON = new TextStyle(BOLD, 34 * heightRatio);
        // Both ends equal mainColor, so a gradient drawn from these two is one flat colour, unlike
        // gradientStart and gradientEnd, whose end is darkened.
        gradientStartColor = mainColor;
        gradientEndColor = mainColor;
        HEADER_TEXT_COLOR = textColor;
        bottomBackgroundColor = secondaryBackgroundColor;
        spaceItemPadding = (int) (20 * heightRatio);
        noAvatarFont = new TextStyle(REGULAR, 32 * heightRatio);
        avatarScale = heightRatio;
        DOT_SIZE = (int) (12 * heightRatio);
        DOTS_MARGIN = (int) (12 * heightRatio);
        boldFont = new TextStyle(BOLD, 32 * heightRatio);
        BAR_BACKGROUND_COLOR = secondaryBackgroundColor;
        TAB_CONTAINER_COLOR = secondaryBackgroundColor;
        TAB_FONT = new TextStyle(MEDIUM, 34 * heightRatio);
        stepText = new TextStyle(REGULAR, 32 * heightRatio);
        primaryColor = mainColor;
        backHeight = (int) (80 * heightRatio);
        backLeftMargin = (int) (80 * widthRatio);
        backTopMargin = (int) (80 * heightRatio);
        identityHeight = (int) (100 * heightRatio);
        identityTopMargin = (int) (40 * heightRatio);
        FONT_COLOR_DESCRIPTION = greyColor;
        labelFont = new TextStyle(REGULAR, 24 * heightRatio);
        fieldColor = secondaryBackgroundColor;
        editFont = new TextStyle(REGULAR, 32 * heightRatio);
        FONT_MENU_ACTION = new TextStyle(MEDIUM, 34 * heightRatio);
        NO_AVATAR_COLOR = greyColor;
        AVATAR_MARGIN = (int) (86 * widthRatio);
        BACK_VIEW_COLOR = backgroundColor;
        // 160 × 1.7541 = 280.66 gives 280 px, against 217 px for the regular section item.
        SECTION_ITEM_LARGE_HEIGHT = (int) (160 * heightRatio);
        ACCESSORY_COLOR = mainColor;
        ITEM_TOP_MARGIN = (int) (40 * heightRatio);
        darkColor = textColor;
        ACTION_BAR_ICON_PADDING = (int) (44 * heightRatio);
        DEFAULT_FONT600 = new TextStyle(REGULAR, 32 * heightRatio);
        DEFAULT_REGULAR = new TextStyle(REGULAR, 32 * heightRatio);
        DEFAULT_FONT500 = new TextStyle(REGULAR, 32 * heightRatio);
        overlayNavigationColor = overlayColor;
        iconPadding = (int) (44 * heightRatio);
        CALL_ITEM_MARGIN_WIDTH = (int) (120 * widthRatio);
        messageMargin = (int) (34 * heightRatio);
        buttonTextMargin = (int) (34 * heightRatio);
        defaultBackgroundColor = secondaryBackgroundColor;
        actionTextStyle = new TextStyle(MEDIUM, 34 * heightRatio);
        textWidth = (int) (686 * widthRatio);
        borderColor = separatorColor;
        unknownTint = greyColor;
        itemTitleMargin = (int) (34 * heightRatio);
        rowHeight = (int) (124 * heightRatio);
        avatarPlaceholderColor = greyColor;
        defaultTextStyle = new TextStyle(REGULAR, 32 * heightRatio);
        size = displayHeight;
        initialsTextStyle = new TextStyle(REGULAR, 32 * heightRatio);
        designScale = heightRatio;
        popupTextColor = secondaryBackgroundColor;
        replyBorderColor = separatorColor;
        SELECTED_COLOR = mainColor;
        highlightColor = greyColor;
        subtitleColor = greyColor;
        completionFont = new TextStyle(REGULAR, 32 * heightRatio);
        subsectionTextColor = greyColor;
        subsectionTitleFont = new TextStyle(MEDIUM, 26 * heightRatio);
        messageStyle = new TextStyle(REGULAR, 32 * heightRatio);
        CONTACT_PADDING = (int) (20 * heightRatio);
        ONBOARDING_TEXT_MARGIN = (int) (34 * heightRatio);
        BOLD_FONT = new TextStyle(BOLD, 32 * heightRatio);
        BUTTON_HORIZONTAL_MARGIN = (int) (34 * widthRatio);
        sectionHeight = (int) (124 * heightRatio);
        DELETE_COLOR_RED = redColor;
        SMALL_MARGIN = (int) (34 * heightRatio);
        ITEM_DETAIL_FONT = new TextStyle(REGULAR, 24 * heightRatio);
        CONTENT_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        VALUE_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        CARD_COLOR = secondaryBackgroundColor;
        CARD_BACKGROUND_COLOR = secondaryBackgroundColor;
        HORIZONTAL_MARGIN = (int) (34 * widthRatio);
        PRIMARY_TEXT_COLOR = textColor;
        ephemeralColor = redColor;
        FONT_REGULAR36 = new TextStyle(REGULAR, 36 * heightRatio);
        valueBackgroundColor = secondaryBackgroundColor;
        itemValueFont = new TextStyle(REGULAR, 32 * heightRatio);
        valueTextMargin = (int) (34 * heightRatio);
        titleStyle = new TextStyle(MEDIUM, 34 * heightRatio);
        viewStyle = new TextStyle(REGULAR, 32 * heightRatio);
        NAV_BAR_COLOR_WHITE = 0xFFFFFFFF;
        // 60 × 1.7541 = 105.25 gives 105 px; the offsets, FAR_SIZE and CONTENT_MIN_Y,
        // CONTENT_MAX_Y and CONTENT_INITIAL_Y below are all this same 105 px.
        sheetTopOffset = (int) (60 * heightRatio);
        contentHeaderTopMargin = (int) (40 * heightRatio);
        descriptionFieldHeight = (int) (124 * heightRatio);
        saveButtonColor = greenColor;
        DEFAULT_TEXT_STYLE = new TextStyle(REGULAR, 32 * heightRatio);
        badgeColor = mainColor;
        LEVEL2_BACKGROUND_COLOR = secondaryBackgroundColor;
        TOOLBAR_TEXT_PADDING = (int) (20 * heightRatio);
        // Shadow geometry scales with density, not with the design ratios: at density 3.0 the
        // radius is 18 px and the vertical offset 9 px. The colour has alpha 0x33 over black.
        BUTTON_SHADOW_RADIUS = 6f * density;
        BUTTON_SHADOW_DX = 0f;
        BUTTON_SHADOW_DY = 3f * density;
        BUTTON_SHADOW_COLOR = 0x33000000;
        AVATAR_PADDING = (int) (86 * heightRatio);
        BACK_BUTTON_HEIGHT = (int) (82 * heightRatio);
        BACK_BUTTON_LEFT_MARGIN = (int) (80 * widthRatio);
        BACK_BUTTON_TOP_MARGIN = (int) (80 * heightRatio);
        CONTENT_VIEW_OFFSET = (int) (60 * heightRatio);
        EDIT_BUTTON_HEIGHT = (int) (82 * heightRatio);
        FONT_BADGE = new TextStyle(MEDIUM, 24 * heightRatio);
        FAR_SIZE = (int) (60 * heightRatio);
        TEXT_MESSAGE_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        TEXT_TWINCODE_FONT = new TextStyle(BOLD, 44 * heightRatio);
        TEXT_SUBTITLE_FONT = new TextStyle(MEDIUM, 28 * heightRatio);
        CAMERA_MESSAGE_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        TEXT_EDIT_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        CAPTION_MARGIN = (int) (34 * heightRatio);
        LIGHT_GREY_COLOR = greyColor;
        ACTION_COLOR = mainColor;
        // Resting and pressed pairs: the start is mainColor, the end and the pressed start are
        // darken(mainColor) at 0.8 of its HSV value, and the pressed end, darkened twice, keeps
        // 0.64 of it.
        mainGradient = new GradientColors(mainColor, darken(mainColor), darken(mainColor), darken(darken(mainColor)));
        // Same pattern from greyColor, which changes with neither mainColor nor the mode.
        secondaryGradient = new GradientColors(greyColor, darken(greyColor), darken(greyColor), darken(darken(greyColor)));
        ATTACHED_COLOR_WHITE = 0xFFFFFFFF;
        acceptColor = greenColor;
        // Pixel values from the display, not design units: on a 1080 x 2340 display these are 1080
        // and 2340 × 0.5 = 1170.
        LOCATION_MAP_CAMERA_LATITUDE_LOGITUDE = displayWidth;
        LOCATION_MAP_CAMERA_PADDING = (int) (displayHeight * 0.5f);
        // True when the longer side exceeds 2.1 times the shorter: 2340 > 2268 on a 1080 x 2340
        // display gives true, and 1920 < 2268 on a 1080 x 1920 display gives false.
        IS_ZNOTE_DEVICE = displayHeight > 2.1f * displayWidth;
        CODE_BACKGROUND_COLOR = secondaryBackgroundColor;
        searchFont = new TextStyle(REGULAR, 32 * heightRatio);
        itemViewHeight = (int) (100 * heightRatio);
        baseSize = (int) (60 * heightRatio);
        contentOverlap = (int) (60 * heightRatio);
        editButtonHeight = (int) (82 * heightRatio);
        editIconColor = textColor;
        chatColor = mainColor;
        defaultAvatarColor = mainColor;
        conversationsTitleFont = new TextStyle(MEDIUM, 34 * heightRatio);
        fallbackBackgroundColor = secondaryBackgroundColor;
        avatarExtraSize = (int) (120 * heightRatio);
        // A fixed multiplier of 1.2, the same on every display.
        avatarIncreaseRatio = 1.2f;
        EDIT_AVATAR_OFFSET = (int) (86 * heightRatio);
        bottomViewColor = secondaryBackgroundColor;
        actionViewPadding = (int) (20 * heightRatio);
        SEARCH_CONTENT_HEIGHT = (int) (72 * heightRatio);
        STATUS_COLOR = backgroundColor;
        HANGUP_COLOR = redColor;
        SMALL_FONT = new TextStyle(REGULAR, 24 * heightRatio);
        HINT_COLOR = greyColor;
        SEND_COLOR = mainColor;
        DEFAULT_SPACE_COLOR = mainColor;
        DISABLED_BACKGROUND_COLOR = greyColor;
        MESSAGE_TEXT_COLOR = textColor;
        statusBarShade = overlayColor;
        navigationBarShade = overlayColor;
        sheetColor = secondaryBackgroundColor;
        linkFont = new TextStyle(REGULAR, 32 * heightRatio);
        GRADIENT_TOP_COLOR = mainColor;
        GRADIENT_BOTTOM_COLOR = secondaryBackgroundColor;
        ROW_HEIGHT = (int) (124 * heightRatio);
        DISPLAY_SCALE = heightRatio;
        searchHeight = (int) (72 * heightRatio);
        searchStyle = new TextStyle(REGULAR, 32 * heightRatio);
        searchTextColor = secondaryBackgroundColor;
        searchHintColor = greyColor;
        headerBackgroundColor = secondaryBackgroundColor;
        commentStyle = new TextStyle(REGULAR, 28 * heightRatio);
        commentTextColor = greyColor;
        commentHintColor = greyColor;
        sendButtonColor = mainColor;
        noAvatarColor = greyColor;
        MENU_TITLE_BOTTOM_MARGIN = (int) (34 * heightRatio);
        MENU_ITEM_HEIGHT = (int) (124 * heightRatio);
        MENU_ITEM_BOTTOM_MARGIN = (int) (34 * heightRatio);
        FIELD_WIDTH = (int) (686 * widthRatio);
        CANCEL_COLOR = redColor;
        headerOffset = (int) (60 * heightRatio);
        twincodeTopMargin = (int) (40 * heightRatio);
        navigationBarOverlayColor = overlayColor;
        contentPadding = (int) (20 * heightRatio);
        SELECTION_FONT = new TextStyle(REGULAR, 32 * heightRatio);
        topColor = mainColor;
        bottomColor = secondaryBackgroundColor;
        sideMargin = (int) (34 * widthRatio);
        dotsMargin = (int) (12 * heightRatio);
        lightColor = greyColor;
        avatarBackgroundColor = secondaryBackgroundColor;
        contentOffset = (int) (60 * heightRatio);
        slideMarkMargin = (int) (14 * heightRatio);
        backColor = backgroundColor;
        editHeight = (int) (100 * heightRatio);
        editTint = mainColor;
        actionTopMargin = (int) (40 * heightRatio);
        descriptionColor = greyColor;
        contentFont = new TextStyle(REGULAR, 32 * heightRatio);
        menuNavigationColor = secondaryBackgroundColor;
        BACKGROUND_COLOR_DEFAULT = secondaryBackgroundColor;
        SOCIAL_COLOR = secondaryBackgroundColor;
        SUBTITLE_COLOR = greyColor;
        LABEL_COLOR = textColor;
        editAvatarOffset = (int) (86 * heightRatio);
        descriptionHeight = (int) (100 * heightRatio);
        inputTextColor = secondaryBackgroundColor;
        saveFont = new TextStyle(MEDIUM, 34 * heightRatio);
        removeColor = redColor;
        navigationColor = backgroundColor;
        ACTION_HEIGHT = (int) (100 * heightRatio);
        NO_AVATAR_ICON_COLOR = greyColor;
        FONT_SECTION_ACTION = new TextStyle(MEDIUM, 26 * heightRatio);
        BACK_TOUCH_HEIGHT = (int) (80 * heightRatio);
        BACK_TOUCH_LEFT_MARGIN = (int) (80 * widthRatio);
        BACK_TOUCH_TOP_MARGIN = (int) (80 * heightRatio);
        CONTENT_VIEW_Y_OFFSET = (int) (60 * heightRatio);
        EDIT_CLICKABLE_HEIGHT = (int) (100 * heightRatio);
        SPACE_AVATAR_COLOR = mainColor;
        OVERLAY_BOTTOM_MARGIN = (int) (34 * heightRatio);
        rootColor = backgroundColor;
        contactItemHeight = (int) (124 * heightRatio);
        CONTENT_TOP_OFFSET = (int) (60 * heightRatio);
        SECTION_TOP_MARGIN = (int) (40 * heightRatio);
        memberListColor = secondaryBackgroundColor;
        AVATAR_CLICKABLE_OFFSET = (int) (86 * heightRatio);
        BACK_CLICKABLE_SIZE = (int) (80 * heightRatio);
        BACK_LEFT_MARGIN = (int) (80 * widthRatio);
        BACK_TOP_MARGIN = (int) (80 * heightRatio);
        CONTENT_MIN_Y = (int) (60 * heightRatio);
        // All three are 60 × heightRatio, so they hold the same value, 105 px on a 1080 x 2340
        // display.
        CONTENT_MAX_Y = (int) (60 * heightRatio);
        CONTENT_INITIAL_Y = (int) (60 * heightRatio);
        STATUS_BAR_COLOR = secondaryBackgroundColor;
        DELETE_BUTTON_COLOR = redColor;
        CANCEL_BUTTON_COLOR = redColor;
        scaleFactor = heightRatio;
        avatarFillColor = secondaryBackgroundColor;
        avatarBorderColor = separatorColor;
        FONT_MEDIUM28 = new TextStyle(MEDIUM, 28 * heightRatio);
        CERTIFIED_HEIGHT = (int) (100 * heightRatio);
        listItemHeight = (int) (124 * heightRatio);
        fontMedium = new TextStyle(MEDIUM, 32 * heightRatio);
        fontSmall = new TextStyle(REGULAR, 24 * heightRatio);
        selectedBackgroundColor = secondaryBackgroundColor;
        FONT_INFO_TEXT = new TextStyle(REGULAR, 24 * heightRatio);
        controlColor = textColor;
        // 120 × 1.44 → 172 px wide and 100 × 1.7541 → 175 px high on a 1080 x 2340 display; the
        // thumbnail and action sizes below match.
        defaultVideoWidth = (int) (120 * widthRatio);
        defaultVideoHeight = (int) (100 * heightRatio);
        fillColor = secondaryBackgroundColor;
        thumbnailWidth = (int) (120 * widthRatio);
        thumbnailHeight = (int) (100 * heightRatio);
        darkOverlayColor = overlayColor;
        YOUR_INITIALS_TEXT_COLOR = textColor;
        itemImageSize = (int) (60 * heightRatio);
        itemImageLeftMargin = (int) (34 * widthRatio);
        roundedViewColor = secondaryBackgroundColor;
        actionWidth = (int) (120 * widthRatio);
        actionHeight = (int) (100 * heightRatio);
        actionStyle = new TextStyle(MEDIUM, 34 * heightRatio);
        defaultStyle = new TextStyle(REGULAR, 32 * heightRatio);
        CONFIRM_COLOR = greenColor;
        DEFAULT_SELECTED_COLOR = mainColor;
        LIGHTS_COLOR = greyColor;
        SLIDE_MARK_TOP = (int) (14 * heightRatio);
        itemTextColor = textColor;
        floatingBackgroundColor = secondaryBackgroundColor;
        toolbarTitleFont = new TextStyle(MEDIUM, 34 * heightRatio);
        width = (int) (120 * widthRatio);
        messageColor = textColor;
        previewBorderColor = separatorColor;
        linkColor = mainColor;
        linkTitleColor = textColor;
        shadowColor = 0x33000000;
        HORIZONTAL_SCALE = widthRatio;
        SHADOW_COLOR = 0x33000000;
        DEFAULT_COLOR = mainColor;
        ACTION_ITEM_HEIGHT = (int) (124 * heightRatio);
        ACTION_BUTTON_WIDTH = (int) (540 * widthRatio);
        font = new TextStyle(REGULAR, 32 * heightRatio);
        HIGHLIGHT_COLOR = greyColor;
        selectedMarginStart = (int) (34 * widthRatio);
        captionFont = new TextStyle(REGULAR, 24 * heightRatio);
        progressFont = new TextStyle(REGULAR, 32 * heightRatio);
        completionTextColor = textColor;
        defaultBackgroundTextColor = secondaryBackgroundColor;
        // Masking with 0xFFFFFF drops the alpha byte so %06X prints exactly six digits: 0xFF00FF80
        // gives '#00FF80', with leading zeros kept.
        mainColorHex = String.format("#%06X", 0xFFFFFF & mainColor);
        defaultMessageColor = textColor;
        subsectionBackgroundColor = greyColor;
        confirmColor = greenColor;
        warningColor = redColor;
        sectionTitleColor = secondaryBackgroundColor;
        // 44 × 1.44 = 63.36 gives 63 px, while the 44-unit heights such as CERTIFIED_ICON_HEIGHT
        // use heightRatio and give 77 px.
        STATUS_ICON_WIDTH = (int) (44 * widthRatio);
        // 40 × 1.7541 ≈ 70.16 px.
        FONT_MEDIUM40 = new TextStyle(MEDIUM, 40 * heightRatio);
        BUTTON_BACKGROUND_COLOR_GREEN = greenColor;
        BUTTON_WIDTH_DEFAULT = (int) (540 * widthRatio);
        cardBackgroundColor = secondaryBackgroundColor;
        timeFont = new TextStyle(REGULAR, 24 * heightRatio);
        messageBackgroundColor = secondaryBackgroundColor;
        peerMessageTextColor = textColor;
        peerMessageBackgroundColor = secondaryBackgroundColor;
        peerMessageBorderColor = separatorColor;
        displayHeightRatio = heightRatio;
        titleTextColor = textColor;
        BOX_MARGIN = (int) (34 * heightRatio);
        valueFont = new TextStyle(REGULAR, 32 * heightRatio);
        toolbar = backgroundColor;
        TITLE_TEXT_COLOR = textColor;
        SECTION_FONT = new TextStyle(REGULAR, 26 * heightRatio);
        SECTION_ACTION_FONT = new TextStyle(MEDIUM, 26 * heightRatio);
        FOOTER_BACKGROUND_COLOR = secondaryBackgroundColor;
        BUBBLE_COLOR = mainColor;
        CONTACT_ITEM_HEIGHT = (int) (124 * heightRatio);
        keyboardOffsetSize = (int) (60 * heightRatio);
        textMedium = new TextStyle(MEDIUM, 32 * heightRatio);
        initialsFont = new TextStyle(REGULAR, 32 * heightRatio);
        DOCUMENT_TITLE_FONT = new TextStyle(MEDIUM, 34 * heightRatio);
        DETAIL_TEXT_COLOR = greyColor;
        stepFont = new TextStyle(REGULAR, 32 * heightRatio);
        itemDetailFont = new TextStyle(REGULAR, 24 * heightRatio);
        alertColor = redColor;
        PROGRESS_BACKGROUND_COLOR = secondaryBackgroundColor;
        PROGRESS_DARK_BACKGROUND_COLOR = secondaryBackgroundColor;
        PROGRESS_COLOR = mainColor;
        linkTitleStyle = new TextStyle(MEDIUM, 34 * heightRatio);
        avatarMarginStart = (int) (86 * widthRatio);
        INFO_ITEM_HEIGHT = (int) (124 * heightRatio);
        FONT_REGULAR28 = new TextStyle(REGULAR, 28 * heightRatio);
        FONT_BOLD36 = new TextStyle(BOLD, 36 * heightRatio);
        switchFont = new TextStyle(REGULAR, 32 * heightRatio);
        switchTextColor = textColor;
        questionFont = new TextStyle(REGULAR, 32 * heightRatio);
        resultsFont = new TextStyle(REGULAR, 32 * heightRatio);
        // 120 × 1.44 gives 172 px for both the date and time views, with a 59 px margin from
        // heightRatio.
        dateViewWidth = (int) (120 * widthRatio);
        dateViewMargin = (int) (34 * heightRatio);
        timeViewWidth = (int) (120 * widthRatio);
        roundBackgroundColor = secondaryBackgroundColor;
        avatarItemWidth = (int) (86 * widthRatio);
        peerTextColor = textColor;
        FONT_BOLD = new TextStyle(BOLD, 32 * heightRatio);
        HEIGHT_SCALE = heightRatio;
        DETAIL_FONT = new TextStyle(REGULAR, 24 * heightRatio);
        TITLE_TYPEFACE = new TextStyle(MEDIUM, 34 * heightRatio);
        selectionColor = mainColor;
        trackColor = separatorColor;
        ITEM_END_MARGIN = (int) (34 * widthRatio);
        SUBTITLE_FONT = new TextStyle(MEDIUM, 28 * heightRatio);
        INDICATOR_COLOR = mainColor;
        CERTIFIED_ICON_HEIGHT = (int) (44 * heightRatio);
        messageTextStyle = new TextStyle(REGULAR, 32 * heightRatio);
        highlightStyle = new TextStyle(REGULAR, 32 * heightRatio);
        secondaryFont = new TextStyle(REGULAR, 28 * heightRatio);
        referenceSize = (int) (60 * heightRatio);
        STATUS_BAR_STYLE = new TextStyle(REGULAR, 32 * heightRatio);
        BAR_COLOR = secondaryBackgroundColor;
        GRAY_COLOR = greyColor;
    }

    /**
     * Sets the design up for a screen: reads the saved main colour and display mode and computes
     * the sizes, colours and text styles from the screen's resources. The application may give
     * the display mode as an Integer.
     */
    public static void setup(Context context, Object application) {
        // Private-mode preferences shared with saveAppearance; a missing key yields
        // BASE_MAIN_COLOR.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mainColor = preferences.getInt(PREFERENCE_MAIN_COLOR, BASE_MAIN_COLOR);
        // An Integer application value is taken as the mode as it stands, without the folding that
        // getDisplayMode applies; any other object, including null, defers to
        // AppSettings.displayMode. Both mainColor and displayMode must be set before update, which
        // reads them from the fields.
        displayMode = application instanceof Integer ? (Integer) application : AppSettings.displayMode.getValue();
        // The context's own resources, so the metrics and night bits are those of this screen's
        // configuration rather than the system-wide ones the static block used.
        Resources resources = context.getResources();
        update(resources.getDisplayMetrics(), resources.getConfiguration());
    }

    /**
     * Same as setup: reads the stored colour and the mode, then recomputes every derived field.
     */
    public static void setupColors(Context context, Object application) {
        setup(context, application);
    }

    public static void apply(Context context, Object application) {
        setup(context, application);
    }

    /**
     * Another name for setup; the seven wrappers here behave alike.
     */
    public static void applyTheme(Context context, Object application) {
        setup(context, application);
    }

    public static void updateTheme(Context context, Object application) {
        setup(context, application);
    }

    public static void applyAppearance(Context context, Object application) {
        setup(context, application);
    }

    /**
     * Recomputes the dark or light colours through setup like the other wrappers; the night bits
     * come from the context's configuration.
     */
    public static void applyNightMode(Context context, Object application) {
        setup(context, application);
    }

    /**
     * Reruns setup, whose update stores fontScale from the context's configuration.
     */
    public static void applyFontScale(Context context, Object application) {
        setup(context, application);
    }

    /**
     * Stores the main colour ("#RRGGBB") as the app-wide appearance and recomputes the colours.
     */
    public static void saveAppearance(String color, Context context) {
        // A null, empty or unreadable string yields the current mainColor, so in that case the
        // stored value becomes the colour already in effect.
        int value = parseColor(color);
        // apply() writes in the background; mainColor and the recomputed fields change right away,
        // whenever the write lands.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putInt(PREFERENCE_MAIN_COLOR, value).apply();
        mainColor = value;
        // Recomputes with the metrics kept from the last update and the system configuration,
        // since there is no screen context here; sizes keep their last values while the colours
        // follow the new mainColor.
        update(metrics, Resources.getSystem().getConfiguration());
    }

    /**
     * Makes the colour ("#RRGGBB") the current main colour, without storing it.
     */
    public static void updateColor(String color, Object application) {
        // Not stored, so the next setup replaces it with the saved preference or BASE_MAIN_COLOR.
        mainColor = parseColor(color);
        // Same recompute as saveAppearance: last metrics, system configuration.
        update(metrics, Resources.getSystem().getConfiguration());
    }

    public static void updateStyle(String color, Object application) {
        // Another name for updateColor.
        updateColor(color, application);
    }

    public static int getMainColor() {
        // The value set by the last static block, setup, saveAppearance or updateColor, alpha byte
        // included.
        return mainColor;
    }

    /**
     * The display mode for a stored value: a known mode, else the system's.
     */
    public static int getDisplayMode(int value) {
        // 1 and 2 pass through; 0, negatives and anything above 2 become 0, so getDisplayMode(7)
        // is DISPLAY_MODE_SYSTEM.
        return value == DISPLAY_MODE_LIGHT || value == DISPLAY_MODE_DARK ? value : DISPLAY_MODE_SYSTEM;
    }

    /**
     * Whether the dark colours apply: always in the dark mode, and with the system's night mode
     * when the mode follows the system.
     */
    public static boolean isDarkMode(Context context, Object application) {
        // An Integer argument is folded through getDisplayMode; anything else uses the mode stored
        // by the last setup.
        int mode = application instanceof Integer ? getDisplayMode((Integer) application) : displayMode;
        // Light and dark are decided here without looking at the system configuration.
        if (mode != DISPLAY_MODE_SYSTEM) {
            return mode == DISPLAY_MODE_DARK;
        }
        // Read from the given context rather than from nightMode, so the answer can differ from
        // darkMode if the configuration changed after the last update.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * The colour of a "#RRGGBB" or "#AARRGGBB" string; the main colour when there is none or it
     * can't be read.
     */
    public static int parseColor(String color) {
        // Null and empty map to the current mainColor, not BASE_MAIN_COLOR, so the result depends
        // on the last update.
        if (color == null || color.isEmpty()) {
            return mainColor;
        }
        try {
            // A missing '#' is added: '00FF80' becomes '#00FF80', which Color.parseColor reads as
            // 0xFF00FF80 with full alpha, while eight digits carry their own alpha. A colour name
            // such as 'red' turns into '#red' and is rejected.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException exception) {
            Log.w(LOG_TAG, "parseColor: invalid color " + color);
            return mainColor;
        }
    }

    public static int getColor(String color) {
        // Same as parseColor, including the fallback to mainColor; resolveColor, colorFor and
        // getSpaceColor below are the same call.
        return parseColor(color);
    }

    public static int resolveColor(String color) {
        return parseColor(color);
    }

    public static int colorFor(String color) {
        return parseColor(color);
    }

    public static int getSpaceColor(String color) {
        return parseColor(color);
    }

    /**
     * The text style of a message made only of emojis: the fewer emojis, the larger.
     */
    public static TextStyle getEmojiStyle(int count) {
        float size;
        // Counts of one or less, zero and negatives included, take the largest size; 2 takes 80, 3
        // to 5 take 64, and six or more the ordinary 32.
        if (count <= 1) {
            size = 96;
        } else if (count == 2) {
            size = 80;
        } else if (count <= 5) {
            size = 64;
        } else {
            size = 32;
        }
        // Scaled like the other fonts: a four-emoji message on a 1080 x 2340 display gets 64 ×
        // 1.7541 ≈ 112.26 px. Each call builds a new TextStyle.
        return new TextStyle(REGULAR, size * heightRatio);
    }

    /**
     * Sets the typeface and the pixel size of a text style on a text view.
     */
    public static void applyFont(TextView textView, TextStyle textStyle) {
        textView.setTypeface(textStyle.typeface);
        // COMPLEX_UNIT_PX because style sizes are already pixels; the user's system font-size
        // setting is not applied on top, as it would be with sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.size);
    }

    public static void updateTextFont(TextView textView, TextStyle textStyle) {
        // Each of these wrappers calls applyFont with the same arguments.
        applyFont(textView, textStyle);
    }

    public static void setFont(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void applyTextStyle(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void setTextFont(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void updateEditTextFont(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void setEditTextFont(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void applyEditFont(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void applyEditTextStyle(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void styleEditText(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void updateTextViewFont(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void updateTextView(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void updateFont(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void applyStyle(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void applySwitchStyle(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void updateSwitchFont(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    public static void applyTypeface(TextView textView, TextStyle textStyle) {
        applyFont(textView, textStyle);
    }

    /**
     * Applies a text style to a view that shows text; other views keep theirs.
     */
    public static void applyViewStyle(View view, TextStyle textStyle) {
        // EditText and Button extend TextView and get styled; other views are left unchanged
        // without error.
        if (view instanceof TextView) {
            applyFont((TextView) view, textStyle);
        }
    }

    public static void applyTextColor(TextView textView, int color) {
        textView.setTextColor(color);
    }

    /**
     * Sets a text style and a colour on a text view and returns its layout parameters for the
     * caller to adjust.
     */
    public static ViewGroup.LayoutParams styleText(TextView textView, TextStyle textStyle, int color) {
        applyFont(textView, textStyle);
        textView.setTextColor(color);
        // Same steps as TextViewUtils.setupTextView. The returned parameters are null for a view
        // that has not been given any yet.
        return textView.getLayoutParams();
    }

    /**
     * Colours the status and navigation bars of a screen with the background colour.
     */
    public static void setupWindow(Activity activity, Object colorScheme) {
        // getWindow can be null before the activity is attached; then nothing changes.
        Window window = activity.getWindow();
        if (window != null) {
            // Both bars take backgroundColor, black in dark mode and white in light, as computed
            // by the last update, so this belongs after setup.
            window.setStatusBarColor(backgroundColor);
            window.setNavigationBarColor(backgroundColor);
        }
    }

    public static void setupToolbar(Activity activity, View toolbar) {
        if (toolbar != null) {
            // toolbarColor is the secondaryBackgroundColor of the last update; a null toolbar is
            // skipped.
            toolbar.setBackgroundColor(toolbarColor);
        }
    }

    /**
     * A blurred copy of a bitmap, used behind a screen: scaled down with filtering, box-blurred
     * and scaled back up.
     */
    public static Bitmap blurBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            // Null in, null out.
            return null;
        }
        // Works on one eighth of each side, at least 1 pixel: 800 x 600 becomes 100 x 75, and 7 x
        // 5 becomes 1 x 1. The box blur then handles 64 times fewer pixels than the full image.
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        // The filtered downscale already averages source pixels. copy makes a mutable ARGB_8888
        // bitmap, which setPixels requires, and is a separate object even when createScaledBitmap
        // hands back the source because the size did not change, so the caller's bitmap is never
        // written.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // A separate output array, so every average reads unblurred neighbours; writing back into
        // pixels in place would feed already-blurred values into the following pixels.
        int[] blurred = new int[pixels.length];
        // A 5 x 5 box: two pixels each way around the centre.
        int radius = 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                int count = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    // Neighbours past the edge are clamped to the edge pixel instead of skipped,
                    // so count always ends at 25 and border pixels weigh more in the averages next
                    // to them.
                    int yy = Math.min(height - 1, Math.max(0, y + dy));
                    for (int dx = -radius; dx <= radius; dx++) {
                        int xx = Math.min(width - 1, Math.max(0, x + dx));
                        int pixel = pixels[yy * width + xx];
                        // >>> keeps alpha in 0..255, whereas >> would sign-extend an alpha of 0x80
                        // or more into a negative number; the colour channels are masked after >>,
                        // so the sign does not matter for them.
                        a += pixel >>> 24;
                        r += (pixel >> 16) & 0xFF;
                        g += (pixel >> 8) & 0xFF;
                        b += pixel & 0xFF;
                        count++;
                    }
                }
                // Integer division truncates each channel average: 25 samples summing to 1274 give
                // 50. No average exceeds 255, so each shifted channel stays within its own byte.
                blurred[y * width + x] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
        small.setPixels(blurred, 0, width, 0, 0, width, height);
        // Scaled back to the original size with filtering, which smooths the steps between the
        // enlarged small pixels; the result is a bitmap separate from the input.
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    public static void logError(Exception exception, String message, String tag) {
        // message + exception appends the exception's toString, and passing it again as the
        // throwable adds the stack trace.
        Log.e(tag, message + exception, exception);
    }

    /**
     * A colour made darker, for the pressed state of a gradient.
     */
    private static int darken(int color) {
        // Scales the HSV value by 0.8 and keeps hue, saturation and alpha: white 0xFFFFFFFF, value
        // 1.0, becomes 0xFFCCCCCC, and black stays black.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * The shadow under round buttons: the bubble shadow, anchored where the button's centre falls
     * in it, the button covering radius of its size.
     */
    public static final CircularImageDescriptor SHADOW_DESCRIPTOR = new CircularImageDescriptor(0, 0.5f, 0.4349776f, 0.42152467f);

    /**
     * A round image: its colour, where its centre is (fractions of its width and height) and its
     * radius (a fraction of its size).
     */
    public static final class CircularImageDescriptor {
        public final int color;
        public final float anchorX;
        public final float anchorY;
        public final float radius;

        /**
         * Keeps the four values as given. In defaultAvatarStyle the centre is at 0.5, 0.5 and the
         * radius is 0.5 of the size, so the circle's diameter equals the view's width and it
         * touches all four edges of a square view.
         */
        public CircularImageDescriptor(int color, float anchorX, float anchorY, float radius) {
            this.color = color;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            this.radius = radius;
        }
    }

    /**
     * The colours of a button gradient, at rest and pressed.
     */
    public static final class GradientColors {
        /**
         * The resting pair is drawn normally, the pressed pair while pressed; in mainGradient each
         * pressed colour is one darken step below its resting one.
         */
        public final int startColor;
        public final int endColor;
        public final int pressedStartColor;
        public final int pressedEndColor;

        public GradientColors(int startColor, int endColor, int pressedStartColor, int pressedEndColor) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.pressedStartColor = pressedStartColor;
            this.pressedEndColor = pressedEndColor;
        }
    }

    /**
     * A contact's or group's round avatar: centred, filling its view.
     */
    public static final CircularImageDescriptor defaultAvatarStyle = new CircularImageDescriptor(0, 0.5f, 0.5f, 0.5f);

    /** The avatar drawn in a round frame over the bubble shadow, as on map markers. */
    public static final ColorScheme avatar = new ColorScheme(0, SHADOW_DESCRIPTOR.radius);

    /**
     * The app-wide appearance as settings: its main colour, the same in light and dark mode.
     */
    public static ServerConnection getAppearance(int displayMode) {
        // The style string has the same form as mainColorHex: mainColor with its alpha byte masked
        // off, as '#' and six uppercase hex digits.
        ServerConnection appearance = new ServerConnection("Appearance");
        appearance.setStyle(String.format("#%06X", mainColor & 0xFFFFFF));
        return appearance;
    }

    /**
     * The colours that the colour menus offer, the main colour first; a new list each time, since
     * a menu marks its items selected.
     */
    public static List<ColorPaletteItem> getColors() {
        // update sets MAIN_COLOR, BLUE_COLOR and ACCENT_COLOR all to mainColor, DELETE_COLOR to
        // redColor and GREY_COLOR to greyColor, so the list has five entries whose first three
        // share one colour, all taken from the last update.
        List<ColorPaletteItem> colors = new ArrayList<>();
        for (int color : new int[] {MAIN_COLOR, BLUE_COLOR, ACCENT_COLOR, DELETE_COLOR, GREY_COLOR}) {
            colors.add(new ColorPaletteItem(color));
        }
        return colors;
    }
}
