/*
 * Base activity for the app's screens. On resume it first sends the user to the account migration
 * screen or the call screen when those apply, then listens for call service broadcasts, refreshes
 * layout and theme, shows or hides a floating call bubble built from application.inCallInfo,
 * raises the lock screen and hands the app status to handleAppState. onPause unregisters the
 * receiver and writes the bubble's position back into inCallInfo. Subclasses fill the empty hooks.
 * Activity launches go through wrappers that turn launch failures into a posted LaunchErrorTask
 * instead of an exception, and the toolbar, toast and panel helpers share Theme values.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.services.AccountMigrationService;
import org.evroren.twinme.ui.AbstractCallActivity;
import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;
import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.privacyActivity.LockScreenActivity;
import org.evroren.twinme.ui.rooms.ShowRoomActivity;
import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.PercentFrameLayout;

public abstract class BaseCallActivity extends TwinmeActivity implements ActivityCallback {

    /**
     * Created on the first resume that has call info and reused afterwards; null until then, so
     * every use checks it.
     */
    @Nullable
    public CallFloatingView floatingView;

    /**
     * Set by subclasses; showLoading and hideLoading do nothing while it is null.
     */
    public ProgressBar loadingIndicator;

    /**
     * Registered in onResume and unregistered and cleared in onPause; it stays null when onResume
     * returns early to open another screen.
     */
    public EventReceiver callReceiver;

    // Whether the lock screen may be shown when this activity resumes.
    public boolean lockScreenEnabled = true;
    public int pendingRequestCode = 0;
    public int lastRequestCode = 0;
    // The app's context, as the screens' presenters take it.
    public TwinmeContext services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set for any code the
        // superclass's creation runs.
        services = TwinmeApplicationImpl.getInstance(this).twinmeContext;
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so subclass view setup works on a fully created activity.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Make sure we are not being migrated first, before doing anything else.
        final AccountMigrationService accountMigrationService = AccountMigrationService.instance;
        // A null service or a null migration means no migration is running, and the resume goes
        // on.
        if (accountMigrationService != null) {
            final AccountMigration migration = accountMigrationService.migration;
            if (migration != null) {
                // Ordinals 10 to 13 let the resume continue; any other state opens the migration
                // screen and returns, so nothing below runs.
                switch (migration.state.ordinal()) {
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        break;
                    default:
                        openActivity(AccountMigrationActivity.class);
                        return;
                }
            }
        }

        final CallService callService = CallService.instance;
        // state is null when there is no call service or it has no connection.
        CallSession2 connection = callService != null ? callService.getConnection() : null;
        final CallState state = connection != null ? connection.computeState() : null;
        // During a call the call screen takes over, unless this is a call screen. Returning here
        // leaves callReceiver unregistered, which onPause tolerates.
        if (CallState.isInCall(state) && !(this instanceof CallServiceInstance) && !(this instanceof AbstractCallActivity)) {
            openActivity(CallActivity.class);
            return;
        }

        // A new receiver is made on each resume, matching onPause, which unregisters and drops it.
        final IntentFilter intentFilter = new IntentFilter("org.evroren.device.android.twinme.CallServiceMessage");
        callReceiver = new EventReceiver(this, (byte) 0);
        ColorResources.registerReceiver(this, callReceiver, intentFilter, null, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The layout, theme and overlay hooks run on each resume, so changes made while the screen
        // was hidden are applied.
        onLayoutChanged();
        refreshDisplayConfig();
        onOverlayUpdate();

        final TwinmeApplicationImpl application = this.application;
        ImageDescriptor inCallInfo = application.inCallInfo;
        // Used when no evroren instance is available.
        int appState = 2;
        // The bubble shows only while the application holds call info and isNotAcceptInvitation
        // allows it; otherwise an existing bubble is hidden, not removed.
        if (inCallInfo != null && isNotAcceptInvitation()) {
            // Built once per activity instance; later resumes only change its visibility and info.
            if (floatingView == null) {
                final CallFloatingView view = new CallFloatingView(this);
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    // The new view has no parent yet, so the root passed is null and the inflated
                    // layout comes back unattached, then is added to the bubble by hand.
                    final View content = inflater.inflate(R.layout.call_floating_view, (ViewGroup) view.getParent());
                    content.setLayoutParams(new androidx.percentlayout.widget.PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    view.addView(content);
                }
                // The bubble handles its own touches, and its gestureDetector gets a listener
                // bound to it.
                view.setOnTouchListener(view);
                view.setBackgroundColor(Color.TRANSPARENT);
                view.gestureDetector = new GestureDetector(this, new FloatingGestureListener(view, (byte) 1));

                final View backgroundView = view.backgroundView = view.findViewById(R.id.call_floating_view_background_view);
                final GradientDrawable backgroundDrawable = new GradientDrawable();
                backgroundDrawable.mutate();
                // An oval shape ignores the zero corner radii set next; the fill comes from
                // Theme.floatingBackgroundColor.
                backgroundDrawable.setShape(GradientDrawable.OVAL);
                backgroundDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                backgroundDrawable.setColor(Theme.floatingBackgroundColor);
                backgroundView.setBackground(backgroundDrawable);

                view.avatarView = (CircularImageView) view.findViewById(R.id.call_floating_view_avatar);
                final PercentFrameLayout remoteVideoLayout = (PercentFrameLayout) view.findViewById(R.id.call_floating_view_remote_video_layout);
                view.remoteVideoLayout = remoteVideoLayout;
                remoteVideoLayout.setBackgroundColor(Color.TRANSPARENT);
                // Clipping keeps the remote video inside the layout's bounds.
                remoteVideoLayout.setClipChildren(true);

                floatingView = view;
                // A tap on the bubble during a call opens the call screen.
                floatingView.setOnInCallClickListener(() -> openActivity(CallActivity.class));

                final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A fixed square scaled by Theme.designScale: a scale of 1.5 gives 270 by 270
                // pixels.
                layoutParams.width = layoutParams.height = (int) (180 * Theme.designScale);

                // addContentView lays the bubble over the activity's existing content instead of
                // replacing it.
                addContentView(floatingView, layoutParams);

                // The listener gets this activity and inCallInfo, the same object onPause writes
                // the bubble's last position into.
                floatingView.getViewTreeObserver().addOnGlobalLayoutListener(new FloatingViewLayoutListener(this, inCallInfo, (byte) 0));
            }

            floatingView.setVisibility(View.VISIBLE);
            floatingView.setInCallInfo(inCallInfo);

        } else {
            onOverlayUpdate();

            if (floatingView != null) {
                floatingView.setVisibility(View.GONE);
            }
        }
        // The lock screen is started on top only when the app is marked locked and this screen has
        // not turned lockScreenEnabled off; the rest of the resume still runs.
        if (this.application.screenLocked && lockScreenEnabled) {
            final Intent targetIntent = new Intent();
            targetIntent.setClass(this, LockScreenActivity.class);

            startActivity(targetIntent);
        }

        // The status is read last, after any lock screen start, and is always handed to
        // handleAppState.
        TwinmeContext context = application.twinmeContext;
        if (context != null) {
            AbstractEvrorenImpl evroren = context.evroren;
            if (evroren != null) {
                appState = evroren.getStatus();
            }
        }
        handleAppState(appState);
    }

    @Override
    public void onPause() {

        super.onPause();

        // Null when onResume returned early, so a receiver that was never registered is not
        // unregistered.
        if (callReceiver != null) {
            unregisterReceiver(callReceiver);
            callReceiver = null;
        }

        // Save last floating view position before pausing the activity.
        if (floatingView != null) {
            final ImageDescriptor info = application.inCallInfo;
            if (info != null) {
                // Coordinates are truncated to whole pixels and stored in the application's
                // inCallInfo, which resuming screens hand to their bubble.
                final Point location = new Point((int) floatingView.getX(), (int) floatingView.getY());
                info.position = location;
            }
        }
    }

    /**
     * Hook called once from onCreate, after super.onCreate; empty here.
     */
    public void initViews() {
    }

    public void refreshViews() {
    }

    /**
     * Hook called on each resume and on each handled configuration change; empty here.
     */
    public void onLayoutChanged() {
    }

    /**
     * Hook called from onResume; empty here.
     */
    public void onOverlayUpdate() {
    }

    /**
     * Reapplies night mode or font scale only when that setting follows the system and the system
     * value differs from the one Theme last stored: with display mode system, Theme.nightMode at
     * UI_MODE_NIGHT_NO and the system switching to UI_MODE_NIGHT_YES, nightChanged is true.
     */
    public void refreshDisplayConfig() {
        TwinmeApplicationImpl application = this.application;
        Resources resources = this.getResources();

        // The mask keeps only the night bits of uiMode, so other mode bits never count as a
        // change.
        int config = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean nightChanged = application.getDisplayMode() == Theme.DISPLAY_MODE_SYSTEM && config != Theme.nightMode;
        // System font scale changes are followed only while the stored font size is 0; any other
        // value leaves them out.
        boolean fontScaleChanged = AppSettings.fontSize.getValue() == 0
                && Theme.fontScale != resources.getConfiguration().fontScale;

        if (nightChanged) {
            Theme.applyNightMode(this, application);
        }

        if (fontScaleChanged) {
            Theme.applyFontScale(this, application);
        }
    }

    // Override from Activity
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only for configuration changes the activity handles itself; for those, layout and
        // theme are refreshed without recreating the screen.
        super.onConfigurationChanged(newConfig);

        onLayoutChanged();
        refreshDisplayConfig();
    }

    @Override
    public void onEvent(Space space) {}

    @Override
    public void showLoading() {
        // A null indicator makes this a no-op, and an indicator that is already visible is left as
        // it is.
        if (loadingIndicator != null) {
            if (loadingIndicator.getVisibility() != View.VISIBLE) {
                loadingIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideLoading() {
        if (loadingIndicator != null) {
            if (loadingIndicator.getVisibility() == View.VISIBLE) {
                loadingIndicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void showError(ErrorCode errorCode) {
        String title = "";
        if (errorCode == ErrorCode.NO_STORAGE_SPACE) {
            title = getString(R.string.application_error_no_storage_space);
        } else if (errorCode == ErrorCode.NO_PERMISSION) {
            title = getString(R.string.application_denied_permissions);
        } else if (errorCode == ErrorCode.FILE_NOT_FOUND) {
            title = getString(R.string.application_error_file_not_found);
        }

        if (title.isEmpty()) {
            return;
        }

        final View view = getLayoutInflater().inflate(R.layout.toast_error, (ViewGroup) findViewById(R.id.toast_layout));

        final View toastContent = view.findViewById(R.id.toast_content);
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // The corner radius is 14 dp converted with the system density: at a density of 3.0 it is
        // 42 pixels, used for all eight radius entries.
        final float r = 14f * scale;
        final float[] roundness = {r, r, r, r, r, r, r, r};
        ShapeDrawable toastBackdrop = new ShapeDrawable(new RoundRectShape(roundness, null, null));
        toastBackdrop.getPaint().setColor(Theme.popupBackgroundColor);
        toastContent.setBackground(toastBackdrop);

        final ImageView imageView = view.findViewById(R.id.toast_image);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The image is a square of 104 design units: 208 pixels at a design scale of 2.
        layoutParams.height = layoutParams.width = (int) (104f * Theme.designScale);

        TextView titleView = view.findViewById(R.id.toast_title);
        Theme.applyFont(titleView, Theme.titleFont);
        titleView.setTextColor(Theme.popupTextColor);

        TextView textView = view.findViewById(R.id.toast_text);
        textView.setText(title);
        Theme.applyFont(textView, Theme.textFont);
        textView.setTextColor(Theme.popupTextColor);

        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        // FILL_HORIZONTAL with TOP stretches the toast across the full width at the top edge.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        toast.show();
    }

    /**
     * Shows the error as showError(errorCode) does, then runs onClose, if any, once the long
     * toast has gone.
     */
    public void showError(ErrorCode errorCode, @Nullable String errorParameter, @Nullable Runnable onClose) {
        // The delay runs even when showError showed nothing for this code, so onClose is still
        // called after 3500 ms.
        showError(errorCode);
        if (onClose != null) {
            new Handler(Looper.getMainLooper()).postDelayed(onClose, 3500);
        }
    }

    public final void showConfirmationDialog(final int layoutId, @NonNull String title, @Nullable String description, boolean forcePopup, @NonNull Runnable callback) {
        // A finished or destroyed activity gets no panel, and callback then never runs.
        if (isFinishedOrDestroyed()) {
            return;
        }

        // layoutId must name a ViewGroup in the current layout, because rootView is used without a
        // null check.
        final ViewGroup rootView = findViewById(layoutId);
        final SlidingPanel slidingPanel = new SlidingPanel(this);
        slidingPanel.setElevation(2f);
        slidingPanel.setTitle(title);
        slidingPanel.setMessage(description);

        // The observer receives the panel, its container, forcePopup and the callback, so it has
        // all it needs to react to the panel.
        slidingPanel.setObserver(new FinderPatternFinder(this, slidingPanel, rootView, forcePopup, callback));

        rootView.addView(slidingPanel);
        slidingPanel.open();

        // forcePopup recolors only the navigation bar; otherwise the status bar takes the overlay
        // color blended over the main color.
        if (forcePopup) {
            setNavigationBar(Theme.popupBackgroundColor);
        } else {
            setBarColors(ColorHelper.compositeColors(Theme.overlayColor, Theme.mainColor), Theme.popupBackgroundColor);
        }
    }

    /**
     * Acts only on the topmost child of the given layout. It returns true when that child is an
     * action frame or a menu, and false for any other child, an empty layout or a missing one. An
     * action frame with no listener still counts as dismissed.
     */
    public boolean dismissTopOverlay(int layoutId) {
        ViewGroup topLayout = findViewById(layoutId);
        if (topLayout != null && topLayout.getChildCount() > 0) {
            View view = topLayout.getChildAt(topLayout.getChildCount() - 1);
            if (view instanceof ActionFrameView) {
                CallActionCallbacks callback = ((ActionFrameView) view).listener;
                if (callback != null) {
                    callback.onClose();
                }
                return true;
            } else if (view instanceof MenuIconView) {
                ((MenuIconView) view).closeMenu();
                return true;
            }
        }

        return false;
    }

    /**
     * The title shows in the toolbar's title view, since setupToolbar hides the built-in one.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // toolbar is null until a toolbar has been set up, and then only the superclass handles
        // the title.
        TextView titleView = toolbar != null ? toolbar.findViewById(R.id.toolbar_title) : null;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * A toolbar made the action bar shows the screen's title, as a support action bar takes it.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // Pushes the current title into the new toolbar at once, since onTitleChanged may have run
        // before any toolbar existed.
        onTitleChanged(getTitle(), getTitleColor());
    }

    public final void styleToolbar(int layoutId) {
        setupToolbar(layoutId, Theme.mainColor);
    }

    /**
     * Does nothing when layoutId finds no toolbar. The toolbar's own title is blanked and the
     * action bar title hidden, so only the toolbar_title view shows text; the subtitle starts
     * hidden.
     */
    public final void setupToolbar(int layoutId, int color) {
        final Toolbar toolbar = findViewById(layoutId);
        if (toolbar == null) {
            return;
        }

        toolbar.setTitle("");
        toolbar.setOnClickListener(new ToolbarClickListener(this, (byte) 0));
        toolbar.setBackgroundColor(color);
        // This is the override above, which copies the title into toolbar_title.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        TextView titleTextView = findViewById(R.id.toolbar_title);
        if (titleTextView != null) {
            Theme.applyFont(titleTextView, Theme.toolbarTitleFont);
            titleTextView.setTextColor(Color.WHITE);
        }

        final TextView subTitleTextView = findViewById(R.id.toolbar_subtitle);
        if (subTitleTextView != null) {
            Theme.applyFont(subTitleTextView, Theme.subtitleFont);
            subTitleTextView.setTextColor(Color.WHITE);
            subTitleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * contentViewId must be in the layout. A back callback is registered for it, then an insets
     * listener with the margin and color settings is attached, and insets are requested at once so
     * the padding is applied without waiting for the next insets change.
     */
    public final void applyInsetsPadding(int contentViewId, int marginViewId, int marginValue, int color, boolean clear) {

        final View view = findViewById(contentViewId);
        observeState(contentViewId);

        final InsetsPaddingListener listener = new InsetsPaddingListener(this, color, clear, marginViewId, marginValue);
        WindowInsetsHelper.setWindowInsetsListener(view, listener);

        view.requestApplyInsets();
    }

    /**
     * Returns true once callback.dispatch returns. If no activity can take the request, an error
     * task is posted on the main thread and false is returned; other exceptions reach the caller.
     */
    public final boolean tryLaunch(ResultHandler callback, LaunchRequest intent) {

        try {
            callback.dispatch(intent, null);
            return true;

        } catch (ActivityNotFoundException exception) {
            new Handler(Looper.getMainLooper()).post(new LaunchErrorTask(this, (byte) 4));
        }

        return false;
    }

    public final void hapticFeedback() {
        // Feedback needs both this activity's hapticFeedbackEnabled flag and the user setting.
        if (hapticFeedbackEnabled) {
            if (AppSettings.hapticFeedback.isEnabled()) {
                getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        }
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {

        try {
            super.startActivityForResult(intent, requestCode);

        } catch (ActivityNotFoundException exception) {
            new Handler(Looper.getMainLooper()).post(new LaunchErrorTask(this, (byte) 2));

        } catch (SecurityException exception) {
            new Handler(Looper.getMainLooper()).post(new LaunchErrorTask(this, (byte) 3));
        }
    }

    /**
     * The id is sent in its string form under extraId; a null id throws before anything starts.
     */
    public final void openActivityWithId(Class<?> cls, String extraId, UUID id) {

        final Intent intent = new Intent();
        intent.putExtra(extraId, id.toString());
        intent.setClass(this, cls);

        startActivity(intent);
    }

    public final void openActivity(Class<?> cls) {

        // Goes through the startActivity override below, so launch failures are posted, not
        // thrown.
        final Intent targetIntent = new Intent(this, cls);
        startActivity(targetIntent);
    }

    /**
     * The back callback is tied to this activity's lifecycle; each call adds another one, and the
     * one added last is asked first.
     */
    public final void observeState(int viewId) {
        getOnBackPressedDispatcher().addCallback(this, new OverlayBackCallback(this, viewId));
    }

    @Override
    public final void startActivity(Intent intent) {

        try {
            // A request code of -1 asks for no result, so this works as a plain start that shares
            // the same failure handling.
            startActivityForResult(intent, -1, null);

        } catch (ActivityNotFoundException exception) {
            new Handler(Looper.getMainLooper()).post(new LaunchErrorTask(this, (byte) 0));

        } catch (SecurityException exception) {
            new Handler(Looper.getMainLooper()).post(new LaunchErrorTask(this, (byte) 1));
        }
    }

    /**
     * Chooses the screen by the descriptor's type ordinal: 2 opens the group screen, 0 the room or
     * contact screen depending on isRoom, and 1 the external call screen, each with its own extra
     * key. Any other ordinal opens nothing.
     */
    public final void openDescriptor(@NonNull ContactChange descriptor) {
        final UUID id = descriptor.getId();
        switch (descriptor.getType().ordinal()) {
            case 2:
                openActivityWithId(ShowGroupActivity.class, "org.evroren.device.android.twinme.GroupId", id);
                break;

            case 0:
                if (descriptor instanceof Contact && ((Contact) descriptor).isRoom()) {
                    openActivityWithId(ShowRoomActivity.class, "org.evroren.device.android.twinme.ContactId", id);
                } else {
                    openActivityWithId(ShowContactActivity.class, "org.evroren.device.android.twinme.ContactId", id);
                }
                break;

            case 1:
                openActivityWithId(ShowExternalCallActivity.class, "org.evroren.device.android.twinme.CallReceiverId", id);
                break;

            default:
                break;
        }
    }

    /**
     * Opens the screen of the contact just made on the twincode's invitation. A room's invitation
     * makes the room, which is known as one only once it answers: the twincode's capabilities tell.
     */
    public final void openInvited(@NonNull Contact contact, @NonNull Connection2 twincode) {
        // The capabilities are parsed again on each call; any chat class other than TWINROOM falls
        // back to openDescriptor.
        Capabilities capabilities = new Capabilities(twincode.serializedCapabilities);
        capabilities.parse();
        if (capabilities.chatClass == ConversationClass.TWINROOM) {
            openActivityWithId(ShowRoomActivity.class, "org.evroren.device.android.twinme.ContactId", contact.getId());
        } else {
            openDescriptor(contact);
        }
    }

    public void showInfoDialog(String message, TwinmeActivity.DialogAction action) {
        showMessage(message, 0L, action);
    }

    /**
     * Shows the message in the warning panel over the whole screen; onClose runs once it is
     * dismissed.
     */
    public final void showWarningDialog(String message, Runnable onClose) {
        // forcePopup is false here, so both the status bar and the navigation bar are recolored as
        // in showConfirmationDialog.
        showConfirmationDialog(android.R.id.content, getString(R.string.deleted_account_view_warning), message, false, onClose);
    }

    /** The overlay over the screen while a panel is open; null on screens without one. */
    public View overlayView;
}
