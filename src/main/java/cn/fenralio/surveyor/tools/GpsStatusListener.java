/*
 * Reflects GPS engine events on the fragment. The first fix and the start of positioning change
 * the status text, and each satellite update recounts the reported satellites into the count
 * label.
 */
package cn.fenralio.surveyor.tools;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.util.Log;

import java.util.Iterator;

class GpsStatusListener implements GpsStatus.Listener {
	final GpsFragment fragment;

	GpsStatusListener(GpsFragment gf) {
		this.fragment = gf;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
		// 第一次定位
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			Log.i("GPSFragment", "第一次定位");
			fragment.statusText.setText("状态：已定位");
			break;
		// 卫星状态改变
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			// 获取当前状态
			GpsStatus gpsStatus = fragment.locationManager.getGpsStatus(null);
			// 获取卫星颗数
			int maxSatellites = gpsStatus.getMaxSatellites();

			Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
			// 当前卫星数
			int count = 0;
			// Counting stops once count exceeds maxSatellites, which bounds the number shown.
			while (iters.hasNext() && count <= maxSatellites) {
				iters.next();
				count++;
			}

			fragment.satelliteCountText.setText("搜索到：" + count + "颗卫星");
			break;
		// 定位启动
		case GpsStatus.GPS_EVENT_STARTED:
			fragment.statusText.setText("状态：定位中……");
			break;
		}
	}
}
