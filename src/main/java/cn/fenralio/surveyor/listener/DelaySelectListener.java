/*
 * Turns a spinner choice into the shared communication delay: positions 0 to 14 map through a
 * fixed table onto the static MainActivity.comDelay, and the resulting value is logged.
 */
package cn.fenralio.surveyor.listener;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.fenralio.surveyor.activity.MainActivity;

class DelaySelectListener implements AdapterView.OnItemSelectedListener {


    /**
     * The fragment is stored but not read by this listener.
     */
    final DeviceFragment fragment;

    DelaySelectListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                               long arg3) {
        // The positions must match the spinner's entry order; for example, position 4 sets 500 and
        // position 14 sets 10000. Any position above 14 leaves comDelay unchanged but still logs
        // it.
        switch (arg2) {
            case 0:
                MainActivity.comDelay = 0;
                break;
            case 1:
                MainActivity.comDelay = 50;
                break;
            case 2:
                MainActivity.comDelay = 100;
                break;
            case 3:
                MainActivity.comDelay = 200;
                break;
            case 4:
                MainActivity.comDelay = 500;
                break;
            case 5:
                MainActivity.comDelay = 800;
                break;
            case 6:
                MainActivity.comDelay = 1000;
                break;
            case 7:
                MainActivity.comDelay = 1500;
                break;
            case 8:
                MainActivity.comDelay = 2000;
                break;
            case 9:
                MainActivity.comDelay = 2500;
                break;
            case 10:
                MainActivity.comDelay = 3000;
                break;
            case 11:
                MainActivity.comDelay = 4500;
                break;
            case 12:
                MainActivity.comDelay = 5000;
                break;
            case 13:
                MainActivity.comDelay = 8000;
                break;
            case 14:
                MainActivity.comDelay = 10000;
                break;
        }
        Log.i("com_delay", MainActivity.comDelay + "");
    }

    /**
     * Clearing the selection keeps the last delay, since this method is empty.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
