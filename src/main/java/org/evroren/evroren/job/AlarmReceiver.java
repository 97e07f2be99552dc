/*
 * Handles a broadcast by handing an empty callback and a first argument of zero to the shared
 * JobScheduler, and does nothing when no scheduler instance exists.
 */
package org.evroren.evroren.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        JobScheduler jobScheduler = JobScheduler.getInstance();
        if (jobScheduler == null) {
            return;
        }

        jobScheduler.scheduleJob(0, AlarmReceiver::onAlarm);
    }

    private static void onAlarm() {
    }
}
