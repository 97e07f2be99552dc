package org.evroren.twinme.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.welcomeActivity.WelcomeActivity;

import unnamed.ErrorCode;
import unnamed.Owner;
import unnamed.SplashScreenController;
import unnamed.SplashScreenInsetsListener;
import unnamed.SplashScreenViewState;
import unnamed.TwinmeActivity;

/**
 * The launcher: shows the splash screen while the profiles load, then opens the main screen, or
 * the welcome screen when there is no profile yet.
 */
public class SplashScreenActivity extends TwinmeActivity {

    // The splash screen stays at least this long.
    private static final long MIN_DURATION = 500L;

    public long startTime;
    // Set once the profiles were loaded, and whether there is one.
    public boolean loaded;
    public boolean hasItems;
    // Set while the activity is in front and may start the next one.
    public boolean ready;

    private Owner owner;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SplashScreenController controller = new SplashScreenController(this);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.setOnHierarchyChangeListener(new SplashScreenInsetsListener(new SplashScreenViewState(), this));
            getSplashScreen().setOnExitAnimationListener(view -> {
                controller.platformView = view;
                controller.removeSplash();
            });
            controller.onStart();
        }

        // The profiles arrive through TaskRunner2, which sets loaded and hasItems.
        owner = new Owner(this, application.twinmeContext);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ready = true;
        long elapsed = System.currentTimeMillis() - startTime;
        handler.postDelayed(this::checkFinish, Math.max(0L, MIN_DURATION - elapsed));
    }

    @Override
    protected void onPause() {
        super.onPause();

        ready = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        if (owner != null) {
            owner.dispose();
        }

        super.onDestroy();
    }

    private void checkFinish() {
        if (!loaded) {
            // The minimum has passed on the handler's clock, maybe not yet on the wall clock that
            // TaskRunner2 reads when the profiles come: look again until they are here.
            handler.postDelayed(this::checkFinish, 100L);
        } else if (ready) {
            finishSplash();
        }
    }

    /**
     * Opens the main screen when there is a profile, else the welcome screen, and closes the
     * splash screen.
     */
    public final void finishSplash() {
        if (isFinishedOrDestroyed()) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("org.evroren.device.android.twinme.ShowSplashScreen", false);
        intent.setClass(this, hasItems ? MainActivity.class : WelcomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The profiles could not be read: the main screen opens and shows the error's state.
     */
    public final void finishErrorCodeStartActivity(ErrorCode errorCode) {
        loaded = true;
        hasItems = errorCode != ErrorCode.ITEM_NOT_FOUND;
        checkFinish();
    }
}
