package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

import services.AddressBookManager;

import mobi.skred.app.R;

/**
 * Base of the application's screens: the application object, the toolbar and its back button,
 * runtime permissions and short messages.
 */
public abstract class TwinmeActivity extends HostActivity {

    private static final int PERMISSIONS_REQUEST_CODE = 1;
    private static final int PERMISSION_TYPES_REQUEST_CODE = 2;

    /**
     * Runtime permissions that the screens ask for, each with its platform name.
     */
    public enum Permission {
        CAMERA(Manifest.permission.CAMERA),
        RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
        READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
        WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        READ_MEDIA_AUDIO(Manifest.permission.READ_MEDIA_AUDIO),
        ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
        ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
        POST_NOTIFICATIONS(Manifest.permission.POST_NOTIFICATIONS);

        public final String name;

        Permission(String name) {
            this.name = name;
        }
    }

    /**
     * The button of a message: its label and what a click on it does.
     */
    public static class DialogAction {

        public final int labelId;

        public DialogAction(int labelId) {
            this.labelId = labelId;
        }

        public void onConfirm() {
        }
    }

    public Toolbar toolbar;
    public ProgressBar progressBar;
    public View infoView;
    public TwinmeApplicationImpl application;
    public TwinmeApplicationImpl twinmeApplication;

    // Engine status seen on the last resume (see AbstractEvrorenImpl.getStatus).
    public int engineStatus = -1;
    public boolean hapticFeedbackEnabled = true;
    public boolean backEnabled = true;
    /** Between onResume and onPause. */
    public boolean resumed;
    // The application's context, through which the screen reaches the services.
    public TwinmeContext twinmeContext;
    // Top and bottom system insets, stored when the content's insets are applied.
    public int statusBarHeight;
    public int bottomInset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: super.onCreate rebuilds the saved fragments of a turned screen, which read them.
        application = TwinmeApplicationImpl.getInstance(this);
        twinmeApplication = application;
        appContext = application;
        app = application;
        twinmeContext = application.twinmeContext;

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        application.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
        application.setCurrentActivity(null);
    }

    public final TwinmeContext getTwinmeContext() {
        return twinmeContext;
    }

    public final TwinmeApplicationImpl getTwinmeApplication() {
        return application;
    }

    public final TwinmeApplicationImpl getMainApplication() {
        return application;
    }

    public final boolean isFinishedOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Whether the floating in-call view may be shown over this screen.
     */
    public boolean isNotAcceptInvitation() {
        return true;
    }

    /**
     * Called when the system insets were applied to the content.
     */
    public void onContentReady() {
    }

    public void handleAppState(int state) {
        if (state != engineStatus) {
            engineStatus = state;
            invalidateOptionsMenu();
        }
    }

    /**
     * Sets the design up for this screen from the application's saved appearance; call it before
     * the layout is inflated.
     */
    public final void applyTheme(TwinmeApplicationImpl application) {
        Theme.setup(this, application);
    }

    public final void setBackgroundColor(int color) {
        setBackgroundColorValue(color);
    }

    public final void showProgressIndicator() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public final void hideProgressIndicator() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the system insets into padding of the content view. When a top view is given (-1 for
     * none) the status bar height becomes its top margin, and when a bottom view is given the
     * bottom inset becomes its padding; fullscreen drops the top and bottom padding of the content.
     */
    public final void setupContent(int contentViewId, int topViewId, int bottomViewId, int color, boolean fullscreen) {
        final View content = findViewById(contentViewId);
        ViewCompat.setOnApplyWindowInsetsListener(content, (view, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            statusBarHeight = insets.top;
            bottomInset = insets.bottom;
            view.setBackgroundColor(color);
            int top = fullscreen ? 0 : insets.top;
            int bottom = fullscreen ? 0 : insets.bottom;
            if (topViewId != -1) {
                View topView = findViewById(topViewId);
                if (topView != null) {
                    ((ViewGroup.MarginLayoutParams) topView.getLayoutParams()).topMargin = insets.top;
                }
                top = 0;
            }
            if (bottomViewId != -1) {
                View bottomView = findViewById(bottomViewId);
                if (bottomView != null) {
                    bottomView.setPadding(0, 0, insets.right, insets.bottom);
                }
                bottom = 0;
            }
            view.setPadding(0, top, insets.right, bottom);
            onContentReady();
            return WindowInsetsCompat.CONSUMED;
        });
        // Asks for insets now so the listener runs without waiting for the next dispatch.
        ViewCompat.requestApplyInsets(content);
    }

    public final void applyInsets(int contentViewId, int topViewId, int bottomViewId, int color, boolean fullscreen) {
        setupContent(contentViewId, topViewId, bottomViewId, color, fullscreen);
    }

    //
    // Toolbar
    //

    /**
     * The toolbar of the layout with this id becomes the screen's action bar.
     */
    public final void setToolBar(int toolbarId) {
        Toolbar layoutToolbar = findViewById(toolbarId);
        if (layoutToolbar != null) {
            setSupportActionBar(layoutToolbar);
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);

        this.toolbar = toolbar;
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }

    public final void setToolBarColor(int color) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
    }

    /**
     * The colour behind the screen's content.
     */
    public final void setBackgroundColorValue(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }

    public final void launchActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public final void launchActivity(Class<?> activityClass, Intent intent) {
        intent.setClass(this, activityClass);
        startActivity(intent);
    }

    public final void showToolBar(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    public final void setLoadingVisible(boolean visible) {
        showToolBar(visible);
    }

    public final void setToolbarVisible(boolean visible) {
        showToolBar(visible);
    }

    public final void showBackButton(boolean enabled) {
        backEnabled = enabled;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public final void setupBackButton(boolean enabled) {
        showBackButton(enabled);
    }

    public final void setBackEnabled(boolean enabled) {
        showBackButton(enabled);
    }

    public final void setHomeEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(enabled);
        }
    }

    public void goBack() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public final void navigateBack() {
        goBack();
    }

    public void onBackClick() {
        goBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (backEnabled) {
                goBack();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //
    // Permissions
    //

    /**
     * True when all are granted; otherwise asks for the missing ones and onPermissionsResult
     * gets the granted ones.
     */
    public final boolean checkPermissions(Permission[] permissions) {
        List<String> missing = new ArrayList<>();
        for (Permission permission : permissions) {
            if (checkSelfPermission(permission.name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission.name);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        requestPermissions(missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        return false;
    }

    /**
     * True when all are granted; otherwise, when request is set, asks for the missing ones and
     * onPermissionsGranted gets the granted ones. Each type is named as its platform permission.
     */
    public final boolean checkPermissions(PermissionType[] permissions, boolean request) {
        List<String> missing = new ArrayList<>();
        for (PermissionType permission : permissions) {
            String name = "android.permission." + permission.name();
            if (checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (request) {
            requestPermissions(missing.toArray(new String[0]), PERMISSION_TYPES_REQUEST_CODE);
        }
        return false;
    }

    public void onPermissionsGranted(PermissionType[] grantedPermissions) {
    }

    public final boolean requestPermissions(Permission[] permissions) {
        return checkPermissions(permissions);
    }

    public void onPermissionsResult(Permission[] grantedPermissions) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_TYPES_REQUEST_CODE) {
            List<PermissionType> grantedTypes = new ArrayList<>();
            for (PermissionType permission : PermissionType.values()) {
                String name = "android.permission." + permission.name();
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (permissions[i].equals(name) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedTypes.add(permission);
                    }
                }
            }
            onPermissionsGranted(grantedTypes.toArray(new PermissionType[0]));
            return;
        }
        if (requestCode == AddressBookManager.REQUEST_CODE) {
            AddressBookManager.onAccessResult(getApplicationContext(), grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            return;
        }
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        List<Permission> granted = new ArrayList<>();
        for (Permission permission : Permission.values()) {
            if (checkSelfPermission(permission.name) == PackageManager.PERMISSION_GRANTED) {
                for (String name : permissions) {
                    if (name.equals(permission.name)) {
                        granted.add(permission);
                    }
                }
            }
        }
        onPermissionsResult(granted.toArray(new Permission[0]));
    }

    //
    // Messages
    //

    /**
     * Shows the message after the delay (in ms) with one button that runs the action.
     */
    public final void showMessage(String message, long delay, DialogAction action) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isFinishedOrDestroyed()) {
                return;
            }
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(action.labelId, (dialog, which) -> action.onConfirm())
                    .show();
        }, delay);
    }

    public final void showMessage(String message, Runnable action) {
        showMessage(message, 0L, new DialogAction(android.R.string.ok) {
            @Override
            public void onConfirm() {
                action.run();
            }
        });
    }

    /**
     * A short notice over the screen.
     */
    public void showToast(String message) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a screen for the object whose id goes in the given extra.
     */
    public void startActivityWithId(Class<?> activityClass, String extraName, java.util.UUID id) {

        Intent intent = new Intent();
        intent.putExtra(extraName, id.toString());
        intent.setClass(this, activityClass);
        startActivity(intent);
    }

    /** Opens the link in the app that shows it, a browser for a web address. */
    public void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException exception) {
            // No installed app shows this link.
        }
    }

    /**
     * Shows an alert panel with the title and message over the layout; once it is closed it leaves
     * the layout and the action, when given, runs.
     */
    public void showAlertMessage(int layoutId, String title, String message, boolean forceDarkMode, Runnable action) {
        ViewGroup layout = findViewById(layoutId);
        AlertView alertView = new AlertView(this);
        alertView.setForceDarkMode(forceDarkMode);
        alertView.setTitle(title);
        alertView.setMessage(message);
        alertView.setConfirmTitle(getString(R.string.application_ok));
        alertView.setObserver(cancelled -> {
            layout.removeView(alertView);
            if (action != null) {
                action.run();
            }
        });
        layout.addView(alertView);
        alertView.show();
    }

    /**
     * A warning that the user confirms; the action runs then.
     */
    public void showWarningDialog(String message, Runnable action) {
        showMessage(message, action);
    }

    /** The screens' numbered options. */
    public final ScreenPreferences preferences = new ScreenPreferences(this);

    public final void showMessage(int messageId) {
        showMessage(getString(messageId), 0L, new DialogAction(R.string.application_ok));
    }

    /** Opens the premium services screen on the given feature. */
    public void showFeature(int feature) {
        Intent intent = new Intent(this, org.evroren.twinme.ui.premiumServicesActivity.PremiumServicesActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.Feature", feature);
        startActivity(intent);
    }

    public void showMessage(String message) {
        showMessage(message, 0L, new DialogAction(R.string.application_ok));
    }

    /** Sets the screen's design sizes before its views are made; screens with their own sizes override it. */
    public void setupDesign() {
    }

    /** The application, as the screens that restyle themselves name it. */
    public TwinmeApplicationImpl appContext;

    /** The adapter of the settings that the screen lists, when it lists some. */
    public ActivityHolder settingsAdapter;


    /**
     * The first toolbar of the layout becomes the screen's action bar.
     */
    public final void setupToolbar() {
        Toolbar layoutToolbar = findToolbar(getWindow().getDecorView());
        if (layoutToolbar != null) {
            setSupportActionBar(layoutToolbar);
        }
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                Toolbar found = findToolbar(group.getChildAt(index));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The layout with this id is the root of the content: the system insets become its padding.
     */
    public final void setRootLayout(int layoutId) {
        setupContent(layoutId, -1, -1, Theme.backgroundColor, false);
    }

    /** The application, as the list helpers that reach the engine's core name it. */
    public TwinmeApplicationImpl app;

    /**
     * Both system bars take these colours while an overlay covers the screen.
     */
    public void updateSystemBarColors(int statusBarColor, int navigationBarColor) {
        setBarColors(statusBarColor, navigationBarColor);
    }

    /** The settings presenter that the application holds for the screens. */
    public final SettingsService getSettingsService() {
        return (SettingsService) application.services.context;
    }

    /** The view with this id, behind the content, takes the screen's background colour. */
    public final void setupBackground(int viewId) {
        findViewById(viewId).setBackgroundColor(Theme.backgroundColor);
    }

    /**
     * Where the conversations' files are kept.
     */
    public final services.FileStorage getFileStorage() {
        return application.getFileStorage();
    }

    /**
     * The view of this id takes the screen's background colour.
     */
    public final void applyBackground(int viewId) {
        findViewById(viewId).setBackgroundColor(Theme.BACKGROUND_COLOR);
    }

    /**
     * An operation failed: the failure is shown, and the action, when given, runs once it is
     * dismissed.
     */
    public void handleError(ErrorCode errorCode, String errorParameter, Runnable action) {
        showMessage(getString(R.string.application_operation_failure), action != null ? action : () -> {
        });
    }
}
