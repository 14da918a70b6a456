/*
 * Turns each read message from the Bluetooth reader into text on the main thread and passes it to
 * MainActivity.handleReceivedData, dropping every other message kind.
 */
package cn.fenralio.surveyor.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Receives what listener/BluetoothChatService reads from the instrument and hands the text to
 * MainActivity.handleReceivedData. A read arrives as what 2, arg1 the byte count, obj the bytes.
 */
class BluetoothMessageHandler extends Handler {
	final MainActivity activity;

	BluetoothMessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			// Only the first arg1 bytes are decoded, with the platform charset, so any bytes past
			// that count are ignored.
			activity.handleReceivedData(new String((byte[]) msg.obj, 0, msg.arg1));
		}
	}
}
