/*
 * Routes clicks from many screens through one listener: each instance pairs a target object with a
 * numeric action, and onClick switches on that action to cast the target to the type that branch
 * expects and run its response. Branches toggle list selection and select modes, save or reset
 * conversation appearance settings, build and return a poll, start clean-up, export and
 * invitation-code work, and control video playback. Targets are kept as Object, so the action code
 * and target type must match when the listener is built. Nothing is stored between clicks here;
 * any state lives on the targets.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.FeedbackActivity;
import org.evroren.twinme.ui.accountActivity.DeleteAccountActivity;
import org.evroren.twinme.ui.backupActivity.BackupActivity;
import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;
import org.evroren.twinme.ui.contacts.ContactCapabilitiesActivity;
import org.evroren.twinme.ui.contacts.ConversationNotificationsActivity;
import org.evroren.twinme.ui.contacts.InvitationCodeActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.conversationActivity.poll.CreatePollActivity;
import org.evroren.twinme.ui.conversationFilesActivity.ConversationFilesActivity;
import org.evroren.twinme.ui.exportActivity.ExportActivity;
import org.evroren.twinme.ui.groups.GroupMemberActivity;
import org.evroren.twinme.export.ExportService;
import org.evroren.twinme.ui.settingsActivity.MessagesSettingsActivity;
import org.evroren.twinme.ui.settingsActivity.SettingsAdvancedActivity;
import org.evroren.twinme.ui.spaces.ConversationAppearanceActivity;

/**
 * Holds no mutable state; both fields are fixed at construction, so one instance always performs
 * the same branch on the same target.
 */
public final class ClickRouter2 implements View.OnClickListener {
    /**
     * Branch selector read by onClick: 0 through 28 pick a named case, and any other value falls
     * to the default branch, which treats the target as a conversation item holder.
     */
    public final byte action;
    /**
     * Receiver of the click; each branch casts it to its own type, so pairing it with the wrong
     * action code throws ClassCastException on the first click.
     */
    public final Object target;

    /**
     * Argument order is target first, action second, the reverse of the field order.
     */
    public ClickRouter2(Object target, byte action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Every branch returns right after its work, so exactly one response runs per click.
        switch (this.action) {
            case 0:
                ((MenuIconView) this.target).handleClick();
                return;
            case 1:
                // A holder with no callback makes the click do nothing.
                Runnable runnable = ((ActionHolder) this.target).callback;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 2:
                ((TaskRunnable) this.target).run();
                return;
            case 3:
                // The adapter's activity field is typed loosely, so it is cast to the backup
                // screen to reach its expanded flag and adapter.
                BackupActivity backupActivity = (BackupActivity) ((ListAdapter2) this.target).activity;
                // XOR with true flips the flag: true becomes false and false becomes true.
                backupActivity.expanded ^= true;
                androidx.recyclerview.widget.RecyclerView.Adapter adapter = backupActivity.adapter;
                // Only rows 4 and 5 are rebound, so only those rows pick up the new expanded
                // state; the rest of the list is untouched.
                adapter.notifyItemChanged(4);
                adapter.notifyItemChanged(5);
                return;
            case 4:
                DrawerFragment drawerFragment = (DrawerFragment) ((ItemUpdater) this.target).owner;
                // A detached fragment or an empty item list makes the click a no-op, and so does a
                // missing host in the next check.
                if (drawerFragment.isAdded() && !drawerFragment.items.isEmpty()) {
                    HostActivity hostActivity = drawerFragment.host;
                    if (hostActivity != null) {
                        DrawerLayout drawerLayout = (DrawerLayout) hostActivity.findViewById(R.id.main_activity_drawer_layout);
                        // The drawer layout is handed to a listener tagged 11 and dispatched on
                        // the host's callback handler rather than run inline.
                        drawerFragment.dispatcher.dispatch(drawerFragment.host.callbackHandler, new TaggedListener(drawerFragment, drawerLayout, (byte) 11));
                        return;
                    }
                    return;
                }
                return;
            case 5:
                ((CapabilitiesActivity) ((CapabilitiesAdapter) this.target).activity).updateViews();
                return;
            case 6:
                CleanUpActivity cleanUpActivity = (CleanUpActivity) this.target;
                // Without the grant, a prompt overlay is shown in place of the clean-up, and the
                // remaining branches are skipped.
                if (!cleanUpActivity.application.isGranted()) {
                    ViewGroup cleanUpLayout = (ViewGroup) cleanUpActivity.findViewById(R.id.cleanup_activity_layout);
                    PromptView cleanUpPrompt = new PromptView(cleanUpActivity, (byte) 1);
                    cleanUpPrompt.configure(cleanUpActivity, cleanUpActivity.application);
                    // The observer gets the activity, the prompt and the layout holding it, so it
                    // can act on all three when the prompt reports back.
                    cleanUpPrompt.setObserver(new TaggedObserver(cleanUpActivity, cleanUpPrompt, cleanUpLayout, (byte) 29));
                    cleanUpLayout.addView(cleanUpPrompt);
                    cleanUpPrompt.show();
                    // Bars are recoloured with the background blended with the overlay colour so
                    // they match the dimmed screen behind the prompt.
                    cleanUpActivity.setBarColors(ColorHelper.blend(Theme.backgroundColor, Theme.overlayColor), Theme.navigationBarColor);
                    return;
                } else if (cleanUpActivity.hasSelectedItems()) {
                    // Sources are tried in order (contact, then group, then space); the first
                    // non-null one is cleaned up and the rest are ignored.
                    Contact contact = cleanUpActivity.conversationFile;
                    if (contact != null) {
                        cleanUpActivity.cleanUpService.cleanUp(contact, new CleanUpCallback(cleanUpActivity));
                        return;
                    }
                    ContactInfo group = cleanUpActivity.groupFile;
                    if (group != null) {
                        cleanUpActivity.cleanUpService.cleanUp(group, new CleanUpCallback(cleanUpActivity));
                        return;
                    }
                    Space space = cleanUpActivity.conversationObject;
                    if (space != null) {
                        cleanUpActivity.cleanUpService.cleanUp(space, new CleanUpCallback(cleanUpActivity));
                        return;
                    } else {
                        // None of the three sources is set, so a confirmation is shown with no
                        // argument instead.
                        cleanUpActivity.showConfirmation(null);
                        return;
                    }
                } else {
                    return;
                }
            case 7:
                CleanUpActivity expirationActivity = (CleanUpActivity) ((ActivityHolder) this.target).owner;
                int cleanUpCount = CleanUpActivity.instanceCount;
                ViewGroup expirationLayout = (ViewGroup) expirationActivity.findViewById(R.id.cleanup_activity_layout);
                // A new panel is built and added on every click of this action; each one goes into
                // the clean-up layout and gets its own expiration listener.
                ResizablePanel resizablePanel = new ResizablePanel(expirationActivity);
                resizablePanel.setOnCleanUpExpirationListener(new ExpirationListener(expirationActivity, expirationLayout, resizablePanel, (byte) 0));
                resizablePanel.setLocalCleanUpActivity(expirationActivity);
                expirationLayout.addView(resizablePanel);
                // The panel starts from the activity's current timer value, with its initialized
                // and animating flags cleared.
                resizablePanel.expiration = expirationActivity.timer;
                resizablePanel.initialized = false;
                resizablePanel.animating = false;
                // The global layout listener lets the panel react once its content view has been
                // laid out, since sizes are not known before that pass.
                resizablePanel.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(resizablePanel, (byte) 13));
                expirationActivity.setBarColors(ColorHelper.blend(Theme.backgroundColor, Theme.overlayColor), Theme.navigationBarColor);
                return;
            case 8:
                PhotoViewHolder contactHolder = (PhotoViewHolder) this.target;
                // Outside select mode the click on a photo does nothing.
                if (contactHolder.listener.isSelectMode()) {
                    contactHolder.toggleSelection();
                    return;
                }
                return;
            case 9:
                ((StyleColorAdapter) this.target).listener.onColorChanged();
                return;
            case 10:
                ContactCapabilitiesActivity contactCapabilitiesActivity = (ContactCapabilitiesActivity) this.target;
                int capabilitiesCount = ContactCapabilitiesActivity.instanceCount;
                // Invisible, the menu and overlay keep their layout space while hidden.
                contactCapabilitiesActivity.menuSelectValueView.setVisibility(View.INVISIBLE);
                contactCapabilitiesActivity.overlayView.setVisibility(View.INVISIBLE);
                contactCapabilitiesActivity.resetBarColors();
                return;
            case 11:
                ((ItemController) ((ItemUpdater) this.target).owner).onItemClick();
                return;
            case 12:
                ConversationAppearanceActivity conversationAppearanceActivity = (ConversationAppearanceActivity) this.target;
                int appearanceCount = ConversationAppearanceActivity.instanceCount;
                // With no pending changes the click does nothing; with changes, the save goes
                // either to the space service or back to the caller as a result.
                if (conversationAppearanceActivity.hasChanges) {
                    ServerConnection spaceEditor = (ServerConnection) conversationAppearanceActivity.appearanceSettings.properties;
                    // A space in use or appearance-only mode means the changes are saved through
                    // the service, and the activity stays open here.
                    if (conversationAppearanceActivity.space != null || conversationAppearanceActivity.onlyConversationAppearance) {
                        boolean updateBackground = conversationAppearanceActivity.colorChanged;
                        Bitmap darkBackground = null;
                        Bitmap background;
                        File backgroundFile;
                        // The light background bitmap and file are passed on only when
                        // colorChanged is set; otherwise both are null.
                        if (updateBackground) {
                            background = conversationAppearanceActivity.conversationBackgroundBitmap;
                            backgroundFile = conversationAppearanceActivity.conversationBackgroundFile;
                        } else {
                            background = null;
                            backgroundFile = null;
                        }
                        File darkBackgroundFile;
                        // The dark background bitmap and file are passed on only when imageChanged
                        // is set.
                        if (conversationAppearanceActivity.imageChanged) {
                            darkBackground = conversationAppearanceActivity.darkConversationBackgroundBitmap;
                            darkBackgroundFile = conversationAppearanceActivity.darkConversationBackgroundFile;
                        } else {
                            darkBackgroundFile = null;
                        }

                        ConversationPresenterHolder spaceService = conversationAppearanceActivity.spaceService;
                        ServerConnection appearanceSettings = (ServerConnection) conversationAppearanceActivity.appearanceSettings.properties;
                        boolean backgroundCleared = conversationAppearanceActivity.lightBackgroundRemoved;
                        boolean darkBackgroundCleared = conversationAppearanceActivity.darkBackgroundRemoved;
                        // All inputs are copied onto the service before its work flags are set,
                        // since beginUpdate and executeOperations run from these fields.
                        spaceService.settings = appearanceSettings;
                        spaceService.conversationBackground = background;
                        spaceService.conversationBackgroundFile = backgroundFile;
                        spaceService.darkConversationBackground = darkBackground;
                        spaceService.darkConversationBackgroundFile = darkBackgroundFile;
                        spaceService.conversationBackgroundCleared = backgroundCleared;
                        spaceService.darkConversationBackgroundCleared = darkBackgroundCleared;
                        // Each path sets one work bit and clears that bit and the bit above it in
                        // state: -49 is ~0x30, clearing 0x10 and 0x20; -13 is ~0x0C, clearing 0x4
                        // and 0x8; -769 is ~0x300, clearing 0x100 and 0x200.
                        if (background != null) {
                            spaceService.imageChanged = true;
                            spaceService.work |= 0x10;
                            spaceService.state &= -49;
                        } else if (darkBackground != null) {
                            spaceService.work |= 0x10;
                            spaceService.state &= -49;
                        } else {
                            // With no new image, the work bit depends on whether the service has a
                            // space: 4 with one, 256 without.
                            Space currentSpace = spaceService.space;
                            if (currentSpace != null) {
                                spaceService.work |= 4;
                                spaceService.state &= -13;
                            } else {
                                spaceService.work |= 256;
                                spaceService.state &= -769;
                            }
                        }
                        // beginUpdate must come first so executeOperations starts from the flags
                        // set above.
                        spaceService.beginUpdate();
                        spaceService.executeOperations();
                        return;
                    }
                    // Without a space or appearance-only mode, every colour is returned to the
                    // caller in one result intent and the activity finishes.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("org.evroren.device.android.twinme.Color", spaceEditor.color);
                    AppearanceSettings lightAppearance = conversationAppearanceActivity.appearanceSettings;
                    // Setting mode before the getters decides which palette they read: 2 gives the
                    // light values stored under the plain keys.
                    lightAppearance.mode = 2;
                    resultIntent.putExtra("ConversationBackgroundColor", lightAppearance.getBackgroundColor());
                    resultIntent.putExtra("ConversationBackgroundText", conversationAppearanceActivity.appearanceSettings.getBackgroundTextColor());
                    resultIntent.putExtra("MessageBackgroundColor", conversationAppearanceActivity.appearanceSettings.getMessageBackgroundColor());
                    resultIntent.putExtra("PeerMessageBackgroundColor", conversationAppearanceActivity.appearanceSettings.getPeerMessageBackgroundColor());
                    resultIntent.putExtra("MessageBorderColor", conversationAppearanceActivity.appearanceSettings.getMessageBorderColor());
                    resultIntent.putExtra("PeerMessageBorderColor", conversationAppearanceActivity.appearanceSettings.getPeerMessageBorderColor());
                    resultIntent.putExtra("MessageTextColor", conversationAppearanceActivity.appearanceSettings.getMessageTextColor());
                    resultIntent.putExtra("PeerMessageTextColor", conversationAppearanceActivity.appearanceSettings.getPeerMessageTextColor());
                    AppearanceSettings darkAppearance = conversationAppearanceActivity.appearanceSettings;
                    // Mode 3 switches the same getters to the dark palette, stored under keys with
                    // the Dark prefix; the settings object is left in mode 3 afterwards.
                    darkAppearance.mode = 3;
                    resultIntent.putExtra("DarkConversationBackgroundColor", darkAppearance.getBackgroundColor());
                    resultIntent.putExtra("DarkConversationBackgroundText", conversationAppearanceActivity.appearanceSettings.getBackgroundTextColor());
                    resultIntent.putExtra("DarkMessageBackgroundColor", conversationAppearanceActivity.appearanceSettings.getMessageBackgroundColor());
                    resultIntent.putExtra("DarkPeerMessageBackgroundColor", conversationAppearanceActivity.appearanceSettings.getPeerMessageBackgroundColor());
                    resultIntent.putExtra("DarkMessageBorderColor", conversationAppearanceActivity.appearanceSettings.getMessageBorderColor());
                    resultIntent.putExtra("DarkPeerMessageBorderColor", conversationAppearanceActivity.appearanceSettings.getPeerMessageBorderColor());
                    resultIntent.putExtra("DarkMessageTextColor", conversationAppearanceActivity.appearanceSettings.getMessageTextColor());
                    resultIntent.putExtra("DarkPeerMessageTextColor", conversationAppearanceActivity.appearanceSettings.getPeerMessageTextColor());
                    File file = conversationAppearanceActivity.conversationBackgroundFile;
                    // Image paths are sent only for files that exist; a missing file leaves its
                    // key absent rather than null.
                    if (file != null) {
                        resultIntent.putExtra("ConversationBackgroundImage", file.getAbsolutePath());
                    }
                    File darkFile = conversationAppearanceActivity.darkConversationBackgroundFile;
                    if (darkFile != null) {
                        resultIntent.putExtra("DarkConversationBackgroundImage", darkFile.getAbsolutePath());
                    }
                    // The caller receives the extras above only with this code.
                    conversationAppearanceActivity.setResult(Activity.RESULT_OK, resultIntent);
                    conversationAppearanceActivity.finish();
                    return;
                }
                return;
            case 13:
                ConversationAppearanceActivity resetActivity = ((AppearanceResetHolder) this.target).owner.activity;
                AppearanceSettings resetAppearance = resetActivity.appearanceSettings;
                // The colour goes back to the literal default before the overrides are dropped.
                resetAppearance.setColor("#FB1C5B");
                ServerConnection resetSettings = (ServerConnection) resetAppearance.properties;
                // Eighteen keys are removed, nine for light and nine for dark, so every
                // background, text, bubble and border override falls back to its default.
                resetSettings.removeProperty("ConversationBackgroundColor");
                resetSettings.removeProperty("ConversationBackgroundImage");
                resetSettings.removeProperty("ConversationBackgroundText");
                resetSettings.removeProperty("MessageBackgroundColor");
                resetSettings.removeProperty("PeerMessageBackgroundColor");
                resetSettings.removeProperty("MessageBorderColor");
                resetSettings.removeProperty("PeerMessageBorderColor");
                resetSettings.removeProperty("MessageTextColor");
                resetSettings.removeProperty("PeerMessageTextColor");
                resetSettings.removeProperty("DarkConversationBackgroundColor");
                resetSettings.removeProperty("DarkConversationBackgroundImage");
                resetSettings.removeProperty("DarkConversationBackgroundText");
                resetSettings.removeProperty("DarkMessageBackgroundColor");
                resetSettings.removeProperty("DarkPeerMessageBackgroundColor");
                resetSettings.removeProperty("DarkMessageBorderColor");
                resetSettings.removeProperty("DarkPeerMessageBorderColor");
                resetSettings.removeProperty("DarkMessageTextColor");
                resetSettings.removeProperty("DarkPeerMessageTextColor");
                // The view is redrawn from the cleared settings, and saving is enabled so the
                // reset can be committed.
                resetActivity.refreshView();
                resetActivity.enableSaveAction();
                return;
            case 14:
                ConversationFilesActivity conversationFilesActivity = (ConversationFilesActivity) this.target;
                int filesCount = ConversationFilesActivity.instanceCount;
                ArrayList selectedItems = conversationFilesActivity.selectedItems;
                // Each click flips select mode; both paths end with updateItems so the list
                // redraws in the new mode.
                if (conversationFilesActivity.selectMode) {
                    conversationFilesActivity.selectMode = false;
                    // Gone, the hidden action bar takes no space. The list margin is reset
                    // to 0 to match.
                    conversationFilesActivity.actionMenuView.setVisibility(View.GONE);
                    ((ViewGroup.MarginLayoutParams) conversationFilesActivity.listView.getLayoutParams()).bottomMargin = 0;
                    Menu menu = conversationFilesActivity.menu;
                    if (menu != null) {
                        ((TextView) menu.findItem(R.id.select_action).getActionView()).setText(conversationFilesActivity.getString(R.string.application_select));
                    }
                    int size = selectedItems.size();
                    int index = 0;
                    // Selection flags are cleared on each item before the list is emptied, so no
                    // item stays marked after it leaves the list.
                    while (index < size) {
                        ((ConversationItem) selectedItems.get(index)).selected = false;
                        index++;
                    }
                    selectedItems.clear();
                } else {
                    conversationFilesActivity.selectMode = true;
                    // Bar height is 128 dp plus the bottom inset, but the list margin is 128 dp
                    // alone; for example at density 2.0 with a 48 px inset the bar is 256 + 48 =
                    // 304 px and the margin is 256 px.
                    conversationFilesActivity.actionMenuView.getLayoutParams().height = ((int) (Theme.density * 128.0f)) + conversationFilesActivity.bottomInset;
                    conversationFilesActivity.actionMenuView.setVisibility(View.VISIBLE);
                    ((ViewGroup.MarginLayoutParams) conversationFilesActivity.listView.getLayoutParams()).bottomMargin = (int) (Theme.density * 128.0f);
                    Menu selectMenu = conversationFilesActivity.menu;
                    if (selectMenu != null) {
                        ((TextView) selectMenu.findItem(R.id.select_action).getActionView()).setText(conversationFilesActivity.getString(R.string.application_ok));
                    }
                    // The bar starts with the current count, which is normally zero since leaving
                    // select mode clears the list.
                    conversationFilesActivity.actionMenuView.setSelectedCount(selectedItems.size());
                }
                conversationFilesActivity.updateItems();
                return;
            case 15:
                ((ConversationNotificationsActivity) ((CapabilitiesAdapter) this.target).activity).saveSettings();
                return;
            case 16:
                ListAdapter2 listAdapter = (ListAdapter2) this.target;
                // The settings screen is reached through the adapter's holder and used as the
                // context for the launch.
                android.app.Activity conversationSettingsActivity = (android.app.Activity) ((SettingsHolder) listAdapter.settingsHolder).activity;
                int settingsCount = MessagesSettingsActivity.instanceCount;
                Intent appearanceIntent = new Intent();
                // Both extras are true, so the appearance screen opens for the default settings in
                // appearance-only mode, which makes its save branch write through its service
                // instead of returning a result.
                appearanceIntent.putExtra("org.evroren.device.android.twinme.OnlyConversationAppearance", true);
                appearanceIntent.putExtra("org.evroren.device.android.twinme.DefaultSpaceSettings", true);
                appearanceIntent.setClass(conversationSettingsActivity, ConversationAppearanceActivity.class);
                conversationSettingsActivity.startActivity(appearanceIntent);
                return;
            case 17:
                ((BindingHolder) ((ItemUpdater) this.target).owner).onItemClick();
                return;
            case 18:
                CreatePollActivity createPollActivity = (CreatePollActivity) this.target;
                int pollCount = CreatePollActivity.instanceCount;
                // When nothing can be saved, the click cancels: the result is RESULT_CANCELED
                // and carries no poll.
                if (!createPollActivity.canSave) {
                    createPollActivity.setResult(Activity.RESULT_CANCELED, new Intent());
                    createPollActivity.finish();
                    return;
                }
                // Only non-blank choices are kept; text is trimmed and each choice keeps its
                // entry's own index as its id.
                ArrayList choices = new ArrayList();
                ArrayList<PollOption> entries = createPollActivity.choices;
                int choiceCount = entries.size();
                int choiceIndex = 0;
                // For example, entries indexed 0, 1 and 2 with texts "A", "  " and " B" give
                // choices (0, "A") and (2, "B"), so ids can have gaps.
                while (choiceIndex < choiceCount) {
                    PollOption entry = entries.get(choiceIndex);
                    int choiceId = entry.index;
                    String trim = entry.text.trim();
                    if (!trim.isEmpty()) {
                        choices.add(new Choice(choiceId, trim));
                    }
                    choiceIndex++;
                }
                // The poll joins the screen's settings and title with the filtered choices; a
                // title is not checked here.
                PollInfo pollInfo = new PollInfo(createPollActivity.pollSettings, createPollActivity.title, choices);
                Intent pollIntent = new Intent();
                pollIntent.putExtra("org.evroren.device.android.twinme.PollInfo", pollInfo);
                // The poll is carried as a single extra.
                createPollActivity.setResult(Activity.RESULT_OK, pollIntent);
                createPollActivity.finish();
                return;
            case 19:
                CreatePollActivity pollActivity = (CreatePollActivity) ((ConversationPresenterHolder) this.target).activity;
                // The work is posted to the root view's message queue, so it runs after this click
                // handler has returned.
                pollActivity.rootView.post(new TaggedRunnable(pollActivity, (byte) 14));
                return;
            case 20:
                CapabilitiesAdapter debugAdapter = (CapabilitiesAdapter) this.target;
                ((SettingsAdvancedActivity) debugAdapter.activity).getClass();
                // Each of the sixteen options is reset and saved in turn, so every reset is stored
                // even if a later one fails.
                AppSettings.DEBUG_OPTION_1.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_2.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_3.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_4.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_5.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_6.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_7.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_8.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_9.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_10.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_11.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_12.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_13.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_14.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_15.reset(true);
                SettingsStore.save();
                AppSettings.DEBUG_OPTION_16.reset(true);
                SettingsStore.save();
                // Rows from position 1 on are refreshed, leaving row 0 as it was; with 17 items,
                // rows 1 through 16 are rebound.
                debugAdapter.notifyItemRangeChanged(1, ((ArrayList) debugAdapter.items).size() - 1);
                return;
            case 21:
                DeleteAccountActivity deleteAccountActivity = (DeleteAccountActivity) this.target;
                int deleteCount = DeleteAccountActivity.instanceCount;
                // The click only closes the screen, with no result set.
                deleteAccountActivity.finish();
                return;
            case 22:
                ExportActivity exportActivity = (ExportActivity) this.target;
                // Without the grant, a prompt overlay is shown the same way as on the clean-up
                // screen, and no export work starts.
                if (!exportActivity.application.isGranted()) {
                    ViewGroup exportLayout = (ViewGroup) exportActivity.findViewById(R.id.export_activity_layout);
                    PromptView exportPrompt = new PromptView(exportActivity, (byte) 1);
                    exportPrompt.configure(exportActivity, exportActivity.application);
                    exportPrompt.setObserver(new TaggedObserver(exportActivity, exportPrompt, exportLayout, (byte) 9));
                    exportLayout.addView(exportPrompt);
                    exportPrompt.show();
                    exportActivity.setBarColors(ColorHelper.blend(Theme.backgroundColor, Theme.overlayColor), Theme.navigationBarColor);
                    return;
                } else if (exportActivity.exportState == ExportState.EXPORT_EXPORTING) {
                    Intent cancelIntent = new Intent(exportActivity, ExportService.class);
                    // Setting the package keeps the intent inside this app.
                    cancelIntent.setPackage(exportActivity.getPackageName());
                    cancelIntent.setAction("org.evroren.device.android.twinme.CANCEL_EXPORT");
                    exportActivity.startService(cancelIntent);
                    exportActivity.finish();
                    return;
                } else if (exportActivity.canStart()) {
                    // The system document picker asks where to create the file, with the suggested
                    // name as its title; any MIME type is allowed and the target must be openable.
                    Intent documentIntent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    documentIntent.putExtra("android.intent.extra.TITLE", exportActivity.fileName);
                    documentIntent.setType("*/*");
                    documentIntent.addCategory("android.intent.category.OPENABLE");
                    // The initial location extra is only supported from API 26, so older devices
                    // open the picker at its default place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        documentIntent.putExtra("android.provider.extra.INITIAL_URI", exportActivity.application.getInitialUri());
                    }
                    // Request code 1 marks the picker's result when it comes back to
                    // onActivityResult.
                    exportActivity.startActivityForResult(documentIntent, 1);
                    return;
                } else {
                    return;
                }
            case 23:
                FeedbackActivity feedbackActivity = (FeedbackActivity) this.target;
                int feedbackCount = FeedbackActivity.instanceCount;
                // The advanced settings screen opens on top, and the feedback screen stays on the
                // back stack.
                feedbackActivity.startActivity(new Intent(feedbackActivity, SettingsAdvancedActivity.class));
                return;
            case 24:
                VideoViewHolder videoViewHolder = (VideoViewHolder) this.target;
                ImageView playPauseView = videoViewHolder.playPauseImage;
                MediaPlayer mediaPlayer = videoViewHolder.player;
                // No player, or one not yet prepared, makes the click do nothing.
                if (mediaPlayer == null || !videoViewHolder.prepared) {
                    return;
                }
                // A playing video is paused, the icon switches back to play and ready is cleared.
                if (mediaPlayer.isPlaying()) {
                    videoViewHolder.player.pause();
                    playPauseView.setImageResource(R.drawable.audio_item_player_play);
                    videoViewHolder.ready = false;
                    return;
                }
                videoViewHolder.player.start();
                playPauseView.setImageResource(R.drawable.audio_item_player_pause);
                // Duration and position come in milliseconds and are cut down to whole seconds for
                // display; 95500 ms shows as 95 seconds formatted with "mm:ss".
                videoViewHolder.duration = videoViewHolder.player.getDuration();
                videoViewHolder.currentPosition = videoViewHolder.player.getCurrentPosition();
                int durationSeconds = (int) (videoViewHolder.duration / 1000.0d);
                videoViewHolder.durationView.setText(ClipboardHelper.formatTime(durationSeconds, "mm:ss"));
                // Seeking to the position just read keeps the player and the counter text in step.
                videoViewHolder.player.seekTo((int) videoViewHolder.currentPosition);
                videoViewHolder.ready = true;
                int positionSeconds = (int) (videoViewHolder.currentPosition / 1000.0d);
                videoViewHolder.counterView.setText(ClipboardHelper.formatTime(positionSeconds, "mm:ss"));
                // The progress updater is scheduled with a delay of half the position in seconds
                // divided by the measured ratio; at position 0 the delay is 0, so the first update
                // runs at once.
                videoViewHolder.handler.postDelayed(videoViewHolder.progressUpdater, (long) ((((float) positionSeconds) * 0.5f) / MeasureHelper.computeRatio(Theme.screenWidth, 60.0f, 2.0f, Theme.margin)));
                return;
            case 25:
                MemberViewHolder memberViewHolder = (MemberViewHolder) this.target;
                GroupMemberAdapter memberAdapter = memberViewHolder.adapter;
                BadgeAwareAvatar member = memberViewHolder.member;
                GroupMemberActivity groupMemberActivity = memberAdapter.activity;
                // The member's state and whether this user can remove members decide which options
                // the menu offers.
                groupMemberActivity.showMenuView(member, memberAdapter.getMemberState(member), groupMemberActivity.canRemoveMembers);
                return;
            case 26:
                InvitationCodeActivity invitationCodeActivity = (InvitationCodeActivity) this.target;
                int invitationCount = InvitationCodeActivity.instanceCount;
                // The success dialog is shown straight away with its flag set to true.
                invitationCodeActivity.showSuccessDialog(true);
                return;
            case 27:
                InvitationCodeActivity codeActivity = (InvitationCodeActivity) ((SettingsHolder) ((ItemUpdater) this.target).owner).activity;
                int codeCount = InvitationCodeActivity.instanceCount;
                // The overlay and loading indicator cover the screen until the code request
                // finishes.
                codeActivity.mOverlayView.setVisibility(View.VISIBLE);
                codeActivity.loadingIndicator.setVisibility(View.VISIBLE);
                codeActivity.setBarColors(ColorHelper.blend(Theme.backgroundColor, Theme.overlayColor), Theme.navigationBarColor);
                InvitationCodeService invitationCodeService = codeActivity.mPresenter;
                boolean granted = codeActivity.application.isGranted();
                invitationCodeService.getClass();
                // Granted users get a usage limit of 10, others 5; validity is set to 24 in every
                // case.
                invitationCodeService.usageLimit = granted ? 10 : 5;
                invitationCodeService.validityPeriod = 24;
                // Bit 0x40000 is requested, and ~0xc0000 clears both 0x40000 and 0x80000 from
                // state so the request runs again.
                invitationCodeService.required |= 0x40000;
                invitationCodeService.state &= ~0xc0000;
                invitationCodeService.startOperation();
                return;
            case 28:
                PhotoViewHolder invitationHolder = (InvitationItemHolder) this.target;
                // Invitation rows act like photo rows: outside select mode the click does nothing.
                if (invitationHolder.listener.isSelectMode()) {
                    invitationHolder.toggleSelection();
                    return;
                }
                return;
            default:
                // Any action code outside 0 to 28 lands here, so the target must be a conversation
                // item holder.
                PhotoViewHolder itemHolder = (ConversationItemHolder) this.target;
                // In select mode the click only toggles selection and never opens the
                // conversation.
                if (itemHolder.listener.isSelectMode()) {
                    itemHolder.toggleSelection();
                    return;
                }
                ConversationItem item = itemHolder.item;
                ConversationServiceImpl conversationService = item.activity.app.core.conversationService;
                UUID uuid = item.groupId;
                // The group is looked up by the item's group id in the conversation service's
                // group context.
                GroupDescriptor groupDescriptor = conversationService.groupContext.findGroup(uuid);
                // Only a joined group opens its conversation; an unknown group or one in any other
                // state makes the click do nothing.
                if (groupDescriptor != null && groupDescriptor.getState() == GroupDescriptor.JOINED) {
                    item.activity.startActivityWithId(ConversationActivity.class, "org.evroren.device.android.twinme.GroupId", groupDescriptor.group.getId());
                    return;
                } else {
                    return;
                }
        }
    }
}
