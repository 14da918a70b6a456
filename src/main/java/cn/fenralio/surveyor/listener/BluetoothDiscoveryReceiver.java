/*
 * Handles Bluetooth discovery broadcasts for the device fragment. Each found device that is not
 * yet bonded is added to the fragment's new-device list as its name and address on two lines. When
 * discovery ends, the progress indicator is hidden, the title is reset, and a placeholder line is
 * added if nothing was found.
 */
package cn.fenralio.surveyor.listener;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothDiscoveryReceiver extends BroadcastReceiver {

    final DeviceFragment fragment;

    BluetoothDiscoveryReceiver(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // If it's already paired, skip it, because it's been listed already
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                fragment.newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
            }
            // When discovery is finished, change the Activity title
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            fragment.getActivity()
                    .setProgressBarIndeterminateVisibility(
                            false);
            fragment.getActivity().setTitle("选择要连接的仪器");
            // The placeholder goes into the same adapter, so afterwards its count is 1 even though
            // no device was found.
            if (fragment.newDevicesAdapter.getCount() == 0) {
                fragment.newDevicesAdapter.add("未找到未配对的新仪器");
            }
        }
    }
}
