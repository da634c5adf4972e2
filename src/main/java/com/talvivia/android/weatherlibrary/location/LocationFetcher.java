/*
 * Obtains one device location per request and hands it to a callback supplied by the caller.
 * requestLocation registers a listener on the GPS provider, or on the network provider if GPS is
 * off, and posts a 10-second timer on a Handler. The listener and the timer share one lock, and
 * whichever first sets resultDelivered delivers the result; the other then does nothing. The
 * listener accepts a fix only if isBetterLocation prefers it over lastLocation, and the timer
 * falls back to the network provider's last known location, which can be null.
 */
package com.talvivia.android.weatherlibrary.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

public class LocationFetcher {
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * The last fix the listener accepted. It stays set across requests on this instance, so a
     * later request compares new fixes against it rather than against null.
     */
    private Location lastLocation;
    private LocationCallback callback;
    /**
     * Guards resultDelivered so that the listener and the timeout runnable can't both deliver.
     */
    private Object lock = new Object();
    private boolean resultDelivered;
    /**
     * When true, the listener removes itself after its first accepted fix; the timeout path stops
     * updates either way.
     */
    private boolean stopAfterFix;
    /**
     * Incremented once per request that has a non-null callback; each timer captures that value so
     * only the newest request's timer can act.
     */
    private int requestCount;

    public interface LocationCallback {
        void onLocationResult(Location location);
    }

    public LocationFetcher(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The listener and the timeout take the same lock, so only the first of them to
                // deliver sets resultDelivered.
                synchronized (lock) {
                    if (!resultDelivered) {
                        // A fix that isBetterLocation rejects is ignored, and the listener keeps
                        // waiting for another fix or for the timeout.
                        if (isBetterLocation(location, lastLocation)) {
                            resultDelivered = true;
                            lastLocation = location;
                            // The callback runs while lock is held, so a timeout that fires
                            // meanwhile waits until the callback returns.
                            if (callback != null) callback.onLocationResult(lastLocation);
                            if (stopAfterFix) stopUpdates();
                        }
                    }
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onProviderDisabled(String provider) {}
        };
    }

    /**
     * A null callback only clears resultDelivered and registers nothing. Both requests share one
     * listener, so calling again replaces callback and stopAfterFix for any earlier request that
     * is still listening.
     */
    public void requestLocation(LocationCallback callback, boolean stopAfterFix) {
        resultDelivered = false;
        if (callback != null) {
            this.callback = callback;
            this.stopAfterFix = stopAfterFix;
            final int requestId = ++requestCount;
            // Only one provider is registered, and GPS wins when it is enabled. If both providers
            // report disabled, no updates arrive and only the timer can deliver.
            if (isGpsEnabled()) locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, locationListener);
            else if (isNetworkEnabled()) locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, locationListener);

            // new Handler() binds to the calling thread's Looper, so run executes on that thread
            // 10000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // Drops timers from superseded requests: after two calls requestCount is
                        // 2, so the first timer, holding 1, does nothing.
                        if (!resultDelivered && requestId == requestCount) {
                            resultDelivered = true;
                            stopUpdates();
                            try {
                                // The network provider's cached fix is used even when GPS was the
                                // one registered. It may be null, and a SecurityException skips
                                // the callback entirely.
                                Location lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                if (LocationFetcher.this.callback != null) LocationFetcher.this.callback.onLocationResult(lastKnown);
                            } catch(SecurityException se) {
                            }
                        }
                    }
                }
            }, 10000); // 10 seconds timeout
        }
    }

    /**
     * A SecurityException counts as disabled, so that provider is simply skipped.
     */
    private boolean isNetworkEnabled() {
        boolean enabled = false;
        try {
            enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(SecurityException ex) {}
        return enabled;
    }

    private boolean isGpsEnabled() {
        boolean enabled = false;
        try {
            enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(SecurityException ex) {}
        return enabled;
    }

    public void stopUpdates() {
        try {
            if (locationManager != null && locationListener != null) locationManager.removeUpdates(locationListener);
        } catch(SecurityException se) {
        }
    }

    /**
     * Times are in milliseconds, and accuracy is a radius in metres from getAccuracy, where a
     * smaller value is more accurate.
     */
    private boolean isBetterLocation(Location location, Location currentBestLocation) {
        final int TWO_MINUTES = 1000 * 60 * 2;
        final int ACCURACY_LEEWAY_GOOD = 200;

        if (currentBestLocation == null) {
            // because anything is better than nothing
            return true;
        } else {
            // check how old requested location is against current best
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            // TWO_MINUTES is 120000 ms. A fix newer than the current best by more than that wins
            // whatever its accuracy, and one older by more than that loses.
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;

            if (isSignificantlyNewer) {
                // if its a reasonable amount newer, it's better
                return true;
            } else if (isSignificantlyOlder) {
                // if it's outdated, no.
                return false;
            } else {
                // check difference in accuracy
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > ACCURACY_LEEWAY_GOOD;
                boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

                // Example: a fix 30 s newer with accuracy 350 against 100 gives a delta of 250,
                // above the 200 leeway, so all three terms are false and it is rejected. At 250
                // against 100 the delta is 150, so a newer fix from the same provider is accepted.
                return isMoreAccurate || (isNewer && !isLessAccurate) || (isNewer && !isSignificantlyLessAccurate && isFromSameProvider);
            }
        }
    }

    /**
     * Two null providers count as the same; a single null does not.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
