/*
 * Runs the engine's scheduled job by hand under Robolectric. The engine service is built from the
 * first service intent the application queued, its connection is marked up and pending jobs are
 * cleared. onStartJob then receives reflection-built parameters carrying job id 1234. The test
 * polls up to a minute for the job to report finished, then expects the id recorded, the wifi lock
 * released and a job with the same id scheduled again.
 */
package org.evroren.evroren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.twinme.ui.TwinmeApplicationImpl;

import unnamed.AlarmJobManager;

/**
 * The job scheduler runs the engine's job: with the engine's connection up, the job takes the
 * engine's work and the wifi lock, then (Robolectric's network has no internet) finishes, gives the
 * lock back and plans the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobServiceTest {

    private EvrorenImpl engine;

    /** The engine stops, and its handler, which ends the process, is not left to the tests that follow. */
    @After
    public void stopEngine() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        if (engine != null) {
            engine.shutdown();
        }
    }

    @Test
    public void jobRunsThenFinishesAndPlansTheNext() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Building the service from the queued intent runs both onCreate and onStartCommand, as a
        // system start does.
        engine = Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        ((TwinmeApplicationImpl) application).m().evroren.connection.setConnected(true);
        JobScheduler scheduler = application.getSystemService(JobScheduler.class);
        // Jobs are cleared first, so the pending job found at the end can only be the one this job
        // planned.
        scheduler.cancelAll();

        AlarmJobService service = Robolectric.buildService(AlarmJobService.class).create().get();
        // JobParameters has no public constructor. This reflective call must match the hidden
        // constructor's parameter list in the SDK the tests run on, or it throws.
        JobParameters parameters = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, 1234), ClassParameter.from(PersistableBundle.class, new PersistableBundle()),
                ClassParameter.from(Bundle.class, new Bundle()), ClassParameter.from(ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
        // True tells the scheduler that the work goes on after this call returns, so the finish is
        // reported later.
        assertTrue(service.onStartJob(parameters));
        AlarmJobManager manager = AlarmJobManager.instance;
        assertEquals(1234, manager.lastJobId);
        assertTrue(manager.wifiLock.isHeld());

        long deadline = System.currentTimeMillis() + 60000;
        // Polls every 100 ms for at most 60 s, and the assert that follows reports a timeout.
        while (!shadowOf(service).getIsJobFinished() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(manager.wifiLock.isHeld());
        assertNotNull(scheduler.getPendingJob(1234));
    }
}
