package org.evroren.evroren.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.NetworkService;

import c.a.a.m;

/**
 * Watches the device's network: the engine waits here for a connected network before it connects,
 * and is woken up when the network changes or when it asks to retry at once.
 */
public class NetworkServiceImpl extends EvrorenServiceImpl implements NetworkService {

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = lock.newCondition();
    private BroadcastReceiver receiver;

    public NetworkServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.NETWORK_SERVICE, new NetworkServiceConfiguration());
    }

    @Override
    public void onConfigure() {

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                wakeup();
            }
        };
        ContextCompat.registerReceiver(evrorenImpl, receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (receiver != null) {
            evrorenImpl.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public String getStatus() {

        return isNetworkConnected() ? "network connected" : "no network";
    }

    /**
     * Whether the device has a connected network.
     */
    public boolean isNetworkConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) evrorenImpl.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Waits up to the delay, in seconds, for a connected network.
     *
     * @return true if the network is connected
     */
    public boolean waitForConnectedNetwork(int delay) {

        if (isNetworkConnected()) {
            return true;
        }
        lock.lock();
        try {
            changed.await(delay, TimeUnit.SECONDS);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
        return isNetworkConnected();
    }

    /**
     * Wakes up the one waiting for the network, to look at it again.
     */
    public void wakeup() {

        lock.lock();
        try {
            changed.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
