/*
 * Forwards location provider events to GpsFragment.updateLocation so the screen follows each fix,
 * and only logs provider status changes.
 */
package cn.fenralio.surveyor.tools;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

class GpsLocationListener implements LocationListener {

	final GpsFragment fragment;

	GpsLocationListener(GpsFragment gf) {
		this.fragment = gf;
	}

	@Override
	public void onLocationChanged(Location loc) {
		// The display is updated before the fix's time, longitude, latitude and altitude are
		// logged.
		fragment.updateLocation(loc);
		Log.i("GPSFragment", "时间：" + loc.getTime());
		Log.i("GPSFragment", "经度：" + loc.getLongitude());
		Log.i("GPSFragment", "纬度：" + loc.getLatitude());
		Log.i("GPSFragment", "海拔：" + loc.getAltitude());
	}

	@Override
	public void onProviderDisabled(String provider) {
		// A null location makes updateLocation clear the coordinate readouts.
		fragment.updateLocation(null);
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Shows the provider's last known fix at once; it may be null, which clears the readouts.
		Location loc = fragment.locationManager.getLastKnownLocation(provider);
		fragment.updateLocation(loc);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			Log.i("GPSFragment", "当前GPS状态为服务区外状态");
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			Log.i("GPSFragment", "当前GPS状态为暂停服务状态");
			break;
		case LocationProvider.AVAILABLE:
			Log.i("GPSFragment", "当前GPS状态为可见状态");
			break;
		}
	}
}
