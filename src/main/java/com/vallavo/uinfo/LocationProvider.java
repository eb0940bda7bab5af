package com.vallavo.uinfo;

import android.content.Context;

/**
 * Finds the device's location for a location message and opens a place on a map.
 */
public interface LocationProvider {

    interface Callback {
        void onSuccess(double longitude, double latitude, String address);
    }

    void requestLocation(Context context, Callback callback);

    void openMap(Context context, double longitude, double latitude, String address);
}
