/*
 * Gets the device position from the newest last known fix among the enabled providers, without
 * requesting a new fix. openMap hands a place to whatever app handles geo URIs.
 */
package com.vallavo.session;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.Toast;

import com.vallavo.uinfo.LocationProvider;

import java.util.Locale;

/**
 * Location of the device from its last known fix; a place opens in the map app.
 */
public class NimLocationProvider implements LocationProvider {

    @Override
    public void requestLocation(Context context, Callback callback) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                // Keeps the fix with the greatest time, so a newer fix from one provider beats an
                // older one from another.
                if (l != null && (location == null || l.getTime() > location.getTime())) {
                    location = l;
                }
            }
        } catch (SecurityException e) {
            // Without location permission this counts as no fix: a toast is shown and the callback
            // never runs.
            location = null;
        }
        if (location == null) {
            Toast.makeText(context, "无法获取位置", Toast.LENGTH_SHORT).show();
            return;
        }
        // Locale.US keeps a dot as the decimal separator; latitude 31.2 and longitude 121.5 give
        // 31.200000, 121.500000.
        String address = String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude());
        callback.onSuccess(location.getLongitude(), location.getLatitude(), address);
    }

    @Override
    public void openMap(Context context, double longitude, double latitude, String address) {
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(address));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
