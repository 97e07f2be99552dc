package org.evroren.twinme.ui.mainActivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.skred.app.R;

import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.groups.ShowGroupActivity;

import unnamed.ActivityHolder;
import unnamed.ActivitySlideListener;
import unnamed.AppVersion;
import unnamed.BaseCallActivity;
import unnamed.CallbackHolder;
import unnamed.Contact;
import unnamed.DispatchCallback;
import unnamed.ErrorCode;
import unnamed.ImageData;
import unnamed.InstallReferrerProxy;
import unnamed.LinkResolver;
import unnamed.MainMenuNavigator;
import unnamed.ProfileAdapter;
import unnamed.ProfileItem;
import unnamed.ProfileListAdapterOwner;
import unnamed.SettingsState;
import unnamed.SideMenuAdapter;
import unnamed.SlideListener;
import unnamed.Space;
import unnamed.SpacesListView;
import unnamed.Theme;
import unnamed.TwinmeContext;
import unnamed.TypedHolder;

/**
 * The main screen: a drawer with the side menu, the tabs of the bottom navigation (spaces, calls,
 * contacts, conversations, notifications) shown as fragments in the content layout, one toolbar a
 * tab.
 */
public class MainActivity extends BaseCallActivity {

    // Read by the helper classes of this screen so that this class is loaded before them.
    public static int INIT_MARKER, STYLE_VALUE, TAB_STATE, defaultFlags, initMarker, requestCode;

    private static final String PREFERENCES = "MainActivity";
    private static final String SELECTED_TAB = "selectedTab";

    public DrawerLayout rootView;
    public BottomNavigationView navigationView;
    public ViewGroup rootLayout;
    public ViewGroup contentLayout;
    public View toolbarBadge;
    public View callToolbarBadge;
    public View conversationsToolbarBadge;

    public MainMenuNavigator navigator;
    public SideMenuAdapter sideMenuAdapter;
    public SideMenuAdapter itemsAdapter;
    public final ArrayList<ProfileItem> spaceItems = new ArrayList<>();
    public final ArrayList<ProfileItem> profileItems = spaceItems;
    public final ArrayList<ProfileItem> profiles = spaceItems;
    public final ArrayList<ProfileItem> itemList = spaceItems;
    // The drawer: the list of the spaces beside the panel of the side menu, whose rows its layout
    // manager scrolls.
    public DrawerLayout drawer;
    public SpacesListView spacesView;
    public View secondaryView;
    public ActivityHolder spacesListAdapter;
    public View panelView;
    public LinearLayoutManager contentList;
    public SlideListener slideListener;
    // The spaces of the side menu; each row is a space with its avatar.
    public ProfileAdapter spacesAdapter;
    public ProfileAdapter spaceAdapter;
    public ProfileAdapter profileAdapter;
    public CircularImageView profileAvatarView;
    public CircularImageView drawerAvatarView;
    public CircularImageView tabAvatarView;
    public Space currentSpace;
    public ImageData currentSpaceImage;
    public TwinmeContext twinmeContext;
    public SettingsState settingsState;
    public SharedPreferences preferences;

    // Cleared once the screen to add a profile was opened.
    public boolean checkProfile = true;
    public boolean referrerEnabled;
    public boolean menuOpened;
    public boolean menuClosing;
    public boolean navigationLocked;
    public boolean dialogShown;
    public boolean dialogVisible;
    public boolean optionEnabled;
    public boolean pendingProxyScan;
    public boolean proxyChecked;
    public boolean shouldCheck;
    public boolean hasEndPosition;
    public int listSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        super.onCreate(savedInstanceState);

        twinmeContext = application.twinmeContext;
        serviceContext = twinmeContext;
        linkResolver = new LinkResolver(twinmeContext);
        settingsState = new SettingsState(this, twinmeContext);
        spaceLoader = settingsState;

        // The screen opens on the conversations, or on the contacts when there are none yet; a
        // turned screen on the tab it showed.
        navigationView.setSelectedItemId(savedInstanceState != null ? savedInstanceState.getInt(SELECTED_TAB)
                : getIntent().getBooleanExtra("org.evroren.device.android.twinme.HasConversations", true) ? R.id.navigation_chat : R.id.navigation_contacts);

        // A notification's tap names the contact or the group to show.
        String groupId = getIntent().getStringExtra("org.evroren.device.android.twinme.GroupId");
        String contactId = getIntent().getStringExtra("org.evroren.device.android.twinme.ContactId");
        if (savedInstanceState == null && groupId != null) {
            openActivityWithId(ShowGroupActivity.class, "org.evroren.device.android.twinme.GroupId", UUID.fromString(groupId));
        } else if (savedInstanceState == null && contactId != null) {
            // A room is a contact too: openDescriptor opens the room's screen for a room, the contact's for a contact.
            twinmeContext.getContact(UUID.fromString(contactId), (errorCode, contact) -> {
                if (contact instanceof Contact) {
                    runOnUiThread(() -> openDescriptor((Contact) contact));
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_TAB, navigationView.getSelectedItemId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spaces are read again: another screen may have made, changed or switched one.
        settingsState.reloadSettings();
    }

    @Override
    public void onDestroy() {
        if (settingsState != null) {
            settingsState.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.main_activity);

        rootView = findViewById(R.id.main_activity_drawer_layout);
        rootLayout = rootView;
        contentLayout = findViewById(R.id.main_activity_content_layout);
        toolbarBadge = findViewById(R.id.twinme_navigation_tool_bar_badge);
        callToolbarBadge = findViewById(R.id.twinme_navigation_call_tool_bar_badge);
        conversationsToolbarBadge = findViewById(R.id.twinme_navigation_conversations_tool_bar_badge);
        profileAvatarView = findViewById(R.id.main_activity_profile_avatar_view);
        drawerAvatarView = findViewById(R.id.main_activity_drawer_avatar_view);
        tabAvatarView = findViewById(R.id.main_activity_tab_avatar_view);
        navigationView = findViewById(R.id.twinme_navigation_bottom_navigation);
        setToolbar(R.id.twinme_navigation_tool_bar);
        navigationView = findViewById(R.id.twinme_navigation_bottom_navigation);
        navigationView.setOnItemSelectedListener(new TypedHolder(new CallbackHolder(this, findViewById(R.id.twinme_navigation_tool_bar), findViewById(R.id.twinme_navigation_call_tool_bar), findViewById(R.id.twinme_navigation_conversations_tool_bar), (byte) 11), (byte) 12));

        rootView.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                menuOpened = true;
                menuClosing = false;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                menuOpened = false;
                menuClosing = false;
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                slideListener.onSlide(slideOffset);
            }
        });

        // The side menu reads the application's state as it is made, while the screen is created.
        appState = application;
        navigator = new MainMenuNavigator(this);
        sideMenuAdapter = new SideMenuAdapter(this, navigator);
        itemsAdapter = sideMenuAdapter;
        spacesAdapter = new ProfileAdapter(this, spaceItems);
        spaceAdapter = spacesAdapter;
        profileAdapter = spacesAdapter;

        drawer = rootView;
        panelView = findViewById(R.id.main_activity_side_menu_view);
        RecyclerView sideMenuView = findViewById(R.id.main_activity_side_menu_list_view);
        contentList = new LinearLayoutManager(this);
        sideMenuView.setLayoutManager(contentList);
        sideMenuView.setAdapter(sideMenuAdapter);
        spacesView = findViewById(R.id.main_activity_spaces_list_view);
        secondaryView = spacesView;
        ProfileListAdapterOwner spacesOwner = new ProfileListAdapterOwner(this);
        spacesListAdapter = new ActivityHolder(this, spacesOwner, spaceItems, ActivityHolder.MODE_SPACES);
        spacesListAdapter.callback = spacesOwner;
        spacesView.setLayoutManager(new LinearLayoutManager(this));
        spacesView.setAdapter(spacesListAdapter);
        slideListener = new ActivitySlideListener(this);
    }

    /**
     * Lists the spaces that are shown, the current one selected, then loads their images.
     */
    public final void onSpaces(List<Space> spaces) {
        spaceItems.clear();
        for (Space space : spaces) {
            if (space.isVisible()) {
                ProfileItem item = new ProfileItem(application, space, null, null, space.getSpaceSettings());
                item.selected = currentSpace != null && space.id.equals(currentSpace.id);
                spaceItems.add(item);
            }
        }
        AtomicInteger counter = new AtomicInteger(spaceItems.size());
        for (ProfileItem item : spaceItems) {
            spaceLoader.load(item.space, new DispatchCallback(this, item.space, counter, (byte) 27));
        }
        spacesAdapter.notifyDataSetChanged();
        spacesView.reload();
    }

    /**
     * Makes the toolbar of a tab the action bar.
     */
    public final void setToolbar(int toolbarId) {
        styleToolbar(toolbarId);
        // The tab's own title, as styleToolbar styles the first toolbar's.
        Theme.applyFont(getToolbar().findViewById(R.id.toolbar_title), Theme.toolbarTitleFont);
    }

    /**
     * Shows the fragment of a tab in the content layout.
     */
    public final void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_activity_content_layout, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * A tab's title as the toolbar shows it: first letter in upper case.
     */
    public static String formatTitle(String title) {
        if (title == null || title.isEmpty()) {
            return title;
        }
        return title.substring(0, 1).toUpperCase(Locale.getDefault()) + title.substring(1);
    }

    public final boolean hasNewVersion() {
        AppVersion appVersion = AppVersion.load(application);
        return appVersion != null && appVersion.isOutdated();
    }

    public final void closeMenu() {
        menuClosing = true;
        rootView.closeDrawers();
    }

    /**
     * Closes the panel that is open over the screen, if any.
     */
    public final void dismissPopups() {
        if (dismissTopOverlay(R.id.main_activity_drawer_layout)) {
            dialogVisible = false;
        }
    }

    public final void updateOptions() {
        invalidateOptionsMenu();
    }

    public final void updatePanelLayout() {
        panelView.requestLayout();
        spacesView.reload();
    }

    // What the current profile tells of itself, and the loader of the spaces' images.
    public Object profileDetails;
    public SettingsState spaceLoader;

    /**
     * Asks the store once for the link the application was installed from; a link is opened in
     * this application as an incoming link would be.
     */
    public final void checkReferrer() {
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
        intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Bundle args = new Bundle();
                args.putString("package_name", getPackageName());
                try {
                    String referrer = new InstallReferrerProxy(service).getInstallReferrer(args).getString("install_referrer");
                    preferences.edit().putBoolean("CHECKED_REFERRER", true).apply();
                    if (referrer != null && referrer.contains("://")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(referrer)).setPackage(getPackageName()));
                    }
                } catch (RemoteException | RuntimeException exception) {
                    // The store answers nothing: asked again at the next start.
                }
                unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** What the side menu shows of the application: subscription, wallet, version and alerts. */
    public TwinmeApplicationImpl appState;

    /** The profile of the current space, once it is loaded. */
    public unnamed.Profile profile;

    /** The same context, as the helpers of this screen name it. */
    public TwinmeContext serviceContext;

    /** Where the first of the results listed came from. */
    public Object selectedSource;

    public final void applyBarColors(int statusBarColor, int navigationBarColor) {
        setBarColors(statusBarColor, navigationBarColor);
    }

    /**
     * The message shown for a scanned code of a kind that this screen does not take.
     */
    public final String messageForKind(int kind, int defaultMessageId) {
        return getString(defaultMessageId);
    }

    /**
     * The message shown for a scanned code that could not be read.
     */
    public final String messageForError(ErrorCode errorCode, int defaultMessageId) {
        return getString(defaultMessageId);
    }

    /** Resolves the scanned links that point at a twincode. */
    public LinkResolver linkResolver;
}
