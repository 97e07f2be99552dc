package org.evroren.twinme.ui.externalCallActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.LastCallsActivity;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.groups.CreateGroupActivityTest;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import unnamed.ActionFrameView;
import unnamed.AvatarSourceMenu;
import unnamed.Capabilities;
import unnamed.ConversationClass;
import unnamed.ExternalCallSettingLabel;
import unnamed.ForeverRange;

/**
 * External call links, made by the application (Alice, with her first profile) on the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class ExternalCallLinkTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /** The screen that the activity starts next, built and shown. */
    private Activity next(Class<? extends Activity> screen) {
        return next(accounts, screen);
    }

    static Activity next(TwoAccounts accounts, Class<? extends Activity> screen) {
        Intent intent = shadowOf(accounts.twinme).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The external call link named so, made on the create screen with a photo that Alice takes;
     * gives the screen that shows it.
     */
    private Activity createLink(String name) throws Exception {
        return createLink(name, "Click to call");
    }

    /** The same, from the template of the given name on the templates list. */
    private Activity createLink(String name, String template) throws Exception {
        accounts.startWithProfile("Alice");
        // The links screen's add button says what it does, under the toolbar.
        ExternalCallsActivity links = Robolectric.buildActivity(ExternalCallsActivity.class).setup().get();
        assertEquals(links.getString(R.string.external_calls_activity_add), TwoAccounts.words(links, R.id.external_calls_activity_add_text_view));
        oneUnderAnother(links.findViewById(R.id.external_calls_activity_tool_bar), links.findViewById(R.id.external_calls_activity_add_view));
        Finger.tap(links.findViewById(R.id.external_calls_activity_add_view));
        Activity onboarding = next(OnboardingExternalCallActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView pages = onboarding.findViewById(R.id.onboarding_external_call_activity_recycler_view);
        assertTrue(pages.getChildAt(0).getHeight() > 0);
        // Swiped to its last page, its create button.
        pages.smoothScrollToPosition(pages.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Finger.tap(pages.getLayoutManager().findViewByPosition(pages.getAdapter().getItemCount() - 1).findViewById(R.id.onboarding_external_call_activity_item_create_view));
        // The templates list lays out a row for each template, the list's width, one under another in sight under the
        // toolbar; the chosen one is tapped.
        Activity templateScreen = next(TemplateExternalCallActivity.class);
        RecyclerView templates = templateScreen.findViewById(R.id.template_external_call_activity_list_view);
        assertTrue(TwoAccounts.await(() -> templates.getChildCount() > 1 && templates.getChildCount() == templates.getAdapter().getItemCount()));
        View[] rows = new View[templates.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = templates.getChildAt(i);
            assertTrue(rows[i].getBottom() <= templates.getHeight());
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        oneUnderAnother(templateScreen.findViewById(R.id.template_external_call_activity_tool_bar), rows[0]);
        oneUnderAnother(rows);
        for (int i = 0; i < rows.length; i++) {
            assertEquals(templates.getWidth(), rows[i].getWidth());
            if (template.contentEquals(((TextView) rows[i].findViewById(R.id.word_completion_item_text)).getText())) {
                Finger.tap(rows[i]);
            }
        }
        return create(accounts, (CreateExternalCallActivity) next(CreateExternalCallActivity.class), name, ShowExternalCallActivity.class);
    }

    public static Activity create(TwoAccounts accounts, CreateExternalCallActivity create, String name, Class<? extends Activity> shown) {
        // The screen has the current space, for which its save makes the link, once its looper has run.
        assertTrue(TwoAccounts.await(() -> create.space != null));
        ((EditText) create.findViewById(R.id.create_external_call_activity_name_view)).setText(name);
        Finger.tap(create.findViewById(R.id.create_external_call_activity_avatar_view));
        ViewGroup layout = create.findViewById(R.id.create_external_call_activity_layout);
        AvatarSourceMenu menu = (AvatarSourceMenu) layout.getChildAt(layout.getChildCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CreateGroupActivityTest.tapRow(menu.findViewById(R.id.menu_icon_view_list_view), 0);
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        Finger.tap(create.findViewById(R.id.create_external_call_activity_save_view));
        assertTrue(TwoAccounts.await(() -> create.isFinishing()));
        return next(accounts, shown);
    }

    @Test
    public void aLinkIsCreatedAndShown() throws Exception {
        Activity show = createLink("Front door");
        assertTrue(TwoAccounts.await(() -> "Front door".contentEquals(((TextView) show.findViewById(R.id.show_external_call_activity_title_view)).getText())));

        // Shown again and closed, the link's screen leaves no listener of its own with the app's context.
        org.robolectric.android.controller.ActivityController<ShowExternalCallActivity> again = Robolectric.buildActivity(ShowExternalCallActivity.class, show.getIntent()).setup();
        unnamed.CallReceiverService service = again.get().callReceiverService;
        again.pause().stop().destroy();
        assertFalse(service.context.observers.contains(service.router));
    }

    @Test
    public void theCallsTabLeadsToALinkMadeBefore() throws Exception {
        createLink("Front door");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Finger.tap(main.findViewById(R.id.navigation_calls));
        assertTrue(TwoAccounts.await(() -> main.getSupportFragmentManager().findFragmentByTag("CALLS") != null));
        RecyclerView tab = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("CALLS").getView();
        assertTrue(TwoAccounts.await(() -> tab.getChildCount() > 0));
        shadowOf(accounts.twinme).clearNextStartedActivities();
        Finger.tap(tab.getChildAt(0));
        // The links list shows the link under its two header rows; its row opens the link.
        Activity links = next(ExternalCallsActivity.class);
        RecyclerView list = links.findViewById(R.id.external_calls_list);
        assertTrue(TwoAccounts.await(() -> list.getLayoutManager().findViewByPosition(2) != null));
        View row = list.getLayoutManager().findViewByPosition(2);
        assertEquals("Front door", ((TextView) row.findViewById(R.id.external_calls_activity_item_name_view)).getText().toString());
        Finger.tap(row);
        Activity show = next(ShowExternalCallActivity.class);
        assertTrue(TwoAccounts.await(() -> "Front door".contentEquals(((TextView) show.findViewById(R.id.show_external_call_activity_title_view)).getText())));
    }

    @Test
    public void aLinksLastCallsAreTitledWithItsNameAndSayItHasNone() throws Exception {
        Activity show = createLink("Front door");
        assertTrue(TwoAccounts.await(() -> ((ShowExternalCallActivity) show).externalCall != null));
        Finger.tap(show.findViewById(R.id.show_external_call_activity_last_calls_view));
        Activity calls = next(LastCallsActivity.class);
        View noCall = calls.findViewById(R.id.last_calls_activity_no_call_text_view);
        assertTrue(TwoAccounts.await(() -> noCall.isShown()));
        assertEquals("Front door", TwoAccounts.words(calls, R.id.toolbar_title));
        assertEquals(calls.getString(R.string.last_calls_activity_no_call_message), TwoAccounts.words(calls, R.id.last_calls_activity_no_call_text_view));
        TwoAccounts.showsImage(calls, R.id.last_calls_activity_no_call_image_view);
    }

    @Test
    public void aGroupCallLinkIsCreatedFromItsTemplate() throws Exception {
        ShowExternalCallActivity show = (ShowExternalCallActivity) createLink("Team meeting", "Group call");
        assertTrue(TwoAccounts.await(() -> show.externalCall != null));
        Capabilities capabilities = show.externalCall.getCapabilities();
        capabilities.parse();
        assertEquals(ConversationClass.CONFERENCE, capabilities.chatClass);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aLinkIsRenamedThenDeletedOnItsEditScreen() throws Exception {
        Activity show = createLink("Front door");
        TextView title = show.findViewById(R.id.show_external_call_activity_title_view);
        assertTrue(TwoAccounts.await(() -> "Front door".contentEquals(title.getText())));

        // Alice renames it: the link's screen shows the new name.
        Finger.tap(show.findViewById(R.id.show_external_call_activity_edit_clickable_view));
        EditExternalCallActivity edit = (EditExternalCallActivity) next(EditExternalCallActivity.class);
        assertTrue(TwoAccounts.await(() -> edit.externalCall != null));
        // On a phone its name and description boxes, its save and remove buttons lie one under the other, the name field in its box.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View nameBox = edit.findViewById(R.id.edit_external_call_activity_name_content_view);
        oneUnderAnother(nameBox, edit.findViewById(R.id.edit_external_call_activity_description_content_view), edit.bottomView, edit.findViewById(R.id.edit_external_call_activity_remove_view));
        int[] box = new int[2];
        int[] field = new int[2];
        nameBox.getLocationOnScreen(box);
        edit.findViewById(R.id.edit_external_call_activity_name_view).getLocationOnScreen(field);
        assertTrue(field[1] >= box[1] && field[1] < box[1] + nameBox.getHeight());
        // The description's keyboard leaves the save button in sight: the screen scrolls on to its bottom.
        edit.findViewById(R.id.edit_external_call_activity_description_view).requestFocus();
        int end = Math.min(edit.bottomView.getBottom(), edit.contentView.getHeight() - edit.scrollView.getHeight());
        assertTrue(TwoAccounts.await(() -> {
            edit.scrollView.computeScroll();
            return edit.scrollView.getScrollY() == end;
        }));
        ((EditText) edit.findViewById(R.id.edit_external_call_activity_name_view)).setText("Back door");
        Finger.tap(edit.findViewById(R.id.edit_external_call_activity_save_view));
        assertTrue(TwoAccounts.await(() -> "Back door".contentEquals(title.getText())));

        // She deletes it once she confirms: the screen closes and the list has no link left.
        Finger.tap(edit.findViewById(R.id.edit_external_call_activity_remove_view));
        ViewGroup layout = edit.findViewById(R.id.edit_external_call_activity_layout);
        Finger.tap(((ActionFrameView) layout.getChildAt(layout.getChildCount() - 1)).confirmView);
        assertTrue(TwoAccounts.await(edit::isFinishing));
        ExternalCallsActivity list = Robolectric.buildActivity(ExternalCallsActivity.class).setup().get();
        assertTrue(TwoAccounts.await(() -> list.findViewById(R.id.external_calls_activity_empty_view_text).getVisibility() == View.VISIBLE));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aLinkIsSharedFromItsScreen() throws Exception {
        Activity show = createLink("Front door");
        assertTrue(TwoAccounts.await(() -> "Front door".contentEquals(((TextView) show.findViewById(R.id.show_external_call_activity_title_view)).getText())));
        // On a phone its screen holds the name, the share button and the last calls' row one under the other.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        oneUnderAnother(show.findViewById(R.id.show_external_call_activity_title_view), show.findViewById(R.id.show_external_call_activity_share_clickable_view),
                show.findViewById(R.id.show_external_call_activity_last_calls_view));

        // Its invitation card shows its name and its link, which goes to the app that shares it.
        Finger.tap(show.findViewById(R.id.show_external_call_activity_share_clickable_view));
        Activity card = next(InvitationExternalCallActivity.class);
        TextView link = card.findViewById(R.id.invitation_external_call_activity_twincode_view);
        assertTrue(TwoAccounts.await(() -> link.getText().toString().startsWith("https://invite.")));
        // On a phone the card holds the name, the QR code and the link one under the other, the save button and the share row under them.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        oneUnderAnother(card.findViewById(R.id.invitation_external_call_activity_name_container_view), card.findViewById(R.id.invitation_external_call_activity_qrcode_container_view),
                link, card.findViewById(R.id.invitation_external_call_activity_save_clickable_view), card.findViewById(R.id.invitation_external_call_activity_social_view));
        assertEquals("Front door", ((TextView) card.findViewById(R.id.invitation_external_call_activity_name_view)).getText().toString());
        Finger.tap(card.findViewById(R.id.invitation_external_call_activity_social_view));
        Intent chooser = shadowOf(accounts.twinme).getNextStartedActivity();
        assertEquals(link.getText().toString(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Saved, the card goes to the pictures, with its QR code and the link's avatar: on a phone the card
        // that it draws holds the name, the QR code and the link one under the other.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        oneUnderAnother(card.findViewById(R.id.click_to_call_view_name_container_view),
                card.findViewById(R.id.click_to_call_view_qrcode_container_view), card.findViewById(R.id.click_to_call_view_twincode_view));
        Finger.tap(card.findViewById(R.id.invitation_external_call_activity_save_clickable_view));
        assertTrue(TwoAccounts.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("QR code saved", ShadowToast.getTextOfLatestToast());
        assertEquals("image/png", shadowOf(card.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aTransferCallIsMadeAndShown() throws Exception {
        // The create screen in transfer mode, where the paid call transfer leads.
        accounts.startWithProfile("Alice");
        Intent transfer = new Intent(accounts.twinme, CreateExternalCallActivity.class).putExtra("org.evroren.device.android.twinme.TransferCall", true);
        Activity card = create(accounts, Robolectric.buildActivity(CreateExternalCallActivity.class, transfer).setup().get(), "Reception", TransferCallActivity.class);
        TextView link = card.findViewById(R.id.transfer_call_activity_twincode_view);
        assertTrue(TwoAccounts.await(() -> link.getText().toString().startsWith("https://invite.")));
        assertEquals("Reception", ((TextView) card.findViewById(R.id.transfer_call_activity_name_view)).getText().toString());
        // On a phone its card holds the name, the QR code and the link one under the other, with the save button under them.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        oneUnderAnother(card.findViewById(R.id.transfer_call_activity_name_container_view), card.findViewById(R.id.transfer_call_activity_qrcode_container_view),
                card.findViewById(R.id.transfer_call_activity_twincode_view), card.findViewById(R.id.transfer_call_activity_save_clickable_view));
    }

    @Test
    public void theSpinnerGoesOnceTheLinkAndItsEditScreenHaveLoaded() throws Exception {
        ShowExternalCallActivity show = (ShowExternalCallActivity) createLink("Front door");
        assertTrue(TwoAccounts.await(() -> "Front door".contentEquals(((TextView) show.findViewById(R.id.show_external_call_activity_title_view)).getText())));
        assertTrue(TwoAccounts.await(() -> !show.findViewById(R.id.show_external_call_activity_progress_bar).isShown()));
        Finger.tap(show.findViewById(R.id.show_external_call_activity_edit_clickable_view));
        EditExternalCallActivity edit = (EditExternalCallActivity) next(EditExternalCallActivity.class);
        assertTrue(TwoAccounts.await(() -> edit.externalCall != null));
        assertTrue(TwoAccounts.await(() -> !edit.findViewById(R.id.edit_external_call_activity_progress_bar).isShown()));
    }

    @Test
    public void theLinksValidityIsChosenFromItsMenu() throws Exception {
        ShowExternalCallActivity show = (ShowExternalCallActivity) createLink("Front door");
        assertTrue(TwoAccounts.await(() -> show.externalCall != null && show.settingsAdapter.getItemCount() > 0));

        // Every week, on chosen days: the link keeps a weekly schedule, and the screen adds the days' row.
        chooseValidity(show, "Every week, on chosen days");
        assertTrue(TwoAccounts.await(() -> show.capabilitiesState.weekCount == 3 && rowKinds(show).contains(6)));
        Capabilities capabilities = show.externalCall.getCapabilities();
        capabilities.parse();
        assertTrue(capabilities.schedule.getRanges().get(0) instanceof ForeverRange && capabilities.hasFlag(20) && !capabilities.hasFlag(19));

        // Always: the link keeps no schedule, and the screen shows no date, time or day row.
        chooseValidity(show, "Always");
        assertTrue(TwoAccounts.await(() -> show.capabilitiesState.weekCount == 1 && rowKinds(show).equals(Arrays.asList(2, 3))));
        Capabilities always = show.externalCall.getCapabilities();
        always.parse();
        assertTrue(always.schedule == null && !always.hasFlag(19) && !always.hasFlag(20));
    }

    @Test
    public void theCurrentValidityIsMarkedInItsMenu() throws Exception {
        ShowExternalCallActivity show = (ShowExternalCallActivity) createLink("Front door");
        assertTrue(TwoAccounts.await(() -> show.externalCall != null && show.settingsAdapter.getItemCount() > 0));
        ViewGroup layout = show.findViewById(R.id.show_external_call_activity_layout);
        String[] validities = show.getResources().getStringArray(R.array.menu_select_value_view_link_validity);
        // Each validity, once chosen, is the one row in the accent colour when the menu opens again.
        for (int chosen : new int[]{3, 1, 2}) {
            chooseValidity(show, validities[chosen - 1]);
            assertTrue(TwoAccounts.await(() -> show.capabilitiesState.weekCount == chosen && !(layout.getChildAt(layout.getChildCount() - 1) instanceof MenuSelectValueView)));
            MenuSelectValueView menu = openValidity(show);
            List<String> marked = new ArrayList<>();
            for (int i = 0; i < menu.listView.getChildCount(); i++) {
                TextView row = (TextView) menu.listView.getChildAt(i);
                if (row.getCurrentTextColor() == unnamed.Theme.accentColor) {
                    marked.add(row.getText().toString());
                }
            }
            assertEquals(Collections.singletonList(validities[chosen - 1]), marked);
            Finger.tapBare(menu.overlayView, 0.1f);
            assertTrue(TwoAccounts.await(() -> menu.getParent() == null));
        }
    }

    /** A finger's tap on the Link validity row opens its menu, where it taps the choice that reads so, under the menu's title; the link is then updated. */
    private static void chooseValidity(ShowExternalCallActivity show, String choice) throws InterruptedException {
        MenuSelectValueView menu = openValidity(show);
        for (int i = 0; i < menu.listView.getChildCount(); i++) {
            if (choice.contentEquals(((TextView) menu.listView.getChildAt(i)).getText())) {
                Finger.tap(menu.listView.getChildAt(i));
                // The link's update has run its course (and the screen shows the stored link again) once no job is pending.
                unnamed.TwinmeContext context = ((org.evroren.twinme.ui.TwinmeApplicationImpl) show.getApplication()).twinmeContext;
                assertTrue(TwoAccounts.await(() -> {
                    synchronized (context) {
                        return context.timeoutTasks.isEmpty();
                    }
                }));
                return;
            }
        }
        throw new AssertionError("no choice " + choice);
    }

    /** A finger's tap on the Link validity row, once the screen has settled, opens its menu, with its choices under its title; a tap that a late refresh of the list took is tapped again, as a finger would. */
    private static MenuSelectValueView openValidity(ShowExternalCallActivity show) throws InterruptedException {
        RecyclerView settings = show.findViewById(R.id.show_external_call_activity_settings_view);
        ViewGroup layout = show.findViewById(R.id.show_external_call_activity_layout);
        for (int tries = 0; tries < 3 && !(layout.getChildAt(layout.getChildCount() - 1) instanceof MenuSelectValueView); tries++) {
            Finger.tap(steady(() -> {
                for (int i = 0; i < settings.getChildCount(); i++) {
                    TextView words = settings.getChildAt(i).findViewById(R.id.word_completion_item_text);
                    if (words != null && show.getString(R.string.create_external_call_view_link_validity).contentEquals(words.getText())) {
                        return settings.getChildAt(i);
                    }
                }
                return null;
            }));
        }
        MenuSelectValueView menu = (MenuSelectValueView) layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(TwoAccounts.await(() -> menu.openAnimationDone));
        assertEquals("Link validity", menu.titleView.getText().toString());
        oneUnderAnother(menu.titleView, menu.listView);
        return menu;
    }

    /** The kinds of the rows that the link's settings list shows. */
    private static List<Integer> rowKinds(ShowExternalCallActivity show) {
        List<Integer> kinds = new ArrayList<>();
        for (Object row : show.capabilitiesState.items) {
            kinds.add(((ExternalCallSettingLabel) row).kind);
        }
        return show.settingsAdapter.getItemCount() == kinds.size() ? kinds : Collections.emptyList();
    }

    @Test
    public void theDeleteLinkSettingIsSwitchedOffOnTheLinksScreen() throws Exception {
        ShowExternalCallActivity show = (ShowExternalCallActivity) createLink("Front door");
        RecyclerView settings = show.findViewById(R.id.show_external_call_activity_settings_view);
        String words = show.getString(R.string.create_external_call_view_delete_link_setting);
        // The link's settings show the switch "Delete link setting", on.
        assertTrue(TwoAccounts.await(() -> settingRow(settings, words) != null));
        CompoundButton deleteLink = settingRow(settings, words);
        assertTrue(deleteLink.isChecked());
        Finger.tap(deleteLink);
        // The switch shows it off, and the link's capabilities went to be stored once.
        assertTrue(TwoAccounts.await(() -> !settingRow(settings, words).isChecked() && show.externalCall.getLong(0L, "CallReceiverUpdateCounter") == 1L));
        assertFalse(show.capabilitiesState.flagD);
    }

    @Test
    public void theLinksStartDateAndEndTimeArePicked() throws Exception {
        ShowExternalCallActivity show = (ShowExternalCallActivity) createLink("Front door");
        RecyclerView settings = show.findViewById(R.id.show_external_call_activity_settings_view);
        // The settings show the link's start and end, each with its date and time.
        assertTrue(TwoAccounts.await(() -> scheduleRow(settings, "Starts") != null && scheduleRow(settings, "Ends") != null));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);

        // Alice picks a start three days on and an end the day after in the date pickers: the rows show them.
        pickDate(settings, "Starts", day);
        pickDate(settings, "Ends", next);

        // She picks the end at 23:30 in the time picker: the end shows it, and the link's schedule holds both.
        TimePickerDialog timePicker = (TimePickerDialog) open(() -> scheduleRow(settings, "Ends") == null ? null : scheduleRow(settings, "Ends").findViewById(R.id.contact_capabilities_activity_schedule_item_time_view));
        timePicker.updateTime(23, 30);
        Finger.tap(timePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(TwoAccounts.await(() -> "23:30".contentEquals(scheduleText(settings, "Ends", R.id.contact_capabilities_activity_schedule_item_time_text_view))));
        // Opened again from what is stored, the link's schedule runs from that day to 23:30 on the next.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TwoAccounts.forgetLoaded(accounts.twinme);
        ShowExternalCallActivity again = Robolectric.buildActivity(ShowExternalCallActivity.class, show.getIntent()).setup().get();
        assertTrue(TwoAccounts.await(() -> again.externalCall != null));
        assertTrue(again.externalCall.getCapabilities().toString().contains("tr=dateTime," + String.format(Locale.US, "%tF", day) + "T"));
        assertTrue(again.externalCall.getCapabilities().toString().contains("," + String.format(Locale.US, "%tF", next) + "T23:30"));
    }

    /** A finger's tap on the date of the settings row of this title, once the screen has settled, and that day picked in the date picker: the row shows it. */
    private static void pickDate(RecyclerView settings, String title, Calendar day) throws InterruptedException {
        DatePickerDialog datePicker = (DatePickerDialog) open(() -> scheduleRow(settings, title) == null ? null : scheduleRow(settings, title).findViewById(R.id.contact_capabilities_activity_schedule_item_date_view));
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        Finger.tap(datePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        String picked = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(day.getTime());
        assertTrue(TwoAccounts.await(() -> picked.contentEquals(scheduleText(settings, title, R.id.contact_capabilities_activity_schedule_item_date_text_view))));
    }

    /** The picker that a finger's tap on this control opens, once the screen has settled; a tap that a refresh of the list takes from under the finger is tried again, as a finger would. */
    private static android.app.Dialog open(java.util.function.Supplier<View> control) throws InterruptedException {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 5 && (ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Finger.tap(steady(control));
        }
        return ShadowDialog.getLatestDialog();
    }

    /** The view that the screen shows once it has settled: the same one, shown, before and after a while of its work. */
    public static View steady(java.util.function.Supplier<View> view) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            View before = view.get();
            Thread.sleep(300);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            if (before != null && before == view.get() && before.isShown()) {
                return before;
            }
        }
        throw new AssertionError("the screen did not settle");
    }

    /** The row of the settings list that shows this title, if one does. */
    private static View scheduleRow(RecyclerView settings, String title) {
        for (int i = 0; i < settings.getChildCount(); i++) {
            TextView titleView = settings.getChildAt(i).findViewById(R.id.contact_capabilities_activity_schedule_item_title_view);
            if (titleView != null && titleView.isShown() && title.contentEquals(titleView.getText())) {
                return settings.getChildAt(i);
            }
        }
        return null;
    }

    /** The words that the settings row of this title shows in the given view. */
    private static CharSequence scheduleText(RecyclerView settings, String title, int view) {
        View row = scheduleRow(settings, title);
        return row == null ? "" : ((TextView) row.findViewById(view)).getText();
    }

    @Test
    public void aWeeklyLinksDaysAreChosen() throws Exception {
        ShowExternalCallActivity show = (ShowExternalCallActivity) createLink("Front door");
        RecyclerView settings = show.findViewById(R.id.show_external_call_activity_settings_view);
        assertTrue(TwoAccounts.await(() -> scheduleRow(settings, "Starts") != null));
        // Alice makes the link weekly from its validity menu: the week days show under its start and end.
        chooseValidity(show, "Every week, on chosen days");
        assertTrue(TwoAccounts.await(() -> weekDays(settings) != null && weekDays(settings).getChildCount() == 7));

        // She taps Monday, the first day: it shows chosen, and the link opened again from what is stored is on Mondays.
        Finger.tap(steady(() -> weekDays(settings) == null ? null : weekDays(settings).getChildAt(0)));
        assertTrue(TwoAccounts.await(() -> weekDays(settings).getChildAt(0).getAlpha() == 1.0f && weekDays(settings).getChildAt(1).getAlpha() < 1.0f));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TwoAccounts.forgetLoaded(accounts.twinme);
        ShowExternalCallActivity again = Robolectric.buildActivity(ShowExternalCallActivity.class, show.getIntent()).setup().get();
        assertTrue(TwoAccounts.await(() -> again.externalCall != null));
        assertTrue(again.externalCall.getCapabilities().toString().contains("MONDAY"));
        assertFalse(again.externalCall.getCapabilities().toString().contains("TUESDAY"));
    }

    /** The list of week days that the settings show, if they do. */
    private static RecyclerView weekDays(RecyclerView settings) {
        for (int i = 0; i < settings.getChildCount(); i++) {
            View days = settings.getChildAt(i).findViewById(R.id.create_external_call_activity_weekly_schedule_list_view);
            if (days != null && days.isShown()) {
                return (RecyclerView) days;
            }
        }
        return null;
    }

    /** The switch of the settings list that shows these words, if one does. */
    private static CompoundButton settingRow(RecyclerView settings, String words) {
        for (int i = 0; i < settings.getChildCount(); i++) {
            CompoundButton button = settings.getChildAt(i).findViewById(R.id.settings_activity_item_checkbox);
            if (button != null && button.isShown() && words.contentEquals(button.getText())) {
                return button;
            }
        }
        return null;
    }

    /** The views have a size and lie each under the one before, within the screen's width. */
    public static void oneUnderAnother(View... views) {
        int[] at = new int[2];
        int bottom = 0;
        for (View view : views) {
            view.getLocationOnScreen(at);
            assertTrue(view.getHeight() > 0 && at[1] >= bottom && at[0] >= 0 && at[0] + view.getWidth() <= view.getRootView().getWidth());
            bottom = at[1] + view.getHeight();
        }
    }
}
