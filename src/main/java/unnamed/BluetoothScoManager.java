/*
 * Tracks a Bluetooth headset and drives the SCO audio link through the volatile HeadsetState
 * field, and most methods assert they run on the main thread. start() checks permissions, obtains
 * the adapter, opens a headset profile proxy and registers a receiver for headset connection and
 * audio broadcasts; it only proceeds from UNINITIALIZED, and stop() undoes this and returns the
 * state there. startScoConnection moves HEADSET_AVAILABLE to SCO_CONNECTING and schedules a
 * timeout task, and stopScoConnection cancels it and moves to SCO_DISCONNECTING.
 * updateHeadsetState recomputes availability from the proxy's connected devices, and
 * notifyListener asks the listener to refresh its audio device state.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.List;

import org.webrtc.ThreadUtils;

public final class BluetoothScoManager implements BluetoothScoController {
    public BluetoothAdapter bluetoothAdapter;
    public final Context context;
    public BluetoothHeadset headset;
    public final AppAudioManager listener;
    public final AudioManager audioManager;
    /**
     * Receives the headset profile proxy callbacks requested in start().
     */
    public final HeadsetServiceListener profileListener = new HeadsetServiceListener(this);
    /**
     * Registered in start() for headset connection and audio state broadcasts, and unregistered in
     * stop().
     */
    public final EventReceiver headsetReceiver = new EventReceiver(this, (byte) 8);
    public final Handler handler;
    /**
     * Posted 4000 ms after each SCO start and removed whenever SCO is stopped or the manager
     * stops.
     */
    public final ExportTaskRunnable scoTimeoutTask = new ExportTaskRunnable(this, (byte) 22);
    /**
     * Volatile, so a read from any thread sees the latest state written.
     */
    public volatile HeadsetState state;
    /**
     * SCO start attempts since the last start(); startScoConnection refuses once this reaches 2.
     */
    public int scoAttempts;
    public long startTime;

    public BluetoothScoManager(Context context, AppAudioManager listener) {
        ThreadUtils.checkIsOnMainThread();
        this.context = context;
        this.listener = listener;
        // The audio service can be null; every SCO path checks for that before using it.
        this.audioManager = (AudioManager) context.getSystemService("audio");
        this.state = HeadsetState.UNINITIALIZED;
        // Bound to the main looper, so the timeout task runs on the main thread like the rest of
        // the state changes.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean startScoConnection() {
        ThreadUtils.checkIsOnMainThread();
        if (audioManager == null) {
            Log.e("BluetoothManager", "BT SCO connection fails - audioManager is null");
            return false;
        }
        // At most two attempts per start(): counts 0 and 1 pass, and 2 is refused.
        if (scoAttempts >= 2) {
            Log.e("BluetoothManager", "BT SCO connection fails - no more attempts");
            return false;
        }
        if (this.state != HeadsetState.HEADSET_AVAILABLE) {
            Log.e("BluetoothManager", "BT SCO connection fails - no headset available");
            return false;
        }
        // The state moves to SCO_CONNECTING before SCO is requested, so a second call fails the
        // HEADSET_AVAILABLE check.
        this.state = HeadsetState.SCO_CONNECTING;
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        scoAttempts++;
        ThreadUtils.checkIsOnMainThread();
        // If no SCO connection is reported within 4 seconds, the timeout task runs.
        handler.postDelayed(scoTimeoutTask, 4000L);
        return true;
    }

    @Override
    public void stopScoConnection() {
        ThreadUtils.checkIsOnMainThread();
        // Acts only while a link is being opened or is open; any other state, including
        // HEADSET_AVAILABLE, makes this a no-op.
        if ((state != HeadsetState.SCO_CONNECTING && state != HeadsetState.SCO_CONNECTED) || audioManager == null) {
            return;
        }
        ThreadUtils.checkIsOnMainThread();
        // The pending timeout is removed first, so it cannot fire after SCO has been turned off.
        handler.removeCallbacks(scoTimeoutTask);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        state = HeadsetState.SCO_DISCONNECTING;
    }

    @Override
    public String getConnectedDeviceName() {
        List devices;
        // From API 31 the check is for BLUETOOTH_CONNECT, and before that for BLUETOOTH; without
        // the permission, null is returned and the proxy is not queried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context.checkPermission("android.permission.BLUETOOTH_CONNECT", Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                Log.w("BluetoothManager", "Process (pid=" + Process.myPid() + ") lacks BLUETOOTH_CONNECT permission");
                return null;
            }
        } else if (context.checkPermission("android.permission.BLUETOOTH", Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            Log.w("BluetoothManager", "Process (pid=" + Process.myPid() + ") lacks BLUETOOTH permission");
            return null;
        }
        BluetoothHeadset bluetoothHeadset = headset;
        // The headset stays null until the profile proxy connects; null or an empty device list
        // yields null.
        if (bluetoothHeadset == null || (devices = bluetoothHeadset.getConnectedDevices()).isEmpty()) {
            return null;
        }
        // Only the first connected device is named.
        return ((BluetoothDevice) devices.get(0)).getName();
    }

    @Override
    public final void updateHeadsetState() {
        HeadsetState headsetState = HeadsetState.HEADSET_UNAVAILABLE;
        // Does nothing until start() has left UNINITIALIZED or while no proxy is held.
        if (this.state == HeadsetState.UNINITIALIZED || headset == null) {
            return;
        }
        try {
            List connectedDevices = headset.getConnectedDevices();
            if (connectedDevices.isEmpty()) {
                state = headsetState;
                return;
            }
            // Only the presence of a device matters; the device itself is not used further.
            BluetoothDevice bluetoothDevice = (BluetoothDevice) connectedDevices.get(0);
            state = HeadsetState.HEADSET_AVAILABLE;
        } catch (SecurityException unused) {
            state = headsetState;
        }
    }

    public final void notifyListener() {
        ThreadUtils.checkIsOnMainThread();
        this.listener.updateAudioDeviceState();
    }

    @Override
    public final HeadsetState getState() {
        return this.state;
    }

    @Override
    public final void start() {
        ThreadUtils.checkIsOnMainThread();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context.checkPermission("android.permission.BLUETOOTH_CONNECT", Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                Log.w("BluetoothManager", "Process (pid=" + Process.myPid() + ") lacks BLUETOOTH_CONNECT permission");
                return;
            }
        } else if (context.checkPermission("android.permission.BLUETOOTH", Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            Log.w("BluetoothManager", "Process (pid=" + Process.myPid() + ") lacks BLUETOOTH permission");
            return;
        }
        if (audioManager == null) {
            Log.w("BluetoothManager", "audioManager is null");
            return;
        }
        // Proceeds only from UNINITIALIZED, which keeps the receiver from being registered twice;
        // every early return above leaves that state, so start() can be retried.
        if (state != HeadsetState.UNINITIALIZED) {
            Log.w("BluetoothManager", "Invalid BT state");
            return;
        }
        // Clears any old proxy and resets the attempt budget for this session.
        headset = null;
        scoAttempts = 0;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
        if (bluetoothManager != null) {
            this.bluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (this.bluetoothAdapter == null) {
            Log.w("BluetoothManager", "Device does not support Bluetooth");
            return;
        }
        if (!audioManager.isBluetoothScoAvailableOffCall()) {
            Log.e("BluetoothManager", "Bluetooth SCO audio is not available off call");
            return;
        }
        try {
            BluetoothAdapter adapter = this.bluetoothAdapter;
            // Profile 1 is BluetoothProfile.HEADSET; the proxy arrives later through
            // profileListener.
            if (!adapter.getProfileProxy(context, profileListener, 1)) {
                Log.e("BluetoothManager", "BluetoothAdapter.getProfileProxy(HEADSET) failed");
                return;
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
            // Exported so the system's headset broadcasts can reach the receiver.
            ColorResources.registerReceiver(context, headsetReceiver, intentFilter, null, ContextCompat.RECEIVER_EXPORTED);
            this.state = HeadsetState.HEADSET_UNAVAILABLE;
            // 2 is BluetoothProfile.STATE_CONNECTED, so a headset already connected makes the
            // state HEADSET_AVAILABLE at once.
            if (bluetoothAdapter.getProfileConnectionState(1) == 2) {
                state = HeadsetState.HEADSET_AVAILABLE;
                Log.d("BluetoothManager", "Bluetooth proxy for headset profile has started");
            }
        } catch (Exception e) {
            // Any failure while opening the proxy or registering leaves the ERROR state.
            state = HeadsetState.ERROR;
        }
    }

    @Override
    public final void stop() {
        ThreadUtils.checkIsOnMainThread();
        // A null adapter means start() never got past adapter lookup, so there is nothing to
        // release.
        if (bluetoothAdapter == null) {
            return;
        }
        // Tears down any SCO link first, which also removes the timeout task.
        stopScoConnection();
        HeadsetState headsetState = HeadsetState.UNINITIALIZED;
        // Still UNINITIALIZED means start() returned before registering the receiver.
        if (state == headsetState) {
            return;
        }
        context.unregisterReceiver(headsetReceiver);
        ThreadUtils.checkIsOnMainThread();
        handler.removeCallbacks(scoTimeoutTask);
        BluetoothHeadset bluetoothHeadset = headset;
        if (bluetoothHeadset != null) {
            // Exceptions while closing the proxy are ignored so the rest of the cleanup still
            // runs.
            try {
                bluetoothAdapter.closeProfileProxy(1, bluetoothHeadset);
            } catch (Exception unused) {
            }
            this.headset = null;
        }
        bluetoothAdapter = null;
        // Back to UNINITIALIZED, so start() can run again.
        state = headsetState;
    }
}
