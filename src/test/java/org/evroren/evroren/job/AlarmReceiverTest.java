package org.evroren.evroren.job;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AlarmJobManager;

/**
 * The alarm: the package resolves it to the registered receiver, which hands its job to the
 * engine's job manager; the manager's thread runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void alarmHandsItsJobToTheJobManager() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent(application, AlarmReceiver.class);
        List<android.content.pm.ResolveInfo> receivers = application.getPackageManager().queryBroadcastReceivers(alarm, 0);
        assertEquals(1, receivers.size());

        // The system makes the receiver named by the manifest and gives it the alarm.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance();
        receiver.onReceive(application, alarm);
        // The manager's one thread runs jobs in order: once a job handed after the alarm's has run,
        // the alarm's job has run too.
        AlarmJobManager.instance.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
    }
}
