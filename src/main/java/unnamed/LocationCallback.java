/*
 * Receives a fix from LocationProvider. A non-null fix is stored on the LocationView and starts
 * the address look-up for it, while a null fix is ignored.
 */
package unnamed;

import android.location.Location;

import com.baidu.cloudsdk.social.core.OnLocationListener;

/** 
 * 定位回调：定位完成后更新位置，以便向LBS查询地址。
 */
class LocationCallback implements OnLocationListener {

    final LocationView locationView;

    LocationCallback(LocationView locationView) {
        this.locationView = locationView;
    }

    @Override
    public void onLocationUpdated(Location location) {
        if (location != null) {
            locationView.location = location;
            locationView.requestAddress(location);
        }
    }
}
