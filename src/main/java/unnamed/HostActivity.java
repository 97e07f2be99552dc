package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * Lowest screen base: an AppCompat activity that owns the colours of the system bars, so that
 * overlays can change them and put the screen's own colours back.
 */
public class HostActivity extends ActivityContext {

    // Colours the screen chose for its bars; an overlay may change the window's colours for a
    // while and resetStatusBar puts these back.
    public int statusBarColor = Color.BLACK;
    public int navigationBarColor = Color.BLACK;
    public boolean customStatusBar = false;
    public boolean overlayVisible = false;

    /**
     * Runs the pending fragment transactions of the activity now.
     */
    public static void runDeferredAction(HostActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    public boolean hasCustomStatusBar() {
        return customStatusBar;
    }

    /**
     * Sets the screen's own status bar colour and applies it.
     */
    public void setStatusBarColor(int color) {
        statusBarColor = color;
        customStatusBar = true;
        applyCustomStatusBar();
    }

    public void applyCustomStatusBar() {
        setBarColors(statusBarColor, navigationBarColor);
    }

    /**
     * Puts back the screen's own bar colours after an overlay changed them.
     */
    public void resetStatusBar() {
        overlayVisible = false;
        setBarColors(statusBarColor, navigationBarColor);
    }

    public void hideOverlay() {
        resetStatusBar();
    }

    public void restoreSystemBars() {
        resetStatusBar();
    }

    public void restoreWindowColors() {
        resetStatusBar();
    }

    public void restoreBarColors() {
        resetStatusBar();
    }

    public void resetBarColors() {
        resetStatusBar();
    }

    public void setSystemBarColor(int color) {
        setBarColors(color, color);
    }

    /**
     * Applies the screen's own status bar colour.
     */
    public void setStatusBarColor() {
        applyCustomStatusBar();
    }

    public void applyStatusBarColor(int color) {
        setStatusBarColor(color);
    }

    public void configureNavigationBar(int color) {
        setNavigationBarColor(color);
    }

    /**
     * Colours both system bars without changing the screen's own colours; the light or dark
     * appearance of the icons follows the colour.
     */
    public void setBarColors(int statusColor, int navigationColor) {
        Window window = getWindow();
        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(navigationColor);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(isLight(statusColor));
        controller.setAppearanceLightNavigationBars(isLight(navigationColor));
    }

    /**
     * The forms that overlays use: both system bars coloured while the screen keeps its own
     * colours (setBarColors).
     */
    public void setSystemBarColors(int statusColor, int navigationColor) {
        setBarColors(statusColor, navigationColor);
    }

    public void setStatusBarColors(int statusColor, int navigationColor) {
        setBarColors(statusColor, navigationColor);
    }

    public void setStatusBarColor(int statusColor, int navigationColor) {
        setBarColors(statusColor, navigationColor);
    }

    public void setNavigationBar(int color) {
        setBarColors(getWindow().getStatusBarColor(), color);
    }

    public void setNavigationBarColor(int color) {
        navigationBarColor = color;
        setNavigationBar(color);
    }

    /**
     * Lays the content out under a transparent status bar.
     */
    public void applyImmersiveStatusBar() {
        Window window = getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(false);
        }
    }

    public void performLightStatusBar(boolean light) {
        View decorView = getWindow().getDecorView();
        WindowCompat.getInsetsController(getWindow(), decorView).setAppearanceLightStatusBars(light);
    }

    public void performLightNavigationBar(boolean light) {
        View decorView = getWindow().getDecorView();
        WindowCompat.getInsetsController(getWindow(), decorView).setAppearanceLightNavigationBars(light);
    }

    private static boolean isLight(int color) {
        // Perceived luminance over one half: dark icons on a light bar.
        return Color.alpha(color) > 0 && (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 > 0.5;
    }

    /** The handler of the screen's thread, that answers meant for the screen are posted on. */
    public final Handler callbackHandler = new Handler(Looper.getMainLooper());

    /** The application, as the screen's helpers read the active call from it. */
    public TwinmeApplicationImpl application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        application = TwinmeApplicationImpl.getInstance(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Colours the whole window behind the screen's views.
     */
    public void applyBackgroundColor(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }
}
