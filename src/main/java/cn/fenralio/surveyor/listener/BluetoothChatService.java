/*
 * Keeps one outgoing Bluetooth serial link at a time through two worker threads. ConnectThread
 * opens the socket and hands it to connected(), which starts a ConnectedThread that reads until
 * the link fails. Every state change happens under the service's monitor. Each worker reports
 * failure through connectionEnded, which ignores workers that were already replaced or cancelled.
 * Callers start or connect, write while state is 3, and stop to tear everything down.
 */
package cn.fenralio.surveyor.listener;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * 蓝牙串口（RFCOMM, SPP）连接仪器。
 * 状态：0 无连接，1 已启动待连接，2 连接中，3 已连接。
 * 收到的数据以 what 2、arg1 字节数、obj 字节数组交给 Handler。
 */
public class BluetoothChatService {

    private static final String TAG = "BluetoothChatService";
    // 串口服务 UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothAdapter adapter;
    private final Handler handler;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    private int state;

    public BluetoothChatService(Context context, Handler handler) {
        adapter = BluetoothAdapter.getDefaultAdapter();
        this.handler = handler;
        state = 0;
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * 启动服务：取消正在进行的连接，等待 connect()。仪器一端是服务端，本机不监听。
     */
    public synchronized void start() {
        cancelThreads();
        state = 1;
    }

    /**
     * This method holds the lock, so the new thread cannot reach connected() or connectionEnded()
     * until state is 2. A quick result of 3 or 1 is therefore never overwritten by 2.
     */
    public synchronized void connect(BluetoothDevice device) {
        Log.d(TAG, "connect to: " + device);
        cancelThreads();
        connectThread = new ConnectThread(device);
        connectThread.start();
        state = 2;
    }

    /**
     * Runs inside ConnectThread's synchronized block, so the monitor is re-entered. Any older
     * reader is closed first, so only one ConnectedThread owns a socket.
     */
    private synchronized void connected(BluetoothSocket socket) {
        connectThread = null;
        if (connectedThread != null) {
            connectedThread.cancel();
        }
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
        state = 3;
    }

    public synchronized void stop() {
        cancelThreads();
        state = 0;
    }

    /**
     * Takes the reader reference under the lock but writes outside it, so a slow write does not
     * hold up state changes. While state is not 3 the bytes are dropped silently.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (state != 3) return;
            r = connectedThread;
        }
        r.write(out);
    }

    /**
     * Not synchronized itself and called only from synchronized methods. Closing a socket makes a
     * blocked connect or read in the worker throw.
     */
    private void cancelThreads() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    // 连接失败或断开后回到待连接状态
    private synchronized void connectionEnded(Thread t) {
        // Example: after stop() the closed reader's read throws and lands here, but both fields
        // are already null, so state stays 0 instead of going back to 1.
        if (t == connectThread || t == connectedThread) {
            connectThread = null;
            connectedThread = null;
            state = 1;
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            BluetoothSocket tmp = null;
            try {
                tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                Log.e(TAG, "create() failed", e);
            }
            socket = tmp;
        }

        public void run() {
            adapter.cancelDiscovery();
            try {
                socket.connect();
            } catch (Exception e) {
                Log.e(TAG, "unable to connect", e);
                cancel();
                connectionEnded(this);
                return;
            }
            synchronized (BluetoothChatService.this) {
                // connect or stop may have replaced this thread while socket.connect() blocked. A
                // stale socket is then closed instead of being adopted.
                if (connectThread != this) {
                    cancel();
                    return;
                }
                connected(socket);
            }
        }

        void cancel() {
            try {
                if (socket != null) socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private InputStream in;
        private OutputStream out;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "temp sockets not created", e);
            }
        }

        public void run() {
            // The same buffer is reused for every read, so each message carries a copy trimmed to
            // the bytes actually read.
            byte[] buffer = new byte[1024];
            int bytes;
            while (true) {
                try {
                    bytes = in.read(buffer);
                    // End of stream becomes an IOException, so it takes the same disconnect path
                    // as a read error.
                    if (bytes < 0) throw new IOException("end of stream");
                    handler.obtainMessage(2, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
                } catch (IOException e) {
                    Log.e(TAG, "disconnected", e);
                    connectionEnded(this);
                    break;
                }
            }
        }

        /**
         * Write errors are only logged and do not change the state.
         */
        void write(byte[] buffer) {
            try {
                out.write(buffer);
                out.flush();
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
            }
        }

        void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }
    }
}
