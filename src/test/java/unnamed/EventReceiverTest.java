/*
 * Checks that a ConnectivityMonitor, once registered, turns the system connectivity broadcast into
 * a false for its listener when no network is active. Each Boolean the listener gets goes into a
 * queue that the test reads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The connectivity receiver of a monitor: the system's connectivity broadcast makes the monitor
 * check the network again and tell its listener that the network is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReceiverTest {

    @Test
    public void connectivityBroadcastTellsTheListener() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        LinkedBlockingQueue<Boolean> changes = new LinkedBlockingQueue<>();
        ConnectivityMonitor monitor = new ConnectivityMonitor(application, changes::add);
        monitor.register();
        // Polls the registered flag up to 100 times, 50 ms apart, which is 5 s at most.
        for (int i = 0; i < 100 && !monitor.registered; i++) {
            Thread.sleep(50);
        }
        assertTrue(monitor.registered);

        // Leaves no active network, so the check after the broadcast can only report false.
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper between waits, up to 5 s, until the listener has queued a value.
        for (int i = 0; i < 100 && changes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Boolean.FALSE, changes.poll());
    }
}
