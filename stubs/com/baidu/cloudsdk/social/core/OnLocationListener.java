// Replacement for the outside share SDK (not served): told when LocationProvider has a position.
package com.baidu.cloudsdk.social.core;

import android.location.Location;

public interface OnLocationListener {

    void onLocationUpdated(Location location);
}
