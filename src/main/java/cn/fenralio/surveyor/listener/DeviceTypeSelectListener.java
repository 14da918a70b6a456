/*
 * Switches the connected surveying instrument when the user picks another type from a spinner. The
 * spinner position indexes fragment.instrumentTypes. Positions 0 to 16 each build a different
 * protocol object around that type and the current instrument's address, then store it and the
 * type in MainActivity's static fields and reconnect the chat service to the same Bluetooth
 * device. Nothing happens unless an instrument and a chat service already exist, so this listener
 * never makes a first connection.
 */
package cn.fenralio.surveyor.listener;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.protocol.CoordinateFrameHandler;
import cn.fenralio.surveyor.protocol.CoordinateReplyHandler;
import cn.fenralio.surveyor.protocol.CsvFrameParser;
import cn.fenralio.surveyor.protocol.CsvMeasureParser;
import cn.fenralio.surveyor.protocol.CsvReplyHandler;
import cn.fenralio.surveyor.protocol.FourPartProtocol;
import cn.fenralio.surveyor.protocol.LeicaGeneral3Protocol;
import cn.fenralio.surveyor.protocol.LeicaGeneral4Protocol;
import cn.fenralio.surveyor.protocol.LegacyCoordinateFrameHandler;
import cn.fenralio.surveyor.protocol.MultiLengthParser;
import cn.fenralio.surveyor.protocol.NikonProtocol;
import cn.fenralio.surveyor.protocol.OffsetCoordinateHandler;
import cn.fenralio.surveyor.protocol.PositionParser;
import cn.fenralio.surveyor.protocol.ProjectedPointParser;
import cn.fenralio.surveyor.protocol.RuideProtocol;
import cn.fenralio.surveyor.protocol.SpaceTokenParser;
import cn.fenralio.surveyor.protocol.XyzOrderParser;

class DeviceTypeSelectListener implements AdapterView.OnItemSelectedListener {

    /**
     * This supplies the activity for toasts and the instrumentTypes table that is indexed by
     * spinner position.
     */
    final DeviceFragment fragment;

    DeviceTypeSelectListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView arg0, View arg1, int pos, long arg3) {
        // Both statics must be non-null; before that, a selection only moves the spinner.
        if (MainActivity.instrument != null && MainActivity.chatService != null) {
            // The current instrument's command is compared with the chosen type using !=, so
            // choosing the type already in use leaves the connection alone. The position is also
            // used as an index into instrumentTypes, so the spinner must not list more entries
            // than that array holds.
            if (MainActivity.instrument.getCommand() != fragment.instrumentTypes[pos]) {
                // The new protocol reuses the old instrument's label as the Bluetooth address, so
                // a type switch keeps talking to the same device.
                String address = MainActivity.instrument.getLabel();
                // getRemoteDevice throws IllegalArgumentException if the label is not a valid
                // Bluetooth address.
                BluetoothDevice device = MainActivity.bluetoothAdapter
                        .getRemoteDevice(address);
                // This toast shows for every switch attempt, including an unsupported position,
                // where the default branch adds a second toast.
                Toast.makeText(fragment.getActivity(),
                        "仪器类型切换中……", Toast.LENGTH_LONG)
                        .show();
                // Each case follows the same steps in the same order: the new protocol is stored
                // before connect is called, so anything reading MainActivity.instrument once
                // connect starts already finds the new protocol.
                switch (pos) {
                    case 0:
                        MainActivity.instrument = new LeicaGeneral3Protocol(
                                fragment.instrumentTypes[0], address);
                        // instrumentType is set alongside instrument, so both statics name the
                        // same type after the switch.
                        MainActivity.instrumentType = fragment.instrumentTypes[0];
                        // connect gets the device looked up before the switch, so the same remote
                        // device is reconnected with the new protocol.
                        MainActivity.chatService.connect(device);
                        break;
                    case 1:
                        MainActivity.instrument = new LeicaGeneral4Protocol(
                                fragment.instrumentTypes[1], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[1];
                        MainActivity.chatService.connect(device);
                        break;
                    case 2:
                        MainActivity.instrument = new XyzOrderParser(fragment.instrumentTypes[2], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[2];
                        MainActivity.chatService.connect(device);
                        break;
                    case 3:
                        MainActivity.instrument = new LegacyCoordinateFrameHandler(fragment.instrumentTypes[3], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[3];
                        MainActivity.chatService.connect(device);
                        break;
                    case 4:
                        MainActivity.instrument = new PositionParser(fragment.instrumentTypes[4], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[4];
                        MainActivity.chatService.connect(device);
                        break;
                    case 5:
                        MainActivity.instrument = new CoordinateFrameHandler(fragment.instrumentTypes[5], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[5];
                        MainActivity.chatService.connect(device);
                        break;
                    case 6:
                        MainActivity.instrument = new OffsetCoordinateHandler(fragment.instrumentTypes[6], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[6];
                        MainActivity.chatService.connect(device);
                        break;
                    case 7:
                        MainActivity.instrument = new CsvReplyHandler(fragment.instrumentTypes[7], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[7];
                        MainActivity.chatService.connect(device);
                        break;
                    case 8:
                        MainActivity.instrument = new CoordinateReplyHandler(fragment.instrumentTypes[8], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[8];
                        MainActivity.chatService.connect(device);
                        break;
                    case 9:
                        MainActivity.instrument = new CsvMeasureParser(fragment.instrumentTypes[9], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[9];
                        MainActivity.chatService.connect(device);
                        break;
                    case 10:
                        MainActivity.instrument = new FourPartProtocol(fragment.instrumentTypes[10], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[10];
                        MainActivity.chatService.connect(device);
                        break;

                    // The mapping from position to class is fixed by case order. Adding a spinner
                    // entry needs a matching case here and an entry at the same index in
                    // instrumentTypes.
                    case 11:
                        MainActivity.instrument = new SpaceTokenParser(fragment.instrumentTypes[11], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[11];
                        MainActivity.chatService.connect(device);
                        break;
                    case 12:
                        MainActivity.instrument = new CsvFrameParser(fragment.instrumentTypes[12], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[12];
                        MainActivity.chatService.connect(device);
                        break;
                    case 13:
                        MainActivity.instrument = new NikonProtocol(fragment.instrumentTypes[13], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[13];
                        MainActivity.chatService.connect(device);
                        break;
                    case 14:
                        MainActivity.instrument = new MultiLengthParser(fragment.instrumentTypes[14], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[14];
                        MainActivity.chatService.connect(device);
                        break;
                    case 15:
                        MainActivity.instrument = new ProjectedPointParser(fragment.instrumentTypes[15], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[15];
                        MainActivity.chatService.connect(device);
                        break;
                    case 16:
                        MainActivity.instrument = new RuideProtocol(fragment.instrumentTypes[16], address);
                        MainActivity.instrumentType = fragment.instrumentTypes[16];
                        MainActivity.chatService.connect(device);
                        break;
                    // A position beyond 16 keeps the old instrument and connection and only
                    // reports that the model is not supported.
                    default:
                        Toast.makeText(
                                fragment.getActivity(),
                                "该型号仪器暂未支持，请与作者联系", Toast.LENGTH_LONG)
                                .show();
                        break;
                }
            }
        }

    }

    /**
     * Clearing the selection changes nothing.
     */
    @Override
    public void onNothingSelected(AdapterView arg0) {

    }
}
