/*
 * Dispatches clicks from the device screen's three buttons by view id. The test button starts a
 * measurement on the host activity, and the other two open web pages in the in-app browser
 * activity.
 */
package cn.fenralio.surveyor.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.fenralio.surveyor.activity.BroswerActivity;
import cn.fenralio.surveyor.activity.MainActivity;

import com.roadsurveyor.devhn.R;

class DeviceButtonListener implements View.OnClickListener {

    final DeviceFragment fragment;

    DeviceButtonListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.devices_button_test:
                // The measurement starts only when the fragment is attached to a MainActivity;
                // under any other host the click does nothing.
                if (fragment.getActivity() instanceof MainActivity)
                    ((MainActivity) fragment.getActivity()).startMeasurement();
                break;
            case R.id.devices_button_shop:
                Intent shop_intentweb = new Intent();
                shop_intentweb.setClass(fragment.getActivity(), BroswerActivity.class);
                Uri photoHostUri = Uri.parse("http://shop.example/item");
                // The page address is passed as the intent's data URI.
                shop_intentweb.setData(photoHostUri);
                fragment.startActivity(shop_intentweb);
                break;
            case R.id.devices_button_video:
                Intent video_intentweb = new Intent();
                video_intentweb.setClass(fragment.getActivity(), BroswerActivity.class);
                Uri uri_video = Uri.parse("http://help.example/rs_help_instrument_guide");
                video_intentweb.setData(uri_video);
                fragment.startActivity(video_intentweb);
                break;
        }
    }

}
