/*
 * Stand-in for the Baidu location SDK's client (the SDK is not served), on android.location: the
 * position comes from LocationManager (a fresh last-known fix, else the first fix any enabled
 * provider gives within a time limit, else the newest last-known one), the city from Geocoder.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers one location request at a time with a {@link BDLocation}, on the main thread.
 */
public class LocationClient {

    /** A last-known fix younger than this is used at once. */
    static final long FRESH_FIX_MS = 10 * 60 * 1000L;
    /** How long to wait for a fix before answering with what is known. */
    static final long FIX_TIMEOUT_MS = 15 * 1000L;

    private final Context context;
    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Request> requests = new ArrayList<>();

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    public Context getContext() {
        return context;
    }

    /**
     * The geocoder that names the city of each position found.
     */
    public Geocoder getGeocoder() {
        return geocoder;
    }

    /**
     * Finds where the device is and gives it, with its city, to listener once. Without a location
     * permission, or when no provider gives a position, the answer has no position and no city.
     */
    public void requestLocation(BDLocationListener listener) {
        mainHandler.post(() -> start(listener));
    }

    /**
     * Drops the requests under way: their listeners are not called.
     */
    public void stop() {
        mainHandler.post(() -> {
            for (Request request : new ArrayList<>(requests)) {
                request.cancelled = true;
                request.endUpdates();
                requests.remove(request);
            }
        });
    }

    private void start(BDLocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !hasPermission()) {
            listener.onReceiveLocation(new BDLocation());
            return;
        }
        Request request = new Request(manager, listener);
        requests.add(request);
        request.start();
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The newest last-known fix of the enabled providers, or null.
     */
    @Nullable
    @SuppressWarnings("MissingPermission")
    private static Location lastKnown(LocationManager manager) {
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * The city Geocoder names for the position: the locality, else the area above it (municipalities
     * are named there); null when the geocoder knows none. Blocking.
     */
    @Nullable
    private String cityOf(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            if (address.getLocality() != null && !address.getLocality().isEmpty()) {
                return address.getLocality();
            }
            if (address.getSubAdminArea() != null && !address.getSubAdminArea().isEmpty()) {
                return address.getSubAdminArea();
            }
            return address.getAdminArea();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * One request: waits for a fix, then looks up its city off the main thread and answers.
     */
    private final class Request implements LocationListener {
        private final LocationManager manager;
        private final BDLocationListener listener;
        private final Runnable timeout = this::onTimeout;
        /** A fix was taken (or none will come): no more updates are wanted. */
        private boolean done;
        /** stop() dropped the request: its listener is not called. */
        boolean cancelled;

        Request(LocationManager manager, BDLocationListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @SuppressWarnings("MissingPermission")
        void start() {
            Location known = lastKnown(manager);
            if (known != null && System.currentTimeMillis() - known.getTime() < FRESH_FIX_MS) {
                finish(known);
                return;
            }
            List<String> providers = new ArrayList<>(manager.getProviders(true));
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            if (providers.isEmpty()) {
                finish(known);
                return;
            }
            for (String provider : providers) {
                try {
                    manager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    // this provider can't be asked; the others may answer
                }
            }
            mainHandler.postDelayed(timeout, FIX_TIMEOUT_MS);
        }

        private void onTimeout() {
            if (!done) {
                finish(lastKnown(manager));
            }
        }

        void endUpdates() {
            done = true;
            mainHandler.removeCallbacks(timeout);
            manager.removeUpdates(this);
        }

        private void finish(@Nullable Location location) {
            if (done) {
                return;
            }
            endUpdates();
            if (location == null) {
                answer(new BDLocation());
                return;
            }
            new Thread(() -> {
                String city = cityOf(location);
                BDLocation answer = new BDLocation(location.getLatitude(), location.getLongitude(), city);
                mainHandler.post(() -> answer(answer));
            }, "LocationClient-geocode").start();
        }

        private void answer(BDLocation location) {
            requests.remove(this);
            if (!cancelled) {
                listener.onReceiveLocation(location);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            finish(location);
        }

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
