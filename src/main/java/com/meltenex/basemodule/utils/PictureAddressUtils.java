package com.meltenex.basemodule.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;

import com.meltenex.basemodule.common.TankerApp;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Where a photo was taken, for its watermark.
 */
public class PictureAddressUtils {

    /**
     * The photo's EXIF position, else the device's last known one (location permission is asked
     * before photos are picked), as a street address, or "lat,lng" when no geocoder answers; ""
     * when neither position is known. Runs off the main thread: the geocoder may go to the network.
     */
    public static String getAddress(String photoPath) {
        float[] latLong = new float[2];
        boolean found = false;
        try {
            found = new ExifInterface(photoPath).getLatLong(latLong);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Context context = TankerApp.getInstance();
        if (!found) {
            Location location = getLastKnownLocation(context);
            if (location == null) {
                return "";
            }
            latLong[0] = (float) location.getLatitude();
            latLong[1] = (float) location.getLongitude();
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(latLong[0], latLong[1], 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return latLong[0] + "," + latLong[1];
    }

    private static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // no location permission: the address stays empty
            e.printStackTrace();
        }
        return best;
    }

    /**
     * Whether the device's location services (GPS or network) are switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
