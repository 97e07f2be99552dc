package unnamed;

import android.content.Intent;
import android.provider.Settings;

import java.util.function.Consumer;

import org.evroren.twinme.ui.mainActivity.MainActivity;

/**
 * The names that a JSON reader picks among (JsonReader2.selectName gives the index of the one it meets), fixed once by of().
 */
public final class FactoryProvider implements Consumer<Boolean> {

    public final String[] strings;
    /**
     * As a result: the error code (first) and the value (second).
     */
    public final Object first;
    public final Object second;

    private FactoryProvider(String[] strings) {
        this.strings = strings;
        this.first = null;
        this.second = null;
    }

    public FactoryProvider(ErrorCode errorCode, byte type) {
        this.strings = null;
        this.first = errorCode;
        this.second = null;
    }

    public FactoryProvider(byte type, ErrorCode errorCode, Object value, boolean unused) {
        this.strings = null;
        this.first = errorCode;
        this.second = value;
    }

    public FactoryProvider(Object value) {
        this.strings = null;
        this.first = ErrorCode.SUCCESS;
        this.second = value;
    }

    /**
     * A result that holds only the error.
     */
    public static FactoryProvider failure(ErrorCode errorCode) {
        return new FactoryProvider(errorCode, (byte) 27);
    }

    public static FactoryProvider of(String... strings) {
        return new FactoryProvider(strings.clone());
    }

    /**
     * As the value callback of an animation: the value it holds, whatever the frame and progress.
     */
    public Object getValue(float startFrame, float endFrame, Object startValue, Object endValue, float linearProgress, float interpolatedProgress, float overallProgress) {
        return second;
    }

    /**
     * Type 10: the observer of the main screen's notification warning (first the screen, second
     * the warning's view).
     */
    public FactoryProvider(MainActivity activity, ChildView dialogView, byte type) {
        this.strings = null;
        this.first = activity;
        this.second = dialogView;
    }

    /**
     * The warning closed; unless it was cancelled, the notification settings of the application
     * are opened.
     */
    @Override
    public void accept(Boolean cancelled) {
        MainActivity activity = (MainActivity) first;
        activity.rootLayout.removeView((ChildView) second);
        activity.resetStatusBar();
        if (!cancelled) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        }
    }
}
