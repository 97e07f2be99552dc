/*
 * Follows the app's start under Robolectric. It resolves the launcher from the manifest's launch
 * intent, creates and starts each service the application queued, then opens the launcher and, for
 * up to five hops, opens the activity the current one started. It stops when no activity is
 * started or its class can't be loaded. It then writes the last screen's visible view tree to a
 * file and asserts that this screen is not finishing and is not the launcher.
 */
package mobi.skred.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the application and the launcher of the manifest, then each screen that the code
 * opens, up to the first one that stays; what it shows goes to target/start-screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesFirstScreen() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no MAIN/LAUNCHER activity for the package.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertNotNull(intent);
        Class<? extends Activity> launcher = screen(intent);
        assertNotNull(launcher);

        // The system creates the services that the application started (the engine).
        for (Intent service; (service = shadowOf(application).getNextStartedService()) != null; ) {
            Class<? extends Service> serviceClass = component(service, Service.class);
            if (serviceClass != null) {
                Robolectric.buildService(serviceClass, service).create().startCommand(0, 1);
            }
        }

        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // At most five hops are taken, so screens that keep starting one another still end the
        // loop.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The engine starts on its own threads: its answer may come a little later.
            for (long end = System.currentTimeMillis() + 3000; shadowOf(application).peekNextStartedActivity() == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            Intent next = shadowOf(application).getNextStartedActivity();
            // No new intent, or one naming a class that can't be loaded, means the current
            // activity is the one that stays.
            if (next == null || screen(next) == null) {
                break;
            }
            activity = Robolectric.buildActivity(screen(next), next).setup().get();
        }

        StringBuilder text = new StringBuilder(activity.getClass().getName()).append('\n');
        describe(activity.getWindow().getDecorView(), "", text);
        // The path is relative to the working directory, and the target folder must already exist
        // for the write to succeed.
        Files.write(new File("target/start-screen.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        // The screen that stays is the first one that the code shows after the launcher.
        assertFalse(activity.isFinishing());
        assertFalse(launcher.isInstance(activity));
    }

    private static Class<? extends Activity> screen(Intent intent) {
        return component(intent, Activity.class);
    }

    /**
     * Class.forName loads the intent's explicit component class. A missing class gives null, while
     * a class of the wrong kind raises ClassCastException from asSubclass.
     */
    private static <T> Class<? extends T> component(Intent intent, Class<T> kind) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException exception) {
            return null;
        }
    }

    /**
     * Walks the tree parent first. A view that isn't VISIBLE is dropped together with its
     * children, each level indents two spaces, and a text view with text adds it in quotes, e.g. '
     * TextView #title "Hi"'.
     */
    private static void describe(View view, String indent, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        text.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getResources() != null) {
            try {
                // Ids with no resource entry throw here and are written as their number instead.
                text.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException exception) {
                text.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" \"").append(((TextView) view).getText()).append('"');
        }
        text.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ", text);
            }
        }
    }
}
