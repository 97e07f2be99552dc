package org.evroren.twinme.ui.spaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.evroren.twinme.ui.Finger;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.UUID;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.twinme.ui.AddProfileActivity;
import org.evroren.twinme.ui.ShowProfileActivity;
import org.evroren.twinme.ui.SplashScreenActivity;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.externalCallActivity.ExternalCallLinkTest;
import org.evroren.twinme.ui.mainActivity.MainActivityTest;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.utils.SwitchView;

import mobi.skred.app.R;
import unnamed.AppSettings;
import unnamed.Contact;
import unnamed.Space;

/**
 * The spaces: the spaces tab opens the onboarding once, whose last page leads to the templates; a
 * template names a new space; the drawer lists the spaces and a tap makes one the current space,
 * which asks for its profile when it has none;
 * the spaces screen lists them and gives back the one picked.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class SpacesTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /** Bob, her contact, when the start made him. */
    private Contact bobContact;

    private ActivityController<MainActivity> startMain() throws Exception {
        return startMain(false);
    }

    /** The main screen after a start with Alice's profile, Bob her contact when asked. */
    private ActivityController<MainActivity> startMain(boolean withBob) throws Exception {
        // As on a new install: the settings read this application's preferences, where the space
        // onboarding is not shown yet (an earlier test's spaces tab may have cleared it).
        AppSettings.preferenceStore = null;
        AppSettings.init(RuntimeEnvironment.getApplication());
        AppSettings.showCreateSpace.cachedValue = null;
        if (withBob) {
            bobContact = accounts.makeContacts();
        } else {
            accounts.startWithProfile("Alice");
        }
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent[] next = new Intent[1];
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        next[0] = shadowOf(accounts.twinme).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity main = controller.get();
        TwoAccounts.await(() -> main.profile != null && !main.spaceItems.isEmpty());
        return controller;
    }

    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        return open(shadowOf(from).getNextStartedActivity(), screen);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void createsASpaceFromATemplateAndSwitchesToIt() throws Exception {
        // A new installation: the onboarding was not seen yet (the setting is kept in memory).
        AppSettings.showCreateSpace.set(true);
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        Space first = main.currentSpace;

        // The spaces tab shows the onboarding; its last page's button opens the templates.
        Finger.tap(main.findViewById(R.id.navigation_spaces));
        OnboardingSpaceActivity onboarding = open(main, OnboardingSpaceActivity.class);
        RecyclerView pages = onboarding.findViewById(R.id.onboarding_space_activity_recycler_view);
        assertEquals(3, pages.getAdapter().getItemCount());
        pages.scrollToPosition(2);
        TwoAccounts.await(() -> onboarding.findViewById(R.id.onboarding_space_activity_third_part_item_create_space_view) != null);
        // The panel slides up from the bottom once laid out.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Finger.tap(onboarding.findViewById(R.id.onboarding_space_activity_third_part_item_create_space_view));
        TemplateSpaceActivity templates = open(onboarding, TemplateSpaceActivity.class);

        // The work template names the new space.
        RecyclerView list = templates.findViewById(R.id.template_space_activity_list_view);
        TwoAccounts.await(() -> list.getChildCount() == 3);
        assertEquals("Work", ((TextView) list.getChildAt(2).findViewById(R.id.word_completion_item_text)).getText().toString());
        Finger.tap(list.getChildAt(2));
        EditSpaceActivity edit = open(templates, EditSpaceActivity.class);
        EditText name = edit.findViewById(R.id.edit_space_activity_name_view);
        assertEquals("Work", name.getText().toString());
        name.setText("");
        Finger.tap(edit.findViewById(R.id.edit_space_activity_save_view));
        assertFalse(edit.isFinishing());
        name.setText("Work");
        Finger.tap(edit.findViewById(R.id.edit_space_activity_save_view));
        assertTrue(edit.isFinishing());

        // Back on the main screen, the drawer lists both spaces; a tap on Work makes it current.
        shadowOf(main).clearNextStartedActivities();
        controller.pause().resume();
        TwoAccounts.await(() -> main.spaceItems.size() == 2);
        main.rootView.openDrawer(GravityCompat.START, false);
        TwoAccounts.await(() -> main.spacesView.getChildCount() == 3);
        View work = null;
        for (int i = 1; i < 3; i++) {
            View row = main.spacesView.getChildAt(i);
            if ("Work".equals(((TextView) row.findViewById(R.id.default_profile_item_name_view)).getText().toString())) {
                work = row;
            }
        }
        Finger.tap(work);
        TwoAccounts.await(() -> main.currentSpace != null && "Work".equals(main.currentSpace.getName()));
        assertEquals("Work", accounts.twinme.twinmeContext.currentSpace.getName());

        // Work has no profile: the side menu's first row offers to add one, and the main screen
        // asks for one (an avatar first), which Work takes.
        RecyclerView sideMenu = main.findViewById(R.id.main_activity_side_menu_list_view);
        // The open menu kept its place as rows came in above it: a finger swipes back to its top.
        sideMenu.scrollToPosition(0);
        assertTrue(TwoAccounts.await(() -> sideMenu.getChildAt(0) != null && sideMenu.getChildAt(0).findViewById(R.id.side_menu_item_title_view) != null));
        assertEquals(main.getString(R.string.profile_view_add_profile), ((TextView) sideMenu.getChildAt(0).findViewById(R.id.side_menu_item_title_view)).getText().toString());
        Intent[] ask = new Intent[1];
        TwoAccounts.await(() -> ask[0] != null || (ask[0] = shadowOf(main).getNextStartedActivity()) != null);
        AddProfileActivity add = open(ask[0], AddProfileActivity.class);
        // On a phone the avatar, the name field and the OK button stand one under the other.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View avatar = add.findViewById(R.id.add_profile_activity_avatar_selectable_view);
        View field = add.findViewById(R.id.add_profile_activity_name_view);
        View ok = add.findViewById(R.id.add_profile_activity_ok_view);
        assertTrue(avatar.getHeight() > 0 && avatar.getBottom() <= field.getTop() && field.getBottom() <= ok.getTop());
        assertTrue(ok.getBottom() <= add.getWindow().getDecorView().getHeight());
        ((EditText) add.findViewById(R.id.add_profile_activity_name_view)).setText("Al");
        Finger.tap(add.findViewById(R.id.add_profile_activity_ok_view));
        assertFalse(add.isFinishing());
        Finger.tap(add.findViewById(R.id.add_profile_activity_avatar_selectable_view));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)));
        Finger.tap(add.findViewById(R.id.add_profile_activity_ok_view));
        TwoAccounts.await(add::isFinishing);

        // The spaces screen lists both and gives back the one picked.
        SpacesActivity spaces = Robolectric.buildActivity(SpacesActivity.class, new Intent().putExtra("org.evroren.device.android.twinme.PickerMode", true)).setup().get();
        TwoAccounts.await(() -> spaces.spacesView.getChildCount() == 2);
        Finger.tap(ExternalCallLinkTest.steady(() -> spaces.spacesView.getChildAt(spaces.spaces.get(0).space.id.equals(first.id) ? 0 : 1)));
        assertEquals(Activity.RESULT_OK, shadowOf(spaces).getResultCode());
        assertEquals(first.id.toString(), shadowOf(spaces).getResultIntent().getStringExtra("org.evroren.device.android.twinme.SpaceSelection"));
        java.util.UUID workId = main.currentSpace.id;
        assertEquals("Alice", readBack(first.id).getProfile().getName());
        assertEquals("Al", ((Space) accounts.twinme.twinmeContext.spaces.get(workId)).getProfile().getName());
    }

    /** A new space named on the editor that a template opens. */
    private static void createSpace(MainActivity main, String name) {
        TemplateSpaceActivity templates = Robolectric.buildActivity(TemplateSpaceActivity.class).setup().get();
        RecyclerView list = templates.findViewById(R.id.template_space_activity_list_view);
        TwoAccounts.await(() -> list.getChildCount() == 3);
        Finger.tap(list.getChildAt(0));
        EditSpaceActivity edit = open(templates, EditSpaceActivity.class);
        ((EditText) edit.findViewById(R.id.edit_space_activity_name_view)).setText(name);
        Finger.tap(edit.findViewById(R.id.edit_space_activity_save_view));
    }

    @Test
    public void aNewSpaceKeepsItsDescriptionAndPicture() throws Exception {
        startMain();
        TemplateSpaceActivity templates = Robolectric.buildActivity(TemplateSpaceActivity.class).setup().get();
        RecyclerView list = templates.findViewById(R.id.template_space_activity_list_view);
        TwoAccounts.await(() -> list.getChildCount() == 3);
        Finger.tap(list.getChildAt(0));
        EditSpaceActivity edit = open(templates, EditSpaceActivity.class);

        // A finger on the picture area opens the picker, whose picture the area then shows.
        Finger.tap(edit.findViewById(R.id.edit_space_activity_avatar_view));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(edit.avatarBitmap, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) edit.findViewById(R.id.edit_space_activity_avatar_view)).getDrawable()).getBitmap());
        ((EditText) edit.findViewById(R.id.edit_space_activity_name_view)).setText("Club");
        ((EditText) edit.findViewById(R.id.edit_space_activity_description_view)).setText("Our book club");
        Finger.tap(edit.findViewById(R.id.edit_space_activity_save_view));
        assertTrue(edit.isFinishing());

        // Club keeps the description and the picture, after a new start too.
        Space[] club = new Space[1];
        TwoAccounts.await(() -> (club[0] = (Space) accounts.twinme.twinmeContext.currentSpace) != null && "Club".equals(club[0].getName()) && club[0].getAvatar() != null);
        Space read = readBack(club[0].id);
        assertEquals("Our book club", read.getDescription());
        assertTrue(read.getAvatar() != null);
    }

    /** The space's screen, opened by a long tap on its row of the drawer. */
    public static ShowSpaceActivity openSpace(ActivityController<MainActivity> controller, String name) {
        MainActivity main = controller.get();
        shadowOf(main).clearNextStartedActivities();
        controller.pause().resume();
        main.rootView.openDrawer(GravityCompat.START);
        frames(main);
        TwoAccounts.await(() -> row(main, name) != null);
        Finger.press(row(main, name));
        frames(main);
        ShowSpaceActivity show = open(main, ShowSpaceActivity.class);
        TwoAccounts.await(() -> show.space != null);
        return show;
    }

    /** The window draws its frames for a second, as a screen does: the drawer slides to its end. */
    private static void frames(Activity activity) {
        View window = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            window.draw(canvas);
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static View row(MainActivity main, String name) {
        for (int i = 1; i < main.spacesView.getChildCount(); i++) {
            View row = main.spacesView.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.default_profile_item_name_view)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void showsAndEditsTheProfileOfASpace() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        ShowSpaceActivity show = openSpace(controller, controller.get().currentSpace.getName());
        // The rows lie one under the other in the content card, as the screen lays them out.
        ShadowLooper.idleMainLooper();
        assertTrue(show.findViewById(R.id.show_space_activity_settings_layout_view).getTop() > show.findViewById(R.id.show_space_activity_twincode_view).getTop());

        // The edit row's menu edits the space or its profile.
        Finger.tap(show.findViewById(R.id.show_space_activity_edit_clickable_view));
        android.view.ViewGroup rows = ((org.evroren.twinme.ui.settingsActivity.MenuSelectValueView) show.findViewById(R.id.show_space_activity_menu_select_value_view)).listView;
        assertEquals(2, rows.getChildCount());
        assertEquals("Edit space", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Edit profile", ((TextView) rows.getChildAt(1)).getText().toString());
        Finger.tap(rows.getChildAt(1));
        Intent edit = shadowOf(show).getNextStartedActivity();
        assertEquals(org.evroren.twinme.ui.EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(show.space.getProfile().id.toString(), edit.getStringExtra("org.evroren.device.android.twinme.ProfileId"));

        Finger.tap(show.findViewById(R.id.show_space_activity_edit_identity_avatar_view));
        ShowProfileActivity profile = open(show, ShowProfileActivity.class);
        TextView name = profile.findViewById(R.id.show_profile_activity_name_view);
        TwoAccounts.await(() -> "Alice".equals(name.getText().toString()));
        assertEquals("Alice", name.getText().toString());
    }

    @Test
    public void anEditedProfileReachesItsContact() throws Exception {
        Contact bob = accounts.makeContacts();
        Intent intent = new Intent().putExtra("org.evroren.device.android.twinme.ProfileId", accounts.twinme.twinmeContext.currentSpace.getProfile().id.toString());
        org.evroren.twinme.ui.EditProfileActivity edit = Robolectric.buildActivity(org.evroren.twinme.ui.EditProfileActivity.class, intent).setup().get();
        // The screen shows the profile's own avatar, not the default one.
        android.widget.ImageView avatar = edit.findViewById(R.id.edit_profile_activity_avatar_view);
        assertTrue(TwoAccounts.await(() -> ((android.graphics.drawable.BitmapDrawable) avatar.getDrawable()).getBitmap() != accounts.twinme.getDefaultAvatar()));
        ((EditText) edit.findViewById(R.id.edit_profile_activity_name_view)).setText("Alicia");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // She picks a new picture too.
        Finger.tap(avatar);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888)));
        Finger.tap(edit.findViewById(R.id.edit_profile_activity_save_view));
        assertTrue(TwoAccounts.await(edit::isFinishing));

        // Bob is asked to refresh and reads her new name on the twincode that he knows her by.
        assertEquals("pair::refresh", accounts.invoked.poll(30, java.util.concurrent.TimeUnit.SECONDS).action);
        org.evroren.evroren.protocol.extension.twincode.TwincodeIQ read = new org.evroren.evroren.protocol.extension.twincode.TwincodeIQ(bob.getTwincodeOutboundId().toString(), null);
        read.setType(c.a.a.q.d.Type.GET);
        Map<String, String> attributes = ((org.evroren.evroren.protocol.extension.twincode.TwincodeIQ) accounts.peer.d(read)).attributes;
        assertEquals("Alicia", attributes.get("name"));
        // It carries her new picture, which the server gives him.
        assertTrue(MainActivityTest.serverGivesPicture(accounts.peer, UUID.fromString(attributes.get("avatarId"))));
    }

    @Test
    public void deletesASpace() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        String firstName = controller.get().currentSpace.getName();
        createSpace(controller.get(), "Club");
        ShowSpaceActivity first = openSpace(controller, firstName);
        ShowSpaceActivity show = openSpace(controller, "Club");
        Finger.tap(show.findViewById(R.id.show_space_activity_edit_clickable_view));
        EditSpaceActivity edit = open(show, EditSpaceActivity.class);
        View secret = show.findViewById(R.id.show_space_activity_secret_view);
        assertEquals(1f, secret.getAlpha(), 0f);
        View remove = edit.findViewById(R.id.edit_space_activity_remove_view);
        TwoAccounts.await(() -> remove.getVisibility() == View.VISIBLE);
        Finger.tap(remove);
        Finger.tap(edit.findViewById(R.id.delete_space_confirm_view_confirm_view));
        TwoAccounts.await(edit::isFinishing);
        assertTrue(edit.isFinishing());
        // Club's open screen drops it from the spaces: its secret row dims, as the only space's does.
        assertTrue(TwoAccounts.await(() -> secret.getAlpha() == 0.5f));
        // Shown again, Club's screen closes; the first space's screen, open too, stays and dims its row.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(show);
        assertTrue(show.isFinishing());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(first);
        assertFalse(first.isFinishing());
        assertEquals(0.5f, first.findViewById(R.id.show_space_activity_secret_view).getAlpha(), 0f);

        // The space is gone from the repository: the spaces read again are the first one alone.
        java.util.concurrent.LinkedBlockingQueue<Object> spaces = new java.util.concurrent.LinkedBlockingQueue<>();
        accounts.twinme.core.repositoryService.store.connection.objects.clear();
        accounts.twinme.twinmeContext.fetchSpaces((errorCode, result) -> spaces.add(result));
        java.util.List read = (java.util.List) spaces.poll(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, read.size());
        assertTrue(!"Club".equals(((Space) read.get(0)).getName()));
    }

    /** The views of the class under the root, in the order that they are laid out. */
    public static java.util.List<View> views(View root, Class<?> kind, java.util.List<View> found) {
        if (kind.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                views(((android.view.ViewGroup) root).getChildAt(i), kind, found);
            }
        }
        return found;
    }

    /** The space as it reads back after a new start, nothing loaded yet. */
    private Space readBack(java.util.UUID spaceId) throws Exception {
        accounts.twinme.core.repositoryService.store.connection.objects.clear();
        accounts.twinme.twinmeContext.spaces.clear();
        accounts.twinme.twinmeContext.currentSpace = null;
        accounts.twinme.twinmeContext.defaultSpaceId = null;
        java.util.concurrent.LinkedBlockingQueue<Object> loaded = new java.util.concurrent.LinkedBlockingQueue<>();
        accounts.twinme.twinmeContext.loadInitialState((errorCode, space) -> loaded.add(errorCode));
        loaded.poll(10, java.util.concurrent.TimeUnit.SECONDS);
        return (Space) accounts.twinme.twinmeContext.spaces.get(spaceId);
    }

    @Test
    public void keepsTheNotificationsOfASpace() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        Space space = controller.get().currentSpace;
        ShowSpaceActivity show = openSpace(controller, space.getName());
        Finger.tap(show.findViewById(R.id.show_space_activity_settings_layout_view));
        SettingsSpaceActivity settings = open(show, SettingsSpaceActivity.class);
        TwoAccounts.await(() -> settings.space != null);

        // The space takes its own notification settings (the last switch), which its section opens.
        openOwnSettings(settings, 2);
        NotificationSpaceActivity notifications = open(settings, NotificationSpaceActivity.class);
        TwoAccounts.await(() -> notifications.space != null);
        RecyclerView options = notifications.findViewById(R.id.notification_space_activity_list_view);
        TwoAccounts.await(() -> !views(options, SwitchView.class, new java.util.ArrayList<>()).isEmpty());
        Finger.tap(views(options, SwitchView.class, new java.util.ArrayList<>()).get(0));
        TwoAccounts.await(() -> !notifications.allowNotification);

        Space read = readBack(space.id);
        assertFalse(read.getSpaceSettings().getBoolean("DefaultNotificationSettings", true));
        assertFalse(read.getSpaceSettings().getBoolean("DisplayNotifications", true));
    }

    /** The settings of a space: the switch of a group (0 appearance, 1 messages, 2 notifications) off, and its section tapped. */
    public static void openOwnSettings(SettingsSpaceActivity settings, int group) {
        RecyclerView list = settings.findViewById(R.id.settings_space_activity_list_view);
        int section = 3 + 3 * group;
        list.scrollToPosition(section);
        TwoAccounts.await(() -> list.findViewHolderForAdapterPosition(section) != null);
        Finger.tap(views(list.findViewHolderForAdapterPosition(section - 1).itemView, SwitchView.class, new java.util.ArrayList<>()).get(0));
        TwoAccounts.await(() -> list.findViewHolderForAdapterPosition(section) != null);
        Finger.tap(list.findViewHolderForAdapterPosition(section).itemView);
    }

    @Test
    public void keepsTheMessageSettingsOfASpace() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        Space space = controller.get().currentSpace;
        ShowSpaceActivity show = openSpace(controller, space.getName());
        Finger.tap(show.findViewById(R.id.show_space_activity_settings_layout_view));
        SettingsSpaceActivity settings = open(show, SettingsSpaceActivity.class);
        TwoAccounts.await(() -> settings.space != null);
        openOwnSettings(settings, 1);
        MessageSettingsSpaceActivity messages = open(settings, MessageSettingsSpaceActivity.class);
        TwoAccounts.await(() -> messages.space != null);

        // The list shows the copy and ephemeral settings; copying text is turned off and kept.
        RecyclerView list = messages.findViewById(R.id.message_settings_space_activity_list_view);
        TwoAccounts.await(() -> list.findViewHolderForAdapterPosition(3) != null);
        SwitchView copyText = (SwitchView) views(list.findViewHolderForAdapterPosition(3).itemView, SwitchView.class, new java.util.ArrayList<>()).get(0);
        assertEquals(messages.getString(R.string.settings_view_allow_copy_text_title), copyText.getText().toString());
        Finger.tap(copyText);
        assertFalse(messages.allowCopyText);
        Space read = readBack(space.id);
        assertFalse(read.getSpaceSettings().getBoolean("DefaultMessageSettings", true));
        assertFalse(read.getSpaceSettings().allowCopyText);
    }

    @Test
    public void givesASpaceItsOwnColourAndDisplayMode() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        Space space = controller.get().currentSpace;
        ShowSpaceActivity show = openSpace(controller, space.getName());
        assertEquals(show.getString(R.string.application_settings), TwoAccounts.words(show, R.id.show_space_activity_settings_text));
        Finger.tap(show.findViewById(R.id.show_space_activity_settings_layout_view));
        SettingsSpaceActivity settings = open(show, SettingsSpaceActivity.class);
        TwoAccounts.await(() -> settings.space != null);
        openOwnSettings(settings, 0);
        SpaceAppearanceActivity appearance = open(settings, SpaceAppearanceActivity.class);

        // The theme row's card fills it, its name at the start and the colour at the end, on the screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View swatch = appearance.themeItem.colorView;
        assertTrue(appearance.themeItem.container.getHeight() == appearance.themeItem.itemView.getHeight() && swatch.getHeight() > 0 && ((View) swatch.getParent()).getLeft() >= appearance.themeItem.nameView.getRight());
        // The theme row opens the colour menu, whose colour button opens the custom colour screen.
        Finger.tap(appearance.themeItem.itemView);
        android.view.ViewGroup layout = appearance.findViewById(R.id.space_appearance_activity_layout);
        Finger.tap(((unnamed.ColorMenuView) layout.getChildAt(layout.getChildCount() - 1)).confirmView);
        Intent pick = shadowOf(appearance).getNextStartedActivityForResult().intent;
        CustomColorActivity custom = Robolectric.buildActivity(CustomColorActivity.class, pick).setup().get();
        // On a phone the colour's field lies over the confirm button, both inside the panel.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View field = custom.findViewById(R.id.custom_color_activity_hex_input);
        View confirm = custom.findViewById(R.id.custom_color_activity_confirm_button);
        View panel = custom.findViewById(R.id.custom_color_activity_dialog);
        int[] fieldAt = new int[2];
        int[] confirmAt = new int[2];
        int[] panelAt = new int[2];
        field.getLocationOnScreen(fieldAt);
        confirm.getLocationOnScreen(confirmAt);
        panel.getLocationOnScreen(panelAt);
        assertTrue(field.getHeight() > 0 && confirm.getHeight() > 0 && confirmAt[1] >= fieldAt[1] + field.getHeight());
        assertTrue(fieldAt[1] >= panelAt[1] && confirmAt[1] + confirm.getHeight() <= panelAt[1] + panel.getHeight() && confirmAt[0] >= panelAt[0]);
        ((EditText) custom.findViewById(R.id.custom_color_activity_hex_input)).setText("1A2B3C");
        Finger.tap(custom.findViewById(R.id.custom_color_activity_confirm_button));
        shadowOf(appearance).receiveResult(pick, Activity.RESULT_OK, shadowOf(custom).getResultIntent());

        // The space keeps the colour; the bar shows it.
        View bar = appearance.findViewById(R.id.space_appearance_activity_tool_bar);
        assertEquals(android.graphics.Color.parseColor("#1A2B3C"), ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
        TwoAccounts.await(() -> "#1A2B3C".equals(space.getStyle()));

        // The dark mode's row shows the preview dark; the space keeps it.
        android.view.ViewGroup content = appearance.findViewById(R.id.space_appearance_activity_content_view);
        for (View row : views(content, View.class, new java.util.ArrayList<>())) {
            TextView name = row.findViewById(R.id.personalization_activity_item_name_view);
            if (row.hasOnClickListeners() && name != null && "Dark".equals(name.getText().toString())) {
                Finger.tap(row);
            }
        }
        View preview = (View) appearance.findViewById(R.id.preview_appearance_background_image_view).getParent();
        // On a phone the preview lays out the time over the peer's message, its avatar at the start, and our message at the end under it, on the screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View time = appearance.findViewById(R.id.preview_appearance_time_view);
        View avatar = appearance.findViewById(R.id.preview_appearance_peer_message_item_avatar);
        View ours = appearance.findViewById(R.id.preview_appearance_message_item_text);
        int[] timeAt = new int[2];
        int[] avatarAt = new int[2];
        int[] oursAt = new int[2];
        time.getLocationOnScreen(timeAt);
        avatar.getLocationOnScreen(avatarAt);
        ours.getLocationOnScreen(oursAt);
        assertTrue(time.getHeight() > 0 && avatar.getHeight() > 0 && avatarAt[1] >= timeAt[1] + time.getHeight() && oursAt[1] >= avatarAt[1] + avatar.getHeight());
        assertTrue(avatarAt[0] < preview.getWidth() / 2 && oursAt[0] > preview.getWidth() / 2 && oursAt[1] + ours.getHeight() <= appearance.getWindow().getDecorView().getHeight());
        assertEquals(0xFF000000, ((android.graphics.drawable.ColorDrawable) preview.getBackground()).getColor());
        TwoAccounts.await(() -> "2".equals(space.getSpaceSettings().getString("DisplayMode", "0")));
        Space read = readBack(space.id);
        assertEquals("#1A2B3C", read.getStyle());
        assertEquals("2", read.getSpaceSettings().getString("DisplayMode", "0"));
    }

    @Test
    public void movesAContactIntoASpace() throws Exception {
        ActivityController<MainActivity> controller = startMain(true);
        createSpace(controller.get(), "Club");

        // The new space has no profile yet: its contacts ask for one first.
        ShowSpaceActivity first = openSpace(controller, "Club");
        java.util.UUID club = first.space.id;
        Finger.tap(first.findViewById(R.id.show_space_activity_list_contacts_layout_view));
        // The confirm panel slides up into the screen, its confirm button laid out in it.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(first.findViewById(R.id.space_action_confirm_view_confirm_view).getGlobalVisibleRect(new android.graphics.Rect()));
        Finger.tap(first.findViewById(R.id.space_action_confirm_view_confirm_view));
        org.evroren.twinme.ui.EditProfileActivity profile = open(first, org.evroren.twinme.ui.EditProfileActivity.class);
        Finger.tap(profile.findViewById(R.id.edit_profile_activity_save_view));
        assertFalse(profile.isFinishing());
        ((EditText) profile.findViewById(R.id.edit_profile_activity_name_view)).setText("Al");
        Finger.tap(profile.findViewById(R.id.edit_profile_activity_save_view));
        TwoAccounts.await(() -> ((Space) accounts.twinme.twinmeContext.spaces.get(club)).getProfile() != null);

        // Bob says Hello; back to Default in the drawer, its conversations tab lists him.
        java.util.UUID bobId = bobContact.getPeerTwincodeOutbound().twincodeId;
        accounts.bobPeers.openDataChannel(bobContact.getTwincodeOutboundId(), bobId, accounts::bobChannel);
        org.webrtc.DataChannel channel = accounts.bobChannels.poll(30, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == org.webrtc.DataChannel.State.OPEN));
        unnamed.ObjectDescriptor hello = new unnamed.ObjectDescriptor(new unnamed.DescriptorId(0, bobId, 1), 0L, bobId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        hello.description = "Hello";
        TwoAccounts.bobSend(channel, unnamed.PushObjectIQ.SERIALIZER, new unnamed.PushObjectIQ(bobId.toString(), bobContact.getTwincodeOutboundId().toString(), 21, 2, 22, hello));
        MainActivity main = controller.get();
        controller.pause().resume();
        main.rootView.openDrawer(GravityCompat.START);
        frames(main);
        Finger.tap(row(main, "Default"));
        TwoAccounts.await(() -> "Default".equals(accounts.twinme.twinmeContext.currentSpace.getName()));
        frames(main);
        Finger.tap(main.findViewById(R.id.navigation_chat));
        RecyclerView chats = main.findViewById(R.id.conversations_fragment_list_view);
        assertTrue(TwoAccounts.await(() -> chats.getChildCount() == 1));

        // Bob is picked and saved into the space: the screen closes and Bob is in Club, after a new start too.
        ShowSpaceActivity show = openSpace(controller, "Club");
        Finger.tap(show.findViewById(R.id.show_space_activity_list_contacts_layout_view));
        ContactsSpaceActivity contacts = open(show, ContactsSpaceActivity.class);
        RecyclerView list = contacts.findViewById(R.id.contacts_space_activity_list_view);
        TwoAccounts.await(() -> list.getChildCount() == 1);
        // Bob's name stands beside his avatar, inside his row.
        ShadowLooper.idleMainLooper();
        View bobName = list.getChildAt(0).findViewById(R.id.contacts_space_activity_contact_item_name_view);
        assertTrue(bobName.getHeight() > 0 && bobName.getLeft() >= list.getChildAt(0).findViewById(R.id.contacts_space_activity_contact_item_avatar_view).getRight() && bobName.getBottom() <= list.getChildAt(0).getHeight());
        Finger.tap(list.getChildAt(0));
        assertEquals(1, contacts.selectedContacts.size());
        // The row "Add contacts" lists the contacts again: Bob stays picked, once.
        assertEquals(contacts.getString(R.string.contacts_space_view_add_title), TwoAccounts.words(contacts, R.id.contacts_space_activity_add_title));
        Object picked = contacts.contacts.get(0);
        Finger.tap(contacts.findViewById(R.id.contacts_space_activity_add_title_clickable_view));
        TwoAccounts.await(() -> contacts.contacts.size() == 1 && contacts.contacts.get(0) != picked);
        assertTrue(((unnamed.BitmapImageItem) contacts.contacts.get(0)).selected);
        assertEquals(1, contacts.selectedContacts.size());
        // A finger on the word Save, beside the strip of the picked contacts.
        assertEquals(contacts.getString(R.string.application_save), TwoAccounts.words(contacts, R.id.contacts_space_activity_save_title_view));
        Finger.tap(contacts.findViewById(R.id.contacts_space_activity_save_title_view));
        TwoAccounts.await(contacts::isFinishing);
        assertTrue(contacts.isFinishing());
        Contact bob = null;
        accounts.twinme.core.repositoryService.store.connection.objects.clear();
        for (Object contact : accounts.twinme.core.repositoryService.listObjects(Contact.SCHEMA_ID)) {
            bob = (Contact) contact;
        }
        assertEquals(club, bob.space.id);
        // The open conversations tab of Default drops his row.
        assertTrue(TwoAccounts.await(() -> chats.getChildCount() == 0));
    }

    @Test
    public void aSpaceWithNoProfileOffersToAddOneInTheSideMenu() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        createSpace(main, "Club");

        // A tap on Club in the drawer makes it current and closes the drawer.
        controller.pause().resume();
        main.rootView.openDrawer(GravityCompat.START);
        frames(main);
        TwoAccounts.await(() -> row(main, "Club") != null);
        Finger.tap(row(main, "Club"));
        TwoAccounts.await(() -> main.currentSpace != null && "Club".equals(main.currentSpace.getName()));
        frames(main);
        assertFalse(main.menuOpened);
        shadowOf(main).clearNextStartedActivities();

        // A finger's swipe from the left edge opens the side menu with Add profile in sight; its tap opens the add-profile screen.
        View window = main.getWindow().getDecorView();
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 8; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 8 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50L * i, action, 2 + window.getWidth() * Math.min(i, 7) / 7, window.getHeight() / 2, 0));
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        RecyclerView sideMenu = main.findViewById(R.id.main_activity_side_menu_list_view);
        assertTrue(TwoAccounts.await(() -> main.menuOpened && sideMenu.getChildCount() > 3 && sideMenu.getChildAt(0).getHeight() > 0));
        TextView add = sideMenu.getChildAt(0).findViewById(R.id.side_menu_item_title_view);
        assertEquals(main.getString(R.string.profile_view_add_profile), add.getText().toString());
        int[] list = new int[2];
        int[] at = new int[2];
        sideMenu.getLocationInWindow(list);
        add.getLocationInWindow(at);
        assertTrue(at[1] >= Math.max(0, list[1]) && at[1] + add.getHeight() <= Math.min(window.getHeight(), list[1] + sideMenu.getHeight()));
        Finger.tap(add);
        assertEquals(AddProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reachesASecretSpaceByItsName() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        createSpace(controller.get(), "Club");

        // Club is made secret from its screen: the drawer lists it no more.
        ShowSpaceActivity show = openSpace(controller, "Club");
        // The screen shows the row enabled once it knows of another space (its service may know it before).
        TwoAccounts.await(() -> show.secretView.hasOnClickListeners() && show.secretView.getAlpha() == 1);
        assertEquals(show.getString(R.string.settings_space_view_secret_title), TwoAccounts.words(show, R.id.show_space_activity_secret_checkbox));
        Finger.tap(show.findViewById(R.id.show_space_activity_secret_view));
        Finger.tap(show.findViewById(R.id.space_action_confirm_view_confirm_view));
        MainActivity main = controller.get();
        controller.pause().resume();
        TwoAccounts.await(() -> main.spaceItems.size() == 1);
        assertEquals(1, main.spaceItems.size());

        // A name that no secret space has reaches nothing; the name of Club makes it the current space.
        SecretSpaceActivity secret = Robolectric.buildActivity(SecretSpaceActivity.class).setup().get();
        EditText name = secret.findViewById(R.id.secret_space_activity_name_view);
        // On a phone the name field stands over the send button, both in the panel.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View send = secret.findViewById(R.id.secret_space_activity_send_view);
        int[] field = new int[2];
        int[] button = new int[2];
        name.getLocationOnScreen(field);
        send.getLocationOnScreen(button);
        assertTrue(name.getHeight() > 0 && send.getHeight() > 0 && button[1] >= field[1] + name.getHeight());
        assertTrue(button[1] + send.getHeight() <= secret.getWindow().getDecorView().getHeight());
        assertEquals(secret.getString(R.string.application_ok), TwoAccounts.words(secret, R.id.secret_space_activity_send_text_view));
        name.setText("Clu");
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(secret.space == null);
        name.setText("Club");
        TwoAccounts.await(() -> secret.space != null);
        Finger.tap(secret.findViewById(R.id.secret_space_activity_send_view));
        TwoAccounts.await(secret::isFinishing);
        assertTrue(secret.isFinishing());
        assertEquals("Club", accounts.twinme.twinmeContext.currentSpace.getName());
    }

    @Test
    public void theOnlySpaceTellsWhyItStaysShown() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        ShowSpaceActivity show = openSpace(controller, controller.get().currentSpace.getName());
        TwoAccounts.await(() -> show.secretView.hasOnClickListeners());

        // A finger on the word Secret: its panel tells why the only space can't be secret.
        Finger.tap(show.findViewById(R.id.show_space_activity_secret_view));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.view.ViewGroup layout = show.findViewById(R.id.show_space_activity_layout);
        TextView message = ((unnamed.SlidingPanel) layout.getChildAt(layout.getChildCount() - 1)).messageView;
        assertTrue(message.isShown() && message.getHeight() > 0);
        assertEquals(show.getString(R.string.show_space_view_secret_disabled_message), message.getText().toString());
    }
}
