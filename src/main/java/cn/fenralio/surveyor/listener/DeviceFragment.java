/*
 * Shows paired Bluetooth devices at once and gathers newly found ones through a discovery receiver
 * registered in onCreate and unregistered in onDestroy. Two spinners show the current instrument
 * type and serial delay and pass changes to their listeners. The test, shop and video buttons
 * share one listener, while the scan button is handled here. Tapping a device row takes the
 * address from the row text and passes it straight to MainActivity as request 1. While the view
 * exists the fragment is MainActivity's observeListener, so test results arrive in onMessage.
 */
package cn.fenralio.surveyor.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.Set;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.Point3D;

import com.actionbarsherlock.app.SherlockFragment;
import com.roadsurveyor.devhn.R;

/**
 * 仪器连接页面：已配对和新搜索到的蓝牙设备、仪器类型、串口延迟和测试。
 * 点选设备后由 MainActivity.onActivityResult 的请求 1 连接。
 */
public class DeviceFragment extends SherlockFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, DataCallback {

    /**
     * Extra key under which the chosen address goes into the intent passed to MainActivity.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    // 与 DeviceTypeSelectListener 的 case 顺序一致
    String[] instrumentTypes = {"Leica_General3", "Leica_General4", "XyzOrder",
            "LegacyCoordinateFrame", "Position", "CoordinateFrame", "OffsetCoordinate", "CsvReply",
            "CoordinateReply", "CsvMeasure", "FourPart", "SpaceToken", "CsvFrame", "Nikon",
            "MultiLength", "ProjectedPoint", "Ruide"};
    // 与 DelaySelectListener 的 case 顺序一致
    private final Integer[] delays = {0, 50, 100, 200, 500, 800, 1000, 1500, 2000, 2500, 3000, 4500,
            5000, 8000, 10000};

    /**
     * Package-private, unlike the paired adapter, so classes in this package can reach it. It is
     * emptied at the start of each scan.
     */
    ArrayAdapter<String> newDevicesAdapter;
    private ArrayAdapter<String> pairedDevicesAdapter;
    private BluetoothAdapter btAdapter;
    /**
     * Created with the fragment and kept for its whole life, because the instance registered in
     * onCreate must be the one unregistered in onDestroy.
     */
    private final BluetoothDiscoveryReceiver receiver = new BluetoothDiscoveryReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered on the activity, so the receiver lives from onCreate to onDestroy and
        // survives re-creation of the view.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("选择要连接的仪器");
        View view = inflater.inflate(R.layout.device_list, container, false);

        Spinner typeSpinner = (Spinner) view.findViewById(R.id.device_spinner_type);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, instrumentTypes);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        // 显示正在使用的仪器类型：连接时（MainActivity 请求 1）默认为 Leica 协议，连接后选择类型才切换
        int type = MainActivity.instrument == null ? -1
                : Arrays.asList(instrumentTypes).indexOf(MainActivity.instrument.getCommand());
        // indexOf gives -1 when there is no instrument or its command is not in the list; the
        // spinner then stays on its first entry.
        if (type >= 0) typeSpinner.setSelection(type);
        typeSpinner.setOnItemSelectedListener(new DeviceTypeSelectListener(this));

        Spinner delaySpinner = (Spinner) view.findViewById(R.id.device_spinner_delay);
        String[] delayNames = new String[delays.length];
        // Each label is the delay followed by a millisecond suffix. For example, 500 is the label
        // at position 4.
        for (int i = 0; i < delays.length; i++) delayNames[i] = delays[i] + "毫秒";
        ArrayAdapter<String> delayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, delayNames);
        delayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        delaySpinner.setAdapter(delayAdapter);
        // indexOf matches with equals against the boxed table values. A delay not in the table
        // leaves the spinner at its first entry, 0.
        int delay = Arrays.asList(delays).indexOf(MainActivity.comDelay);
        if (delay >= 0) delaySpinner.setSelection(delay);
        delaySpinner.setOnItemSelectedListener(new DelaySelectListener(this));

        View.OnClickListener buttonListener = new DeviceButtonListener(this);
        view.findViewById(R.id.devices_button_test).setOnClickListener(buttonListener);
        view.findViewById(R.id.devices_button_shop).setOnClickListener(buttonListener);
        view.findViewById(R.id.devices_button_video).setOnClickListener(buttonListener);
        // Only the scan button goes to this fragment's onClick.
        view.findViewById(R.id.device_button_scan).setOnClickListener(this);

        pairedDevicesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        newDevicesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        ListView pairedList = (ListView) view.findViewById(R.id.device_paired_list);
        pairedList.setAdapter(pairedDevicesAdapter);
        pairedList.setOnItemClickListener(this);
        ListView newList = (ListView) view.findViewById(R.id.device_new_list);
        newList.setAdapter(newDevicesAdapter);
        newList.setOnItemClickListener(this);

        // With no Bluetooth adapter the list gets only the placeholder row below.
        if (btAdapter != null) {
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
            if (pairedDevices != null) {
                for (BluetoothDevice device : pairedDevices) {
                    // Each row is the name, a newline, then the address; onItemClick depends on
                    // this form to find the address.
                    pairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            }
        }
        if (pairedDevicesAdapter.getCount() == 0) {
            // The placeholder has no newline or address, so tapping it does nothing.
            pairedDevicesAdapter.add("没有已配对的仪器");
        }
        // 测试按钮的测量结果由 onMessage 显示
        MainActivity.observeListener = this;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only if it still points at this fragment, so a listener set by a newer screen is
        // kept.
        if (MainActivity.observeListener == this) MainActivity.observeListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Discovery belongs to the adapter, not the fragment, so it is cancelled before the
        // receiver is removed.
        if (btAdapter != null) btAdapter.cancelDiscovery();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * 搜索按钮：开始搜索未配对的设备
     */
    @Override
    public void onClick(View v) {
        getActivity().setProgressBarIndeterminateVisibility(true);
        getActivity().setTitle("正在搜索仪器……");
        // Old results are cleared so the list shows only devices found by this scan.
        newDevicesAdapter.clear();
        if (btAdapter == null) return;
        // A scan already running is cancelled first, so each click starts a fresh one.
        if (btAdapter.isDiscovering()) btAdapter.cancelDiscovery();
        btAdapter.startDiscovery();
    }

    /**
     * 点选设备：每行为名称、换行、地址；没有地址的提示行不连接
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        String info = (String) parent.getItemAtPosition(position);
        // Takes the text after the last newline. For the placeholder row lastIndexOf gives -1, so
        // the whole text is checked, fails the address check and is ignored.
        String address = info.substring(info.lastIndexOf('\n') + 1);
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return;
        if (btAdapter != null) btAdapter.cancelDiscovery();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
        // The address goes straight to MainActivity's handler instead of finishing with a result;
        // under any other host activity the choice is dropped.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onActivityResult(1, Activity.RESULT_OK, intent);
        }
    }

    /**
     * Point data is ignored on this screen; only message callbacks are used.
     */
    @Override
    public void onElementReady(Point3D item) {
    }

    @Override
    public void onMessage(String msg) {
        // Each message opens a new dialog with a single confirm button.
        new AlertDialog.Builder(getActivity()).setTitle("测试结果").setMessage(msg)
                .setPositiveButton("确定", new NoOpDialogListener(this)).show();
    }
}
