/*
 * Wraps the platform location service and geocoder in static helpers. requestLocation registers
 * one listener with every enabled provider, and removeLocationUpdates later detaches that same
 * listener from all of them, so the caller must keep the listener instance between the two calls.
 * getLocality turns a coordinate into a city name on its own. SimpleLocationListener lets a caller
 * implement only onLocationChanged.
 */
package bar.foo.hjl.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * Asks the enabled network and GPS providers for updates, delivered on the main thread. The
     * caller holds the location permission.
     */
    @SuppressLint("MissingPermission")
    public static void requestLocation(Context context, LocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both providers may be enabled at once, and then the same listener receives fixes from
        // each. When neither is enabled nothing is registered and the listener is never called.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                // A 1000 ms interval with no distance threshold.
                manager.requestLocationUpdates(provider, 1000L, 0f, listener, Looper.getMainLooper());
            }
        }
    }

    /**
     * removeUpdates drops the listener from every provider it was registered with, so one call
     * undoes requestLocation.
     */
    public static void removeLocationUpdates(Context context, LocationListener listener) {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
    }

    /**
     * The city at the point, or "" when unknown.
     */
    public static String getLocality(Context context, double lat, double lng) {
        try {
            // Asks for at most one result, and the geocoder lookup blocks. A null or empty list, a
            // missing locality or an IOException all fall through to the empty string.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public abstract static class SimpleLocationListener implements LocationListener {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
