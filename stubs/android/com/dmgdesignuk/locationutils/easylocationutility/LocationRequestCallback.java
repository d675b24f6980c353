// Stand-in for the EasyLocationUtility library: the callback of getCurrentLocationUpdates.
package com.dmgdesignuk.locationutils.easylocationutility;

import android.location.Location;

/** Receives location fixes, or the reason none can be had. */
public interface LocationRequestCallback {

    /** Called on the main thread with each new fix. */
    void onLocationResult(Location location);

    /** Called when updates cannot be started, with a human-readable reason. */
    void onFailedRequest(String result);
}
