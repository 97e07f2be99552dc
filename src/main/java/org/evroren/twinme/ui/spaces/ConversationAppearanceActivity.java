/*
 * Lets the user edit conversation colours and background images for a light mode and a dark mode,
 * with a live preview in a list driven by ConversationAppearanceAdapter. onCreate takes its
 * starting values from one of three sources: the default space settings, a space requested by id,
 * or colour values and image paths carried in the launch intent. onImageReady rebuilds the
 * settings from a space it receives. Edits land in one AppearanceSettings instance shared with the
 * adapter, and its mode field (2 or 3) decides whether the unprefixed or the Dark-prefixed
 * property key is written. The list, adapter and spaceService are all created in onCreate, and
 * refreshView and enableSaveAction do nothing until isLoaded is set there.
 */
package org.evroren.twinme.ui.spaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.UUID;

import mobi.skred.app.R;
import unnamed.IntEnums;
import unnamed.AppearanceSettings;
import unnamed.BitmapCallback;
import unnamed.PermissionDeniedInfo;
import unnamed.BaseCallActivity;
import unnamed.CacheFileHelper;
import unnamed.CodeLabelHolder;
import unnamed.ColorHelper;
import unnamed.ColorMenuListener;
import unnamed.ColorMenuView;
import unnamed.ConversationAppearanceAdapter;
import unnamed.ConversationBackgroundListener;
import unnamed.ConversationItemRef;
import unnamed.ConversationPresenterHolder;
import unnamed.DrawableUtils;
import unnamed.EventRouter;
import unnamed.PermissionDeniedInfo;
import unnamed.PermissionManager;
import unnamed.PermissionType;
import unnamed.SaveActionListener;
import unnamed.ServerConnection;
import unnamed.Space;
import unnamed.TaggedCallback;
import unnamed.Theme;

/**
 * Also serves as the BitmapCallback whose onImageReady receives a space, and passes itself as
 * observer to spaceService.
 */
public class ConversationAppearanceActivity extends BaseCallActivity implements BitmapCallback {
    /**
     * Default for int colour extras that are missing from the intent. Because 0 is also a colour
     * (fully transparent black), a missing extra still writes a property instead of leaving it
     * unset.
     */
    public static final int NO_VALUE = 0;

    /**
     * Assigned in onCreateOptionsMenu and null until then, which is why enableSaveAction checks it
     * before touching the save item.
     */
    public Menu optionsMenu;
    public ConversationAppearanceAdapter adapter;
    public RecyclerView listView;
    /**
     * Becomes true only after the list and adapter are set up in onCreate. While it is false,
     * refreshView and enableSaveAction return without effect, so earlier calls never reach a null
     * listView or adapter.
     */
    public boolean isLoaded = false;

    public PermissionManager permissionManager;
    /**
     * Replaced by a new instance in onImageReady. Its mode field selects light (2) or
     * Dark-prefixed keys for every colour write in this class.
     */
    public AppearanceSettings appearanceSettings;
    public Space space;
    public ConversationPresenterHolder spaceService;

    public boolean colorChanged = false;
    public boolean imageChanged = false;

    /**
     * Set to true by applyColor when a background colour replaces the current mode's image;
     * nothing in this class resets them.
     */
    public boolean lightBackgroundRemoved = false;
    public boolean darkBackgroundRemoved = false;

    /**
     * Both flags depend only on whether the intent extra is present; the extra's value is never
     * read.
     */
    public boolean onlyConversationAppearance = false;
    public boolean defaultSpaceSettings = false;
    /**
     * Set by enableSaveAction, and only once loading has finished.
     */
    public boolean hasChanges = false;

    /**
     * Light background path and decoded image. They are filled from intent paths in onCreate or
     * from loaded images in setBackgroundBitmap, and cleared when a background colour is applied
     * in mode other than 3.
     */
    public File conversationBackgroundFile;
    public Bitmap conversationBackgroundBitmap;

    public File darkConversationBackgroundFile;
    public Bitmap darkConversationBackgroundBitmap;

    /**
     * Ids of the background images requested through spaceService. setBackgroundBitmap compares
     * each arriving item id against these two values.
     */
    public UUID lightSettingsId;
    public UUID darkSettingsId;

    /**
     * The setting row being edited. Its code selects the property in applyColor, and while it is
     * null both applyColor and the colour branch of onActivityResult do nothing.
     */
    public CodeLabelHolder appearanceSetting;

    /**
     * Formats the colour as eight hex digits (AARRGGBB, using two's complement so negative ints
     * work) and drops the first two, which are the alpha. Example: 0x80336699 becomes "80336699",
     * then "336699", then "#336699"; Color.WHITE (-1) becomes "#FFFFFF". Because the alpha is
     * lost, running Color.parseColor on the result gives an opaque colour.
     */
    @NonNull
    public static String colorToHex(int color) {

        return "#" + String.format("%08x", color).substring(2).toUpperCase();
    }

    /**
     * Rebuilds the settings from the space's own settings, so values loaded or edited before this
     * call are discarded. It then requests the light and dark background images named there. The
     * ids are stored before the loadImage calls so that setBackgroundBitmap can match returning
     * items against them. The bitmap argument is not used.
     */
    @Override
    public final void onImageReady(Space space, Bitmap bitmap) {

        this.space = space;

        appearanceSettings = new AppearanceSettings(this, space.getSpaceSettings());

        // The adapter reads colours from palette. It must be pointed at the new instance, or the
        // preview would keep showing the old one.
        adapter.palette = appearanceSettings;

        // Background image ids of the light (2) and dark (3) modes.
        lightSettingsId = appearanceSettings.getBackgroundImageId(2);
        darkSettingsId = appearanceSettings.getBackgroundImageId(3);

        // A mode without an image id has nothing to load, and its bitmap field keeps its earlier
        // value.
        if (lightSettingsId != null) {
            spaceService.loadImage(lightSettingsId);
        }

        if (darkSettingsId != null) {
            spaceService.loadImage(darkSettingsId);
        }

        refreshView();
    }

    /**
     * Checks the given types again and shows the denied-permissions dialog when checkPermissions
     * reports false. Nothing else happens when they are granted.
     */
    @Override
    public final void onPermissionsGranted(@NonNull PermissionType[] permissionTypes) {

        if (!(permissionManager.checkPermissions(permissionTypes))) {
            showInfoDialog(getString(R.string.application_denied_permissions), new PermissionDeniedInfo());
        }
    }

    /**
     * Reapplies toolbar style, background, status bar and insets from the current Theme values.
     * The list background is set separately from the window background, so it is repainted as
     * well.
     */
    @Override
    public final void refreshDisplayConfig() {

        super.refreshDisplayConfig();

        styleToolbar(R.id.conversation_appearance_activity_tool_bar);
        setBackgroundColorValue(Theme.backgroundColor);
        resetStatusBar();

        applyInsetsPadding(R.id.conversation_appearance_activity_layout, R.id.conversation_appearance_activity_tool_bar, R.id.conversation_appearance_activity_list_view, Theme.mainColor, false);

        setBackgroundColorValue(Theme.backgroundColor);
        listView.setBackgroundColor(Theme.backgroundColor);
    }

    /**
     * Only RESULT_OK is handled. Request code 1 carries a picked colour string. Any other code
     * goes to permissionManager, which runs processResult only when getResult returns non-null.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                // With no selected setting or no colour extra, nothing is updated and the save
                // action stays as it was.
                if (appearanceSetting != null && data != null && data.hasExtra("org.evroren.device.android.twinme.Color")) {

                    String newColor = data.getStringExtra("org.evroren.device.android.twinme.Color");

                    // Code 3 stores the colour through setColor and refreshes. Other codes go
                    // through applyColor, which refreshes on its own. In both cases the save
                    // action is enabled afterwards.
                    if (appearanceSetting.code == 3) {
                        appearanceSettings.setColor(newColor);
                        refreshView();
                    } else {
                        applyColor(newColor);
                    }

                    enableSaveAction();
                }
            } else if (permissionManager != null && permissionManager.getResult(requestCode, resultCode, data) != null) {
                permissionManager.processResult(new TaggedCallback(this, (byte) 1));
            }
        }
    }

    /**
     * Order matters here. appearanceSettings must exist before the adapter that receives it, the
     * adapter before isLoaded is set, and spaceService before any loadImage or getSpace request.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("org.evroren.device.android.twinme.OnlyConversationAppearance")) {
            onlyConversationAppearance = true;
        }

        if (getIntent().hasExtra("org.evroren.device.android.twinme.DefaultSpaceSettings")) {
            defaultSpaceSettings = true;
        }

        // The default-space path reads the image ids now, but the loads are issued later, once
        // spaceService exists.
        if (defaultSpaceSettings) {
            appearanceSettings = new AppearanceSettings(this, services.getDefaultSpaceSettings());
            lightSettingsId = appearanceSettings.getBackgroundImageId(2);
            darkSettingsId = appearanceSettings.getBackgroundImageId(3);
        } else {
            // Otherwise a fresh instance is loaded for the appearance that Theme derives from the
            // application's display mode.
            appearanceSettings = new AppearanceSettings((byte) 1);
            appearanceSettings.load(this, Theme.getAppearance(application.getDisplayMode()));
        }

        applyTheme(application);

        setContentView(R.layout.conversation_appearance_activity);
        resetStatusBar();

        styleToolbar(R.id.conversation_appearance_activity_tool_bar);

        setLoadingVisible(true);
        setupBackButton(true);

        setTitle(getString(R.string.application_appearance));

        setBackgroundColorValue(Theme.backgroundColor);

        applyInsetsPadding(R.id.conversation_appearance_activity_layout, R.id.conversation_appearance_activity_tool_bar, R.id.conversation_appearance_activity_list_view, Theme.mainColor, false);

        permissionManager = new PermissionManager(this);
        // Created with enabled set to false. onActivityResult still forwards non-colour results to
        // it regardless of that flag.
        permissionManager.enabled = false;

        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        listView = findViewById(R.id.conversation_appearance_activity_list_view);
        listView.setLayoutManager(layoutManager);
        // Keeps up to 32 off-screen rows cached. With no item animator, the full
        // notifyDataSetChanged in refreshView redraws without change animations.
        listView.setItemViewCacheSize(32);
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Theme.backgroundColor);

        loadingIndicator = (ProgressBar) findViewById(R.id.conversation_appearance_activity_progress_bar);

        final var cacheFileHelper = new CacheFileHelper(this, (byte) 17);
        // The adapter receives the same appearanceSettings instance, so edits made here appear on
        // the next refreshView without any copying.
        adapter = new ConversationAppearanceAdapter(this, cacheFileHelper, appearanceSettings, onlyConversationAppearance);
        listView.setAdapter(adapter);

        // From here on, refreshView and enableSaveAction take effect.
        isLoaded = true;

        // The service's state flags are reset by hand and this activity becomes its observer. The
        // EventRouter is registered with services and also kept in serviceObserver, and onDestroy
        // calls dispose on the service.
        spaceService = new ConversationPresenterHolder("SpaceAppearanceService", this, services, this);
        spaceService.state = 0;
        spaceService.work = 0;
        spaceService.started = false;
        spaceService.stopped = false;
        spaceService.connected = false;
        spaceService.finished = false;
        spaceService.observer = this;
        final EventRouter eventRouter = new EventRouter(spaceService, (byte) 27);
        spaceService.serviceObserver = eventRouter;
        spaceService.services.addObserver(eventRouter);

        Intent intent = getIntent();

        // Loads for the default-space image ids are issued only now that spaceService exists.
        if (defaultSpaceSettings) {
            if (lightSettingsId != null) {
                spaceService.loadImage(lightSettingsId);
            }

            if (darkSettingsId != null) {
                spaceService.loadImage(darkSettingsId);
            }
        }

        final String spaceId = intent.getStringExtra("org.evroren.device.android.twinme.SpaceId");
        if (spaceId != null) {
            // The extra must be a UUID string, because UUID.fromString throws
            // IllegalArgumentException otherwise.
            final UUID uuid = UUID.fromString(spaceId);
            spaceService.showProgress();
            // Progress is shown before the space request is made.
            spaceService.services.getSpace(uuid, new ConversationBackgroundListener(spaceService, (byte) 0));

        } else if (intent.hasExtra("org.evroren.device.android.twinme.Color")) {
            // Both light mode and dark mode properties are passed in the intent,
            // so both light mode and dark mode appearance settings are updated.

            appearanceSettings.mode = 2;

            // With mode set to 2, each of the next eight checks takes its first branch and writes
            // the unprefixed key. A missing extra stores NO_VALUE.
            appearanceSettings.setColor(intent.getStringExtra("org.evroren.device.android.twinme.Color"));
            // Light mode appearance settings.
            final int lightBackground = intent.getIntExtra("ConversationBackgroundColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightBackground, "ConversationBackgroundColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightBackground, "DarkConversationBackgroundColor");
            }
            final int lightBackgroundText = intent.getIntExtra("ConversationBackgroundText", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightBackgroundText, "ConversationBackgroundText");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightBackgroundText, "DarkConversationBackgroundText");
            }
            final int lightMessageBackground = intent.getIntExtra("MessageBackgroundColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightMessageBackground, "MessageBackgroundColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightMessageBackground, "DarkMessageBackgroundColor");
            }
            final int lightPeerMessageBackground = intent.getIntExtra("PeerMessageBackgroundColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightPeerMessageBackground, "PeerMessageBackgroundColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightPeerMessageBackground, "DarkPeerMessageBackgroundColor");
            }
            final int lightMessageBorder = intent.getIntExtra("MessageBorderColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightMessageBorder, "MessageBorderColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightMessageBorder, "DarkMessageBorderColor");
            }
            final int lightPeerMessageBorder = intent.getIntExtra("PeerMessageBorderColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightPeerMessageBorder, "PeerMessageBorderColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightPeerMessageBorder, "DarkPeerMessageBorderColor");
            }
            final int lightMessageText = intent.getIntExtra("MessageTextColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightMessageText, "MessageTextColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightMessageText, "DarkMessageTextColor");
            }
            final int lightPeerMessageText = intent.getIntExtra("PeerMessageTextColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightPeerMessageText, "PeerMessageTextColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(lightPeerMessageText, "DarkPeerMessageTextColor");
            }

            // Dark mode appearance settings.
            appearanceSettings.mode = 3;
            // Mode is now 3, so each of these eight checks takes its else branch and writes the
            // Dark-prefixed key, with the dark extras as values.
            final int darkBackground = intent.getIntExtra("DarkConversationBackgroundColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkBackground, "ConversationBackgroundColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkBackground, "DarkConversationBackgroundColor");
            }
            final int darkBackgroundText = intent.getIntExtra("DarkConversationBackgroundText", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkBackgroundText, "ConversationBackgroundText");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkBackgroundText, "DarkConversationBackgroundText");
            }
            final int darkMessageBackground = intent.getIntExtra("DarkMessageBackgroundColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkMessageBackground, "MessageBackgroundColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkMessageBackground, "DarkMessageBackgroundColor");
            }
            final int darkPeerMessageBackground = intent.getIntExtra("DarkPeerMessageBackgroundColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkPeerMessageBackground, "PeerMessageBackgroundColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkPeerMessageBackground, "DarkPeerMessageBackgroundColor");
            }
            final int darkMessageBorder = intent.getIntExtra("DarkMessageBorderColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkMessageBorder, "MessageBorderColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkMessageBorder, "DarkMessageBorderColor");
            }
            final int darkPeerMessageBorder = intent.getIntExtra("DarkPeerMessageBorderColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkPeerMessageBorder, "PeerMessageBorderColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkPeerMessageBorder, "DarkPeerMessageBorderColor");
            }
            final int darkMessageText = intent.getIntExtra("DarkMessageTextColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkMessageText, "MessageTextColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkMessageText, "DarkMessageTextColor");
            }
            final int darkPeerMessageText = intent.getIntExtra("DarkPeerMessageTextColor", NO_VALUE);
            if (appearanceSettings.mode == 2) {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkPeerMessageText, "PeerMessageTextColor");
            } else {
                ((ServerConnection) appearanceSettings.properties).setIntProperty(darkPeerMessageText, "DarkPeerMessageTextColor");
            }

            // Mode is set back to 2, so the screen starts on the light values, which matches the
            // adapter bitmap chosen below.
            appearanceSettings.mode = 2;
            final String imageFilename = intent.getStringExtra("ConversationBackgroundImage");
            if (imageFilename != null) {
                conversationBackgroundFile = new File(imageFilename);
                // BitmapFactory.decodeFile returns null for an unreadable or non-image file. The
                // File object is kept either way.
                conversationBackgroundBitmap = BitmapFactory.decodeFile(imageFilename);
            }

            final String darkModeImageFilename = intent.getStringExtra("DarkConversationBackgroundImage");
            if (darkModeImageFilename != null) {
                darkConversationBackgroundFile = new File(darkModeImageFilename);
                darkConversationBackgroundBitmap = BitmapFactory.decodeFile(darkModeImageFilename);
            }

            // The light bitmap is shown because mode was restored to 2 above.
            adapter.backgroundBitmap = conversationBackgroundBitmap;
        }
    }


    /**
     * Styles the save action's custom view with a lowercased title, the bold theme font and white
     * text at half alpha, which is its dimmed look until enableSaveAction sets full alpha. Clicks
     * go to a SaveActionListener. If the item has no action view, neither the styling nor the
     * listener is applied. Returning true makes the menu display.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        optionsMenu = menu;

        getMenuInflater().inflate(R.menu.space_appearance_menu, menu);

        final MenuItem menuItemValidate = menu.findItem(R.id.save_action);
        final String titleValidate = menuItemValidate.getTitle().toString();
        final TextView textViewValidate = (TextView) menuItemValidate.getActionView();
        if (textViewValidate != null) {
            textViewValidate.setTypeface(Theme.boldFont.typeface);
            textViewValidate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.boldFont.size);
            textViewValidate.setText(titleValidate.toLowerCase());
            textViewValidate.setTextColor(Color.WHITE);
            textViewValidate.setAlpha(0.5f);
            textViewValidate.setPadding(0, 0, Theme.contentPadding, 0);
            textViewValidate.setOnClickListener(new SaveActionListener(this, (byte) 12));
        }

        return true;
    }

    /**
     * Disposes spaceService before the superclass teardown. permissionManager.release runs only
     * when a space has been received.
     */
    @Override
    public final void onDestroy() {

        spaceService.dispose();

        if (permissionManager != null) {

            if (space != null) {
                permissionManager.release();
            }
        }

        super.onDestroy();
    }

    /**
     * invalidate forces a redraw and notifyDataSetChanged rebinds every row. Both are skipped
     * until onCreate has built the list.
     */
    public final void refreshView() {

        if (isLoaded) {
            listView.invalidate();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A bitmap whose id matches neither background id is dropped. The adapter is still pointed at
     * the current mode's bitmap and refreshed. If both ids are equal, both slots receive the
     * bitmap.
     */
    public final void setBackgroundBitmap(@NonNull ConversationItemRef itemRef, Bitmap bitmap) {

        // Only keep the bitmap when its id matches one of the requested background images.
        if (lightSettingsId != null && lightSettingsId.equals(itemRef.id)) {
            conversationBackgroundBitmap = bitmap;
        }
        // This is not an else-if, so when both ids are equal the same bitmap is stored in both
        // fields.
        if (darkSettingsId != null && darkSettingsId.equals(itemRef.id)) {
            darkConversationBackgroundBitmap = bitmap;
        }
        // Mode 2 previews the light bitmap. Any other mode previews the dark one, which stays null
        // until a matching image has arrived or was decoded from the intent.
        final int mode = appearanceSettings.mode;
        if (mode == 2) {
            adapter.backgroundBitmap = conversationBackgroundBitmap;
        } else {
            adapter.backgroundBitmap = darkConversationBackgroundBitmap;
        }
        refreshView();
    }

    /**
     * Adds a new ColorMenuView over the root layout on each call and opens it with the title text
     * and both colours as #RRGGBB strings, with alpha dropped by colorToHex. For example,
     * 0xFF202020 is passed as "#202020". The status bar is tinted with the overlay colour
     * composited over the main colour.
     */
    public final void showColorPicker(int backgroundColorIndex, int colorActionView, @NonNull String text) {

        final var mainView = (ViewGroup) findViewById(R.id.conversation_appearance_activity_layout);

        final var menuColorView = new ColorMenuView(this);
        menuColorView.setOnMenuColorListener(new ColorMenuListener(this, menuColorView, mainView, (byte) 12));
        menuColorView.setAppearanceActivity(this);
        mainView.addView(menuColorView);

        String backgroundColor = colorToHex(backgroundColorIndex);
        String currentColor = colorToHex(colorActionView);

        menuColorView.openMenu(text, backgroundColor, currentColor);

        int statusBarColor = ColorHelper.compositeOver(Theme.overlayColor, Theme.mainColor);

        setBarColors(statusBarColor, Theme.navigationBarColor);
    }

    /**
     * Sets hasChanges and, when the menu already exists, restores the save item to full alpha and
     * enables it. If it is called before the menu exists, only the flag is set, because
     * onCreateOptionsMenu always starts the item at half alpha.
     */
    public final void enableSaveAction() {

        if (!isLoaded) {
            return;
        }

        hasChanges = true;

        if (optionsMenu != null) {
            final MenuItem menuItemValidate = optionsMenu.findItem(R.id.save_action);
            menuItemValidate.getActionView().setAlpha(1.0f);
            menuItemValidate.setEnabled(true);
        }
    }

    /**
     * Writes or removes the one colour property chosen by appearanceSetting.code, under the
     * unprefixed key in mode 2 and the Dark-prefixed key otherwise, and then refreshes the list.
     * Non-null values go through Color.parseColor, which accepts forms such as "#336699" and
     * throws IllegalArgumentException on an unknown string.
     */
    public final void applyColor(@Nullable String colorValue) {

        if (appearanceSetting == null) {
            return;
        }

        // A null color removes the property of the current mode (2: light, 3: dark).
        switch (IntEnums.ordinal(appearanceSetting.code)) {
            case 7: {
                // Conversation background color: it replaces the background image of the current mode.
                final int mode = appearanceSettings.mode;
                // Mode 3 clears the dark file and image and sets darkBackgroundRemoved; any other
                // mode clears the light ones. The property write below tests for mode 2 instead.
                if (mode == 3) {
                    darkConversationBackgroundFile = null;
                    darkConversationBackgroundBitmap = null;
                    darkBackgroundRemoved = true;
                } else {
                    conversationBackgroundFile = null;
                    conversationBackgroundBitmap = null;
                    lightBackgroundRemoved = true;
                }

                final ServerConnection properties = (ServerConnection) appearanceSettings.properties;
                if (colorValue == null) {
                    if (mode == 2) {
                        properties.removeProperty("ConversationBackgroundColor");
                    } else {
                        properties.removeProperty("DarkConversationBackgroundColor");
                    }
                } else {
                    final int newColor = Color.parseColor(colorValue);
                    if (appearanceSettings.mode == 2) {
                        properties.setIntProperty(newColor, "ConversationBackgroundColor");
                    } else {
                        properties.setIntProperty(newColor, "DarkConversationBackgroundColor");
                    }
                }

                // The preview drops its image immediately so the chosen colour shows through.
                adapter.backgroundBitmap = null;
                break;
            }
            // Follows the case 7 pattern for the ConversationBackgroundText keys but leaves
            // background images untouched.
            case 8: {
                final ServerConnection properties = (ServerConnection) appearanceSettings.properties;
                if (colorValue == null) {
                    if (appearanceSettings.mode == 2) {
                        properties.removeProperty("ConversationBackgroundText");
                    } else {
                        properties.removeProperty("DarkConversationBackgroundText");
                    }
                } else {
                    final int newColor = Color.parseColor(colorValue);
                    if (appearanceSettings.mode == 2) {
                        properties.setIntProperty(newColor, "ConversationBackgroundText");
                    } else {
                        properties.setIntProperty(newColor, "DarkConversationBackgroundText");
                    }
                }
                break;
            }
            // Cases 10 to 15 repeat the case 8 pattern, each for one unprefixed/Dark key pair.
            // Example: in mode 3, "#FF0000" parses to 0xFFFF0000 (-65536) and is stored under
            // DarkMessageBackgroundColor.
            case 10: {
                final ServerConnection properties = (ServerConnection) appearanceSettings.properties;
                if (colorValue == null) {
                    if (appearanceSettings.mode == 2) {
                        properties.removeProperty("MessageBackgroundColor");
                    } else {
                        properties.removeProperty("DarkMessageBackgroundColor");
                    }
                } else {
                    final int newColor = Color.parseColor(colorValue);
                    if (appearanceSettings.mode == 2) {
                        properties.setIntProperty(newColor, "MessageBackgroundColor");
                    } else {
                        properties.setIntProperty(newColor, "DarkMessageBackgroundColor");
                    }
                }

                break;
            }
            case 11: {
                final ServerConnection properties = (ServerConnection) appearanceSettings.properties;
                if (colorValue == null) {
                    if (appearanceSettings.mode == 2) {
                        properties.removeProperty("PeerMessageBackgroundColor");
                    } else {
                        properties.removeProperty("DarkPeerMessageBackgroundColor");
                    }
                } else {
                    final int newColor = Color.parseColor(colorValue);
                    if (appearanceSettings.mode == 2) {
                        properties.setIntProperty(newColor, "PeerMessageBackgroundColor");
                    } else {
                        properties.setIntProperty(newColor, "DarkPeerMessageBackgroundColor");
                    }
                }

                break;
            }
            case 12: {
                final ServerConnection properties = (ServerConnection) appearanceSettings.properties;
                if (colorValue == null) {
                    if (appearanceSettings.mode == 2) {
                        properties.removeProperty("MessageBorderColor");
                    } else {
                        properties.removeProperty("DarkMessageBorderColor");
                    }
                } else {
                    final int newColor = Color.parseColor(colorValue);
                    if (appearanceSettings.mode == 2) {
                        properties.setIntProperty(newColor, "MessageBorderColor");
                    } else {
                        properties.setIntProperty(newColor, "DarkMessageBorderColor");
                    }
                }
                break;
            }
            case 13: {
                final ServerConnection properties = (ServerConnection) appearanceSettings.properties;
                if (colorValue == null) {
                    if (appearanceSettings.mode == 2) {
                        properties.removeProperty("PeerMessageBorderColor");
                    } else {
                        properties.removeProperty("DarkPeerMessageBorderColor");
                    }
                } else {
                    final int newColor = Color.parseColor(colorValue);
                    if (appearanceSettings.mode == 2) {
                        properties.setIntProperty(newColor, "PeerMessageBorderColor");
                    } else {
                        properties.setIntProperty(newColor, "DarkPeerMessageBorderColor");
                    }
                }
                break;
            }
            case 14: {
                final ServerConnection properties = (ServerConnection) appearanceSettings.properties;
                if (colorValue == null) {
                    if (appearanceSettings.mode == 2) {
                        properties.removeProperty("MessageTextColor");
                    } else {
                        properties.removeProperty("DarkMessageTextColor");
                    }
                } else {
                    final int newColor = Color.parseColor(colorValue);
                    if (appearanceSettings.mode == 2) {
                        properties.setIntProperty(newColor, "MessageTextColor");
                    } else {
                        properties.setIntProperty(newColor, "DarkMessageTextColor");
                    }

                }
                break;
            }
            case 15: {
                final ServerConnection properties = (ServerConnection) appearanceSettings.properties;
                if (colorValue == null) {
                    if (appearanceSettings.mode == 2) {
                        properties.removeProperty("PeerMessageTextColor");
                    } else {
                        properties.removeProperty("DarkPeerMessageTextColor");
                    }
                } else {
                    final int newColor = Color.parseColor(colorValue);
                    if (appearanceSettings.mode == 2) {
                        properties.setIntProperty(newColor, "PeerMessageTextColor");
                    } else {
                        properties.setIntProperty(newColor, "DarkPeerMessageTextColor");
                    }
                }
                break;
            }
            // Ordinal 9 and any other value land here. No property changes, but refreshView still
            // runs below.
            default:
                break;
        }

        refreshView();
    }

    // Read by the helper classes of this screen so that this class is loaded before them.
    public static int instanceCount;

    /**
     * Overrides without calling super, so any base-class handling of this callback is skipped for
     * this screen.
     */
    @Override
    public final void onStopped() {
    }
}
