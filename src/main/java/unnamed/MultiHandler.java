/*
 * MultiHandler is one class that plays many unrelated roles, chosen by the kind byte each
 * constructor sets, and the three Object slots subject, holder and owner are cast to different
 * types for each role. The roles include an atomic file with ".new" and ".bak" siblings, a
 * registry of class-pair loader factories with a recursion guard, a map of reference-tracked
 * entries with a ReferenceQueue, startup-initializer discovery with cycle detection,
 * constraint-layout measuring helpers, a context builder, and an image-asset map. Most kinds,
 * though, are dialog observers: subject is the dialog view, holder its parent layout, and owner
 * the activity or fragment that shows it. Every method casts the slots for its own role, so
 * calling it on an instance built for another kind fails with a ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.startup.Initializer;
import com.google.android.datatransport.Priority;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import mobi.skred.app.R;

import org.evroren.twinme.services.BackupService;
import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationActivity;
import org.evroren.twinme.ui.backupActivity.BackupActivity;
import org.evroren.twinme.ui.backupActivity.BackupsActivity;
import org.evroren.twinme.ui.backupActivity.SuccessBackupActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;
import org.evroren.twinme.ui.contacts.AuthentifiedRelationActivity;
import org.evroren.twinme.ui.contacts.SuccessAuthentifiedRelationView;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import org.evroren.twinme.ui.AddProfileActivity;
import org.evroren.twinme.ui.rooms.AdminRoomActivity;

public final class MultiHandler implements ConfirmObserver, InfoObserver, MenuObserver, CallActionCallbacks {
    /**
     * The single startup instance is created lazily by getInstance; volatile makes the
     * double-checked locking there see a fully constructed object.
     */
    public static volatile MultiHandler instance;
    /**
     * Monitor for the slow path of getInstance, so that concurrent first calls build only one
     * instance.
     */
    public static final Object instanceLock = new Object();
    /**
     * Static lock, so setAssetBitmap writes from every instance are serialized together, not per
     * instance.
     */
    public static final Object bitmapLock = new Object();
    /**
     * Returned by findLoader when no entry was built only because every match was already
     * mid-build further up the call stack.
     */
    public static final StubLoader emptyLoader = new StubLoader((byte) 2);
    // Selects which role this instance plays; the meaning of the three slots below depends on it.
    public final byte kind;
    /**
     * Role-dependent slot, for example the base file, the factory registry list, the entry map,
     * the dialog view or the backend name.
     */
    public Object subject;
    /**
     * Role-dependent slot, for example the ".new" file, the recursion-guard set, the
     * ReferenceQueue, the dialog's parent layout or the extras bytes.
     */
    public Object holder;
    /**
     * Role-dependent slot, for example the ".bak" file, the application Context, the
     * WidgetContainer, the priority or the owning activity or fragment.
     */
    public Object owner;

    /**
     * Atomic-file role, kind 14. Given "a/data.xml", the slots become "a/data.xml",
     * "a/data.xml.new" and "a/data.xml.bak".
     */
    public MultiHandler(File baseFile) {
        kind = 14;
        this.subject = baseFile;
        holder = new File(baseFile.getPath() + ".new");
        owner = new File(baseFile.getPath() + ".bak");
    }

    /**
     * A directory sitting at the target would block the rename, so it is deleted first. Both
     * failures are only logged, never thrown, so callers cannot tell whether the move happened.
     */
    public static void replaceFile(File upstream, File downstream) {
        if (downstream.isDirectory() && !downstream.delete()) {
            Log.e("AtomicFile", "Failed to delete file which is a directory " + downstream);
        }
        if (!upstream.renameTo(downstream)) Log.e("AtomicFile", "Failed to rename " + upstream + " to " + downstream);
    }

    /**
     * Double-checked locking on instanceLock. The Context only matters on the very first call;
     * later calls return the existing instance and ignore their argument.
     */
    public static MultiHandler getInstance(Context owner) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new MultiHandler(owner);
                }
            }
        }

        return instance;
    }

    private void noOp() {
    }

    private void noOpAlt() {
    }

    /**
     * Non-null names go into subject for buildContext. A null name goes to the helper that throws,
     * and subject keeps its old value.
     */
    public void setBackendName(String backendName) {
        if (backendName != null) {
            this.subject = backendName;
            return;
        }
        MultiRoleHelper.throwNullPointer("Null backendName");
    }

    /**
     * Stashes the container's saved width and height, zeroes them while the new size x2 by y2 is
     * set, then puts them back clamped so a negative value becomes 0 (−5 is restored as 0, 40
     * stays 40). Finally the measuring container in owner gets the optimization level and is
     * re-applied.
     */
    public void applyLayout(WidgetContainer container, int optimizationLevel, int x2, int y2) {
        int availableHeight = container.savedWidth;
        int availableWidth = container.savedHeight;
        container.savedWidth = 0;
        container.savedHeight = 0;
        container.setWidth(x2);
        container.setHeight(y2);
        if (availableHeight < 0) {
            container.savedWidth = 0;
        } else {
            container.savedWidth = availableHeight;
        }
        if (availableWidth < 0) {
            container.savedHeight = 0;
        } else {
            container.savedHeight = availableWidth;
        }
        // In the kind 21 role, owner is the WidgetContainer passed to the constructor.
        WidgetContainer measurer = (WidgetContainer) this.owner;
        measurer.gravity = optimizationLevel;
        measurer.apply();
    }

    /**
     * Writes always go to the ".new" file. If a ".bak" is still present, it is first renamed back
     * over the base file, so the base file again holds the last complete copy before a new write
     * begins.
     */
    public FileOutputStream openOutputStream() throws IOException {
        File file1 = (File) this.holder;
        File file2 = (File) this.owner;
        if (file2.exists()) {
            MultiHandler.replaceFile(file2, (File) this.subject);
        }
        // The first open fails when the parent directory is missing. In that case the directories
        // are created and the open is retried once, and a second failure becomes an IOException
        // that wraps the cause.
        try {
            return new FileOutputStream(file1);
        } catch (FileNotFoundException firstError) {
            File file3 = file1.getParentFile();
            if (file3.mkdirs()) {
                try {
                    return new FileOutputStream(file1);
                } catch (FileNotFoundException secondError) {
                    throw new IOException("Failed to create new file " + file1, secondError);
                }
            }
            // Reached only when mkdirs reports failure; the null return is reached only if the
            // helper returns instead of throwing.
            MediaExtractorsFactory.fail(file1, "Failed to create directory for ");
            return null;
        }
    }

    /**
     * Rebuilds subject as the list of children whose horizontal or vertical dimension style is 3.
     * The list is cleared first, so repeated calls never hold duplicates. The container's wrap
     * state is then marked dirty so it is recomputed.
     */
    public void collectWrapContent(WidgetContainer container) {
        ArrayList constraintWidgetList = (ArrayList) this.subject;
        constraintWidgetList.clear();
        int N = container.children.size();
        for (int i = 0; i < N; ++i) {
            ConstraintNode widget = (ConstraintNode) container.children.get(i);
            // A child is skipped only when neither of its dimensions uses style 3.
            if (widget.dimensions[0] != 3 && widget.dimensions[1] != 3) {
                continue;
            }
            constraintWidgetList.add(widget);
        }
        container.wrapState.dirty = true;
    }

    /**
     * Confirm-button handler, dispatched on kind. Any kind not listed falls into default, which
     * treats owner as a CleanUpActivity and subject as an UpgradeView.
     */
    @Override
    public void onConfirmClick() {
        switch (kind) {
            case 3:
                {
                    // Kind 3 copies the pending value into the panel, marks bit 0x1000 as changed,
                    // clears bits 0x1000 and 0x2000 in flags, and applies the panel before the
                    // dialog is dismissed.
                    ScreenHost host = (ScreenHost) this.owner;
                    StatePanel panel = host.panel;
                    panel.value = host.pendingValue;
                    panel.changedFlags |= 0x1000;
                    panel.flags &= ~0x3000;
                    panel.apply();
                    ((ConfirmView) subject).dismiss();
                    return;
                }
            case 4:
                ((AlertView) subject).dismiss();
                return;
            case 5:
                ((InfoView) subject).dismiss();
                return;
            case 7:
                {
                    // Kind 7 points the progress panel's listener back at this handler through a
                    // PanelCallback, switches it to mode 4, clears its message and bits 0x4 and
                    // 0x8, and refreshes it before starting it.
                    ProgressPanel panel = ((AddContactActivity) this.owner).progressPanel;
                    panel.listener = new PanelCallback(this, (byte) 10);
                    panel.mode = 4;
                    panel.message = null;
                    panel.flags &= ~0xc;
                    panel.refresh();
                    panel.start();
                    ((ConfirmView) subject).dismiss();
                    return;
                }
            case 8:
                ((SuccessAuthentifiedRelationView) subject).dismiss();
                ((AddContactActivity) this.owner).finish();
                return;
            case 10:
                ((AlertView) subject).dismiss();
                return;
            case 11:
                ((OptionView) subject).dismiss();
                return;
            case 12:
                ((ChoiceView) subject).dismiss();
                return;
            case 15:
                ((OptionView) subject).dismiss();
                return;
            case 16:
                ((SuccessAuthentifiedRelationView) subject).dismiss();
                return;
            case 18:
                {
                    // Opens the success screen with the backup path and the password words, then
                    // finishes this activity so that Back does not return to it.
                    BackupActivity activity = (BackupActivity) this.owner;
                    Intent intent = new Intent();
                    intent.setClass(activity, SuccessBackupActivity.class);
                    intent.putExtra("backupFilePath", activity.backupFilePath);
                    intent.putExtra("passwordWords", activity.getPasswordWords());
                    activity.startActivity(intent);
                    activity.finish();
                    return;
                }
            case 19:
                {
                    // The restore runs once, when the close ends confirmed.
                    ((AlertView) subject).dismiss();
                    return;
                }
            case 20:
                {
                    ((OptionView) subject).dismiss();
                    BackupsActivity activity = (BackupsActivity) this.owner;
                    // Reloads only after the dialog is dismissed.
                    activity.reloadBackups();
                    return;
                }
            case 23:
                ((AlertView) subject).dismiss();
                return;
            case 24:
                {
                    Intent intent = new Intent();
                    // The target class is resolved against the fragment's activity, but the launch
                    // goes through the fragment.
                    BaseFragment fragment = (CallsFragment) this.owner;
                    intent.setClass(fragment.activity, InAppSubscriptionActivity.class);
                    fragment.startActivity(intent);
                    ((UpgradeView) subject).dismiss();
                    return;
                }
            case 25:
                {
                    // Marks the list as reset and disables the reset menu item when a menu exists.
                    // Each call is then deleted through the call service, walking the list by
                    // index from 0, before the dialog is dismissed.
                    CallsFragment fragment = (CallsFragment) this.owner;
                    ArrayList calls = fragment.calls;
                    fragment.callsReset = true;
                    Menu menu = fragment.menu;
                    int i = 0;
                    if (menu != null) {
                        BaseFragment.setMenuItemEnabled(menu.findItem(R.id.reset_calls_action), false);
                    }
                    for (; i < calls.size(); i++) {
                        CallItem call = (CallItem) calls.get(i);
                        fragment.callService.deleteCall(call);
                    }
                    ((ChoiceView) subject).dismiss();
                    return;
                }
            case 26:
                ((FeatureView) subject).dismiss();
                return;
            case 27:
                ((CallDialog) subject).dismiss();
                return;
            default:
                {
                    Intent intent = new Intent();
                    CleanUpActivity activity = (CleanUpActivity) this.owner;
                    intent.setClass(activity.getApplicationContext(), InAppSubscriptionActivity.class);
                    activity.startActivity(intent);
                    ((UpgradeView) subject).dismiss();
                    return;
                }
        }
    }

    /**
     * Cancel-button handler. Most kinds only dismiss their view; kinds 15, 18, 20 and 26 also
     * change a preference or start a service, as below.
     */
    @Override
    public void onCancelClick() {
        switch (kind) {
            case 3:
                ((ConfirmView) subject).dismiss();
                return;
            case 4:
                ((AlertView) subject).dismiss();
                return;
            case 7:
                ((ConfirmView) subject).dismiss();
                return;
            case 8:
                ((SuccessAuthentifiedRelationView) subject).dismiss();
                return;
            case 10:
                ((AlertView) subject).dismiss();
                return;
            case 11:
                ((OptionView) subject).dismiss();
                return;
            case 12:
                ((ChoiceView) subject).dismiss();
                return;
            case 15:
                ((AuthentifiedRelationActivity) this.owner).preferences.setOption(1, false);
                ((OptionView) subject).dismiss();
                return;
            case 16:
                ((SuccessAuthentifiedRelationView) subject).dismiss();
                return;
            case 18:
                {
                    ((ChoiceView) subject).dismiss();
                    // Kind 18 asks BackupService to stop the running backup through an explicit
                    // intent that carries the cancel action.
                    Context context = (BackupActivity) this.owner;
                    Intent intent = new Intent();
                    intent.setClass(context, BackupService.class);
                    intent.setAction("org.evroren.device.android.twinme.CANCEL_BACKUP");
                    context.startService(intent);
                    return;
                }
            case 19:
                ((AlertView) subject).dismiss();
                return;
            case 20:
                {
                    ((OptionView) subject).dismiss();
                    BackupsActivity activity = (BackupsActivity) this.owner;
                    // Option 12 is turned off and the list is reloaded after the dialog is
                    // dismissed.
                    activity.preferences.setOption(12, false);
                    activity.reloadBackups();
                    return;
                }
            case 23:
                ((AlertView) subject).dismiss();
                return;
            case 24:
                ((UpgradeView) subject).dismiss();
                return;
            case 25:
                ((ChoiceView) subject).dismiss();
                return;
            case 26:
                {
                    ((FeatureView) subject).dismiss();
                    // When the fragment has no activity, the dialog is dismissed but option 10 is
                    // left unchanged.
                    TwinmeActivity activity = ((CallsFragment) this.owner).activity;
                    if (activity != null) {
                        activity.preferences.setOption(10, false);
                    }
                    return;
                }
            case 27:
                ((CallDialog) subject).dismiss();
                return;
            default:
                ((UpgradeView) subject).dismiss();
                return;
        }
    }

    /**
     * Synchronized with the other entry-map methods. The new entry is tied to the ReferenceQueue
     * in holder. A replaced entry has its resource nulled and is cleared, so a later
     * onEntryReleased for it finds no resource and hands nothing back.
     */
    public synchronized void putEntry(CacheKey key, LoadRequest request) {
        LoaderEntry entry = new LoaderEntry(key, request, (ReferenceQueue) this.holder);
        LoaderEntry old = (LoaderEntry) ((HashMap) this.subject).put(key, entry);
        if (old != null) {
            old.resource = null;
            old.clear();
        }
    }

    /**
     * Dismiss handler. Each kind only dismisses its own view type, and default assumes an
     * UpgradeView.
     */
    @Override
    public void onDismissClick() {
        switch (kind) {
            case 3:
                ((ConfirmView) subject).dismiss();
                return;
            case 4:
                ((AlertView) subject).dismiss();
                return;
            case 5:
                ((InfoView) subject).dismiss();
                return;
            case 7:
                ((ConfirmView) subject).dismiss();
                return;
            case 8:
                ((SuccessAuthentifiedRelationView) subject).dismiss();
                return;
            case 10:
                ((AlertView) subject).dismiss();
                return;
            case 11:
                ((OptionView) subject).dismiss();
                return;
            case 12:
                ((ChoiceView) subject).dismiss();
                return;
            case 15:
                ((OptionView) subject).dismiss();
                return;
            case 16:
                ((SuccessAuthentifiedRelationView) subject).dismiss();
                return;
            case 18:
                ((ChoiceView) subject).dismiss();
                return;
            case 19:
                ((AlertView) subject).dismiss();
                return;
            case 20:
                ((OptionView) subject).dismiss();
                return;
            case 23:
                ((AlertView) subject).dismiss();
                return;
            case 24:
                ((UpgradeView) subject).dismiss();
                return;
            case 25:
                ((ChoiceView) subject).dismiss();
                return;
            case 26:
                ((FeatureView) subject).dismiss();
                return;
            case 27:
                ((CallDialog) subject).dismiss();
                return;
            default:
                ((UpgradeView) subject).dismiss();
                return;
        }
    }

    /**
     * Runs after the menu's close animation. The menu is removed from its parent first; kind 9
     * then hides the profile screen's overlay, and every other kind is treated as the room admin
     * screen and shows the default message.
     */
    @Override
    public void onMenuCloseAnimationEnd() {
        switch (kind) {
            case 9:
                ((ViewGroup) holder).removeView((MenuView) subject);
                ((AddProfileActivity) this.owner).hideOverlay();
                return;
            default:
                {
                    ((ViewGroup) holder).removeView((MenuView) subject);
                    TwinmeActivity activity = (AdminRoomActivity) this.owner;
                    activity.showMessage(MessageIds.defaultMessageId);
                    return;
                }
        }
    }

    @Override
    public void onInfoCloseAnimationEnd() {
        ((ViewGroup) holder).removeView((InfoView) subject);
        // overlayShown is cleared before the overlay is hidden and the views refreshed, so the
        // refresh sees the overlay as gone.
        AccountMigrationActivity activity = (AccountMigrationActivity) this.owner;
        activity.overlayShown = false;
        activity.hideOverlay();
        activity.refreshViews();
    }

    /**
     * Appends at the end, so earlier registrations are matched first by findLoader, findLoaders
     * and getRegisteredDataClasses. prependUriLoader instead inserts at the front.
     */
    public synchronized void registerLoader(Class dataClass, Class resourceClass, ComponentRegistrar2 loaderFactory) {
        ClassFactoryBinding binding = new ClassFactoryBinding(dataClass, resourceClass, loaderFactory);
        ArrayList factoryRegistry = (ArrayList) this.subject;
        factoryRegistry.add(factoryRegistry.size(), binding);
    }

    /**
     * The primary action dismisses the menu and opens the picker with (true, false); the secondary
     * action uses (false, true).
     */
    @Override
    public void onPrimaryActionClick() {
        switch (kind) {
            case 9:
                ((MenuView) subject).dismiss();
                ((AddProfileActivity) owner).imagePicker.openPicker(true, false);
                return;
            default:
                ((MenuView) subject).dismiss();
                ((AdminRoomActivity) owner).photoPicker.openPicker(true, false);
                return;
        }
    }

    /**
     * subject (backend name) and owner (priority) are required, while holder (the extras bytes)
     * may stay null. With both required values missing, the message reads "Missing required
     * properties: backendName priority".
     */
    public RequestRef buildContext() {
        String missing;
        if (subject == null) {
            missing = " backendName";
        } else {
            missing = "";
        }
        if (owner == null) {
            missing = missing.concat(" priority");
        }
        if (missing.isEmpty()) {
            return new RequestRef((String) subject, (byte[]) holder, (Priority) owner);
        }
        MultiModeAdapter.throwIllegalState("Missing required properties:".concat(missing));
        return null;
    }

    // Builds a loader for the model/data pair; several matches are wrapped into one adapter.
    public synchronized ModelLoader findLoader(Class resourceClass, Class dataClass) {
        // holder is the recursion guard. factory.build(this) may call back into findLoader or
        // findLoaders, and entries that are mid-build are skipped instead of being rebuilt
        // forever.
        HashSet loadersAlreadyUsedInBuild = (HashSet) this.holder;
        try {
            ArrayList loaders = new ArrayList<>();
            ArrayList factoryRegistry = (ArrayList) this.subject;
            int size = factoryRegistry.size();
            boolean alreadyUsed = false;
            int index = 0;
            while (index < size) {
                ClassFactoryBinding entry = (ClassFactoryBinding) factoryRegistry.get(index);
                index++;
                // A skipped entry is remembered, so that an empty result returns emptyLoader
                // instead of throwing.
                if (loadersAlreadyUsedInBuild.contains(entry)) {
                    alreadyUsed = true;
                    continue;
                }
                // An entry matches only when its serviceClass accepts the model type and its
                // implClass accepts the data type.
                if (entry.serviceClass.isAssignableFrom(resourceClass) && entry.implClass.isAssignableFrom(dataClass)) {
                    // The entry stays in the guard set only for the duration of its own build, so
                    // sibling lookups after it can still use it.
                    loadersAlreadyUsedInBuild.add(entry);
                    loaders.add(entry.factory.build(this));
                    loadersAlreadyUsedInBuild.remove(entry);
                }
            }
            // Two or more matches are wrapped into one CombinedModelLoader; exactly one is
            // returned as it is.
            if (loaders.size() > 1) {
                return new CombinedModelLoader(loaders);
            }
            if (loaders.size() == 1) {
                return (ModelLoader) loaders.get(0);
            }
            if (!alreadyUsed) {
                throw new NoLoaderFoundException("Failed to find any ModelLoaders for model: " + resourceClass + " and data: " + dataClass);
            }
            return emptyLoader;
        } catch (Throwable throwable) {
            // A failing build leaves its entry in the guard set, so the set is emptied before
            // rethrowing; otherwise later lookups would skip that entry for good.
            loadersAlreadyUsedInBuild.clear();
            throw throwable;
        }
    }

    /**
     * Builds every entry whose serviceClass accepts dataClass, with the same recursion guard as
     * findLoader. It returns an empty list rather than throwing when nothing matches.
     */
    public synchronized ArrayList findLoaders(Class dataClass) {
        HashSet loadersAlreadyUsedInBuild = (HashSet) this.holder;
        try {
            ArrayList loaders = new ArrayList<>();
            ArrayList factoryRegistry = (ArrayList) this.subject;
            int size = factoryRegistry.size();
            int index = 0;
            while (index < size) {
                ClassFactoryBinding entry = (ClassFactoryBinding) factoryRegistry.get(index);
                index++;
                if (loadersAlreadyUsedInBuild.contains(entry) || !entry.serviceClass.isAssignableFrom(dataClass)) continue;
                loadersAlreadyUsedInBuild.add(entry);
                loaders.add(entry.factory.build(this));
                loadersAlreadyUsedInBuild.remove(entry);
            }
            return loaders;
        } catch (Throwable throwable) {
            loadersAlreadyUsedInBuild.clear();
            throw throwable;
        }
    }

    /**
     * The map removal and the read of the resource happen under the lock. The listener is called
     * outside it, so the callback can reach back into this object without holding its monitor.
     * Entries that are not cacheable, or whose resource was nulled by putEntry, are only removed.
     */
    public void onEntryReleased(LoaderEntry entry) {
        HeldResource resource;
        synchronized (this) {
            ((HashMap) this.subject).remove(entry.key);
            if (!entry.cacheable || (resource = entry.resource) == null) return;
        }
        // The resource is handed back to owner wrapped in a fresh request with the same key, so
        // the listener can store it again.
        LoadRequest newRequest = new LoadRequest(resource, true, false, entry.key, (ReleaseListener) this.owner);
        ((ReleaseListener) this.owner).onResourceReleased(entry.key, newRequest);
    }

    /**
     * A null bundle does nothing. Otherwise every entry whose value equals the startup marker
     * string names a class, and only Initializer subclasses are kept.
     */
    public void discoverModules(Bundle metaData) {
        // holder collects the discovered classes across calls, subject caches the created
        // instances, and the marker value comes from the androidx_startup string resource.
        HashSet knownComponents = (HashSet) this.holder;
        String nameKey = ((Context) this.owner).getString(R.string.androidx_startup);
        if (metaData != null) {
            try {
                HashSet implementations = new HashSet<>();
                for (String key : metaData.keySet()) {
                    if (!nameKey.equals(metaData.getString(key, null))) {
                        continue;
                    }
                    // A listed name that cannot be loaded turns the whole scan into an
                    // AppRuntimeException.
                    Class clazz = Class.forName(key);
                    if (Initializer.class.isAssignableFrom(clazz)) {
                        knownComponents.add(clazz);
                    }
                }
                // Every discovered component is initialized with one shared visited set, so
                // dependencies reached from several roots are detected as shared and created only
                // once through the cache.
                for (Class component : (HashSet<Class>) knownComponents) {
                    this.initializeComponent(component, implementations);
                }
            } catch (ClassNotFoundException e) {
                throw new AppRuntimeException(e);
            }
        }
    }

    /**
     * Depth-first creation: the visited set holds the components on the current path, and the
     * subject map caches finished results, so each component is created at most once per instance
     * and only after its dependencies. For example, if A depends on B and B on A, then A enters
     * the set, B enters it, B finds A already there and the cycle exception is raised, wrapped in
     * AppRuntimeException by A's catch.
     */
    public Object initializeComponent(Class component, HashSet alreadyVisitedComponents) {
        HashMap componentInstanceMap = (HashMap) this.subject;
        boolean traceEnabled = ActionBarBase.isTraceEnabled();
        Object result;
        try {
            if (traceEnabled) {
                ActionBarBase.beginTraceSection(component.getSimpleName());
            }
            // Only a component already on the current path counts as a cycle; finished ones are
            // served from the cache below.
            if (alreadyVisitedComponents.contains(component)) {
                throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", new Object[]{component.getName()}));
            }

            if (!componentInstanceMap.containsKey(component)) {
                alreadyVisitedComponents.add(component);
                try {
                    Initializer componentInstance = (Initializer) component.getDeclaredConstructor().newInstance();
                    List dependencies = componentInstance.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class dependency : (List<Class>) dependencies) {
                            // Already-created dependencies are not visited again.
                            if (componentInstanceMap.containsKey(dependency)) continue;
                            this.initializeComponent(dependency, alreadyVisitedComponents);
                        }
                    }
                    result = componentInstance.create((Context) this.owner);
                    // Removing the component from the path after it is created lets a later
                    // sibling that depends on it use the cache instead of reporting a false cycle.
                    alreadyVisitedComponents.remove(component);
                    componentInstanceMap.put(component, result);
                } catch (Throwable throwable) {
                    // Any failure while constructing or creating, including a cycle found deeper
                    // down, is rethrown as AppRuntimeException.
                    throw new AppRuntimeException(throwable);
                }
            } else {
                result = componentInstanceMap.get(component);
            }
        } finally {
            Trace.endSection();
        }
        return result;
    }

    @Override
    public void onOpenViewAnimationEnd() {
    }

    /**
     * Lists, in registration order and without duplicates, the implClass of every entry whose
     * serviceClass accepts resourceType.
     */
    public synchronized ArrayList getRegisteredDataClasses(Class resourceType) {
        ArrayList resourceClasses = new ArrayList<>();
        ArrayList factoryRegistry = (ArrayList) this.subject;
        int size = factoryRegistry.size();
        int index = 0;
        while (index < size) {
            ClassFactoryBinding entry = (ClassFactoryBinding) factoryRegistry.get(index);
            index++;
            if (resourceClasses.contains(entry.implClass) || !entry.serviceClass.isAssignableFrom(resourceType)) continue;
            resourceClasses.add(entry.implClass);
        }
        return resourceClasses;
    }

    /**
     * The confirmed action: the view closed with a confirmation.
     */
    @Override
    public void performAction() {
        onCloseViewAnimationEnd(true);
    }

    /**
     * Runs when a dialog's close animation ends. The view is always removed from its parent first,
     * then each kind follows up, and confirmed is true when the close came from a confirmation.
     */
    @Override
    public void onCloseViewAnimationEnd(boolean confirmed) {
        switch (kind) {
            case 3:
                ((ViewGroup) holder).removeView((ConfirmView) subject);
                return;
            case 4:
                {
                    ((ViewGroup) holder).removeView((AlertView) subject);
                    AcceptInvitationActivity activity = (AcceptInvitationActivity) this.owner;
                    activity.restoreLayout();
                    // A confirmed close opens profile creation as the first profile, passing the
                    // invitation link when there is one, and finishes this screen; a close without
                    // confirmation resumes the invitation instead.
                    if (confirmed) {
                        Intent intent = new Intent(activity.getApplicationContext(), AddProfileActivity.class);
                        intent.putExtra("org.evroren.device.android.twinme.FirstProfile", true);
                        Invitation invitation = activity.invitation;
                        if (invitation != null) {
                            intent.putExtra("org.evroren.device.android.twinme.InvitationLink", invitation.link);
                        }
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        activity.resumeInvitation();
                    }
                    return;
                }
            case 7:
                ((ViewGroup) holder).removeView((ConfirmView) subject);
                ((AddContactActivity) this.owner).hideOverlay();
                return;
            case 8:
                ((ViewGroup) holder).removeView((SuccessAuthentifiedRelationView) subject);
                ((AddContactActivity) this.owner).hideOverlay();
                return;
            case 10:
                {
                    ((ViewGroup) holder).removeView((AlertView) subject);
                    AddProfileActivity activity = (AddProfileActivity) this.owner;
                    activity.hideOverlay();
                    // The name field gets focus again and the soft keyboard is shown without
                    // forcing it.
                    activity.nameView.requestFocus();
                    ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(activity.nameView, InputMethodManager.SHOW_IMPLICIT);
                    return;
                }
            case 11:
                ((ViewGroup) holder).removeView((OptionView) subject);
                ((AddProfileActivity) this.owner).hideOverlay();
                return;
            case 12:
                {
                    ((ViewGroup) holder).removeView((ChoiceView) subject);
                    AdminRoomActivity activity = (AdminRoomActivity) this.owner;
                    activity.hideOverlay();
                    // A confirmed close with a pending update takes a fresh request id and checks
                    // the connection before submitting. In every other case the in-progress marker
                    // is cleared, and on submit it is left set.
                    if (confirmed) {
                        RoomUpdate update = activity.pendingUpdate;
                        if (update != null) {
                            RoomServiceClient service = activity.roomService;
                            long requestId = service.newRequestId(512);
                            service.checkConnection();
                            service.backend.submit(requestId, update);
                            return;
                        }
                    }
                    activity.updateState.inProgress = false;
                    return;
                }
            case 15:
                ((ViewGroup) holder).removeView((OptionView) subject);
                ((AuthentifiedRelationActivity) this.owner).hideOverlay();
                return;
            case 16:
                ((ViewGroup) holder).removeView((SuccessAuthentifiedRelationView) subject);
                ((AuthentifiedRelationActivity) this.owner).hideOverlay();
                return;
            case 18:
                ((ViewGroup) holder).removeView((ChoiceView) subject);
                ((BackupActivity) this.owner).hideOverlay();
                return;
            case 19:
                {
                    ((ViewGroup) holder).removeView((AlertView) subject);
                    BackupsActivity activity = (BackupsActivity) this.owner;
                    activity.hideOverlay();
                    if (confirmed) {
                        activity.restoreSelectedBackup();
                    }
                    return;
                }
            case 20:
                ((ViewGroup) holder).removeView((OptionView) subject);
                ((BackupsActivity) this.owner).hideOverlay();
                return;
            case 23:
                ((ViewGroup) holder).removeView((AlertView) subject);
                if (confirmed) {
                    // A confirmed close opens the system location settings screen.
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    ((CallActivity) this.owner).startActivity(intent);
                }
                return;
            case 24:
                ((DrawerLayout) holder).removeView((UpgradeView) subject);
                ((CallsFragment) this.owner).activity.hideOverlay();
                return;
            case 25:
                {
                    ((DrawerLayout) holder).removeView((ChoiceView) subject);
                    TwinmeActivity activity = ((CallsFragment) this.owner).activity;
                    if (activity != null) {
                        activity.hideOverlay();
                    }
                    return;
                }
            case 26:
                {
                    ((DrawerLayout) holder).removeView((FeatureView) subject);
                    BaseFragment fragment = (CallsFragment) this.owner;
                    TwinmeActivity activity = fragment.activity;
                    if (activity != null) {
                        activity.hideOverlay();
                        // The feature screen is shown only when the activity is present and the
                        // close was confirmed.
                        if (confirmed) {
                            fragment.activity.showFeature(6);
                        }
                    }
                    return;
                }
            case 27:
                {
                    ((DrawerLayout) holder).removeView((CallDialog) subject);
                    CallsFragment fragment = (CallsFragment) this.owner;
                    TwinmeActivity activity = fragment.activity;
                    if (activity != null) {
                        activity.hideOverlay();
                    }
                    // A confirmed close starts an outgoing call: a group id or a contact id is
                    // sent depending on the peer, and video or voice mode depending on the
                    // selection's descriptor.
                    if (confirmed && fragment.activity != null) {
                        Intent intent = new Intent();
                        boolean isGroup = fragment.selection.call.peer.isGroup();
                        CallSelection selection = fragment.selection;
                        if (isGroup) {
                            intent.putExtra("org.evroren.device.android.twinme.GroupId", selection.call.peer.getId().toString());
                        } else {
                            intent.putExtra("org.evroren.device.android.twinme.ContactId", selection.call.peer.getId().toString());
                        }
                        if (fragment.selection.getDescriptor().video) {
                            intent.putExtra("org.evroren.device.android.twinme.CallMode", CallState.OUTGOING_VIDEO_CALL);
                        } else {
                            intent.putExtra("org.evroren.device.android.twinme.CallMode", CallState.OUTGOING_CALL);
                        }
                        intent.setClass(fragment.activity, CallActivity.class);
                        fragment.startActivity(intent);
                    }
                    return;
                }
            default:
                ((ViewGroup) holder).removeView((UpgradeView) subject);
                ((CleanUpActivity) this.owner).hideOverlay();
                return;
        }
    }

    @Override
    public void onSecondaryActionClick() {
        switch (kind) {
            case 9:
                ((MenuView) subject).dismiss();
                ((AddProfileActivity) owner).imagePicker.openPicker(false, true);
                return;
            default:
                ((MenuView) subject).dismiss();
                ((AdminRoomActivity) owner).photoPicker.openPicker(false, true);
                return;
        }
    }

    /**
     * Fills the shared MeasureRequest from the node, lets the measurer run, and copies the results
     * back. For example, dimensions[0] = 3 with weight 0.5 and types[0] = 4 is measured with
     * horizontal style 1 instead of 3.
     */
    public boolean measureItem(int level, WidgetMeasurer measurer, ConstraintNode c) {
        MeasureRequest measure = (MeasureRequest) this.holder;
        measure.horizontalMatchStyle = c.dimensions[0];
        measure.verticalMatchStyle = c.dimensions[1];
        measure.horizontalMatchValue = c.getWidth();
        measure.verticalMatchValue = c.getHeight();
        measure.measured = false;
        measure.measureKind = level;
        boolean widthWrap = measure.horizontalMatchStyle == 3;
        boolean heightWrap = measure.verticalMatchStyle == 3;
        // Only nodes that use style 3 and have a positive weight are candidates for the switch
        // below.
        boolean horizontalDimensionFixed = widthWrap && c.weight > 0.0f;
        boolean verticalDimensionFixed = heightWrap && c.weight > 0.0f;
        if (horizontalDimensionFixed && c.types[0] == 4) {
            measure.horizontalMatchStyle = 1;
        }
        if (verticalDimensionFixed && c.types[1] == 4) {
            measure.verticalMatchStyle = 1;
        }
        measurer.measure(c, measure);
        c.setWidth(measure.measuredWidth);
        c.setHeight(measure.measuredHeight);
        c.flag = measure.bottomMarker;
        // The node's baseline distance becomes the measured size, and flag ends up true only when
        // that size is positive.
        c.flag = (c.baselineDistance = measure.size) > 0;
        // The kind is reset after each use because the same request object is shared by every
        // call.
        measure.measureKind = 0;
        return measure.measured;
    }

    /**
     * Inserted at index 0, so this Uri-to-Uri pass-through wins over any entry added by
     * registerLoader.
     */
    public void prependUriLoader() {
        PassThroughFactory factory = PassThroughFactory.INSTANCE;
        synchronized (this) {
            ClassFactoryBinding binding = new ClassFactoryBinding(Uri.class, Uri.class, factory);
            ((ArrayList) subject).add(0, binding);
        }
    }

    /**
     * Looks up the asset by id in the holder map and replaces its bitmap under the class-wide
     * lock.
     */
    public void setAssetBitmap(String id, Bitmap bitmap) {
        synchronized (bitmapLock) {
            ((ImageAsset) ((Map) holder).get(id)).bitmap = bitmap;
        }
    }

    /**
     * Dialog-observer role: owner is the hosting screen, subject the dialog view, holder its
     * parent layout, and the caller picks the kind.
     */
    public MultiHandler(Object owner, View relativeLayout, ViewGroup viewGroup, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.subject = relativeLayout;
        this.holder = viewGroup;
    }

    /**
     * Kind 1 asset role. A non-empty path gets a trailing slash, so "images" becomes "images/";
     * null or empty paths are kept as they are. owner gets the application context only when the
     * callback is a View, and is null otherwise.
     */
    public MultiHandler(Drawable.Callback callback, String string, Map map) {
        kind = 1;
        if (!TextUtils.isEmpty(string) && string.charAt(string.length() - 1) != '/') {
            this.subject = string.concat("/");
        } else {
            this.subject = string;
        }
        this.holder = map;
        if (callback instanceof View) {
            this.owner = ((View) callback).getContext().getApplicationContext();
        } else {
            this.owner = null;
        }
    }

    /**
     * Kind 6 entry role: an empty entry map and a ReferenceQueue, with a DispatchQueue task
     * started on a new single-thread executor at construction.
     */
    public MultiHandler() {
        kind = 6;
        Executor executor = Executors.newSingleThreadExecutor(new CleanupThreadFactory((byte) 0));
        this.subject = new HashMap<>();
        this.holder = new ReferenceQueue<>();
        executor.execute(new DispatchQueue(this, (byte) 0));
    }

    /**
     * Kind 2 registry role: an empty factory list, an empty recursion-guard set, and the pool kept
     * in owner.
     */
    public MultiHandler(ObjectPool pool) {
        kind = 2;
        this.subject = new ArrayList<>();
        this.holder = new HashSet<>();
        this.owner = pool;
    }

    /**
     * Only the kind is set and every slot starts null, so setBackendName and buildContext start
     * from an empty state.
     */
    public MultiHandler(byte kind) {
        this.kind = kind;
    }

    /**
     * Kind 0 startup role, used by getInstance. Keeping the application context, not the caller's
     * Context, means the shared instance does not hold on to an activity.
     */
    public MultiHandler(Context context) {
        kind = 0;
        this.owner = context.getApplicationContext();
        this.holder = new HashSet<>();
        this.subject = new HashMap<>();
    }

    /**
     * Kind 21 layout role: a list for collectWrapContent, one reusable MeasureRequest for
     * measureItem, and the container that applyLayout re-applies.
     */
    public MultiHandler(WidgetContainer widgetContainer) {
        kind = 21;
        this.subject = new ArrayList<>();
        this.holder = new MeasureRequest();
        this.owner = widgetContainer;
    }

    /**
     * Kind 28 stores the URL, the request batch and the string value as given.
     */
    public MultiHandler(URL url, LogRequestBatch spec, String value) {
        kind = 28;
        this.subject = url;
        this.holder = spec;
        this.owner = value;
    }

    //
    // As the observer of an action panel: its buttons and its close reach the confirm handlers.
    //

    @Override
    public void onConfirm() {
        onConfirmClick();
    }

    @Override
    public void onSecond() {
        onCancelClick();
    }

    @Override
    public void onClose() {
        onDismissClick();
    }

    @Override
    public void onClosed(boolean removable) {
        // The panel's removable flag is passed on as the confirmed flag of the close handler.
        onCloseViewAnimationEnd(removable);
    }
}
