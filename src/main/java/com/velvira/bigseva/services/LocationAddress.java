/*
 * Does reverse geocoding on a new thread and reports back through a Handler, so the caller's
 * thread never waits on the Geocoder. The worker builds the text result, and its finally block
 * posts one message per call, whether the lookup found an address, found none or threw one of the
 * caught exceptions.
 */
package com.velvira.bigseva.services;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns a position into a postal address off the main thread.
 */
public class LocationAddress {
    private static final String TAG = "LocationAddress";

    /**
     * Looks the address up on a new thread, then sends the handler a Message with what = 1 and
     * the text under "address": the address lines joined by newlines, or a note that no address
     * was found.
     */
    public static void getAddressFromLocation(final double latitude, final double longitude,
                                              final Context context, final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                try {
                    // Asks for at most one match, and only the first is used.
                    List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        StringBuilder sb = new StringBuilder();
                        // getMaxAddressLineIndex is inclusive, so the loop uses <=. An address
                        // with no lines gives -1, so the loop is skipped and the empty string
                        // falls through to the fallback text below. Two lines A and B become
                        // "A\nB".
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            if (i > 0) {
                                sb.append("\n");
                            }
                            sb.append(address.getAddressLine(i));
                        }
                        result = sb.toString();
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // IOException comes from a failed lookup service or network, and
                    // IllegalArgumentException from coordinates out of range; either way result
                    // stays null.
                    Log.e(TAG, "Unable to connect to Geocoder", e);
                } finally {
                    // sendToTarget delivers the message on the handler's own thread, where the
                    // caller reads the "address" string from the data Bundle.
                    Message message = Message.obtain();
                    message.setTarget(handler);
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    // Null and empty are treated alike, so the handler always gets text. With
                    // latitude 12.5, the fallback begins "Latitude: 12.5 Longitude: ".
                    if (result == null || result.isEmpty()) {
                        result = "Latitude: " + latitude + " Longitude: " + longitude
                                + "\nUnable to get address for this location.";
                    }
                    bundle.putString("address", result);
                    message.setData(bundle);
                    message.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
