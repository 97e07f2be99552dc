/*
 * Tracks the Bluetooth headset profile proxy for the SCO manager, ignoring other profiles and
 * ignoring both events while the manager is UNINITIALIZED. On connect, it stores the proxy and
 * notifies. On disconnect, it stops SCO while the proxy is still set, then drops the proxy, marks
 * the headset unavailable and notifies.
 */
package unnamed;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

/** Listener for changes in Bluetooth headset service setup */
public final class HeadsetServiceListener implements BluetoothProfile.ServiceListener {
    public final BluetoothScoManager owner;

    public HeadsetServiceListener(BluetoothScoManager bluetoothScoManager) {
        this.owner = bluetoothScoManager;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (profile == BluetoothProfile.HEADSET && owner.state != HeadsetState.UNINITIALIZED) {
            this.owner.headset = (BluetoothHeadset) proxy;
            this.owner.notifyListener();
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        if (profile == BluetoothProfile.HEADSET && owner.state != HeadsetState.UNINITIALIZED) {
            owner.stopScoConnection();
            owner.headset = null;
            owner.state = HeadsetState.HEADSET_UNAVAILABLE;
            owner.notifyListener();
        }
    }
}
