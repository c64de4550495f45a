/*
 * Supplies a latitude and longitude to queued callbacks and reports GPS provider on/off changes to
 * state listeners. The location comes from a live fused-location update, the last known device
 * location, or coordinates stored in preferences. One shared instance comes from getInstance, and
 * setContext must be called before use because it creates the preferences and LocationManager.
 * requestLocation queues a callback, builds a fresh GoogleApiClient and connects, and onConnected
 * then acts on the chosen mode. Each result is saved, delivered to every queued callback at once,
 * and the queue is cleared.
 */
package com.dorritor.ja.catalogue.location;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets geolocation using local storage or the Google FusedLocation API via the GMS Location service.
 */
public class GeolocationController
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  private static final String TAG = "GeolocationController";

  /**
   * Main-thread handler used only to schedule and cancel the 10 second fallback for update
   * requests.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Callbacks waiting for the next result; several requestLocation calls made before a result
   * arrives all receive the same coordinates.
   */
  private final List<LocationCallback> callbacks = new ArrayList<>();

  private Context context;
  private com.google.android.gms.common.api.GoogleApiClient apiClient;
  private ApiClientFactory clientFactory = null;
  /**
   * Read by onConnected and reset to DEFAULT there, so each connection acts on the mode of the
   * request that started it.
   */
  private LocationMode mode = LocationMode.DEFAULT;

  private LocationPreferences preferences;
  private LocationManager locationManager;

  private final List<GpsStateListener> stateListeners = new ArrayList<>();

  /**
   * Receives the single fused update, saves it, cancels the pending timeout so the fallback cannot
   * deliver a second time, then delivers it as DEVICE and disconnects.
   */
  private final com.google.android.gms.location.LocationListener googleLocationCallback = new com.google.android.gms.location.LocationListener() {
    @Override
    public void onLocationChanged(Location location) {
      preferences.saveLocation((float) location.getLatitude(), (float) location.getLongitude());
      handler.removeCallbacks(timeoutRunnable);
      deliverLocation(location, LocationSource.DEVICE);
      disconnectApiClient();
    }
  };

  /**
   * Fires when no update has arrived 10 seconds after the request, and falls back to the last
   * known location.
   */
  private final Runnable timeoutRunnable = new Runnable() {
    @Override
    public void run() {
      // Try once without requesting updates
      requestCurrentLocation();
    }
  };

  /**
   * Only provider enable and disable events are used; position callbacks are ignored.
   */
  private LocationListener gpsListener = new LocationListener() {
    @Override
    public void onLocationChanged(Location location) { }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }

    @Override
    public void onProviderEnabled(String provider) {
      notifyGpsState(true);
    }

    @Override
    public void onProviderDisabled(String provider) {
      // A disabled GPS provider is ignored while ViewUtils.isLocationEnabled still reports
      // location as on.
      if (ViewUtils.isLocationEnabled(context)) {
        return;
      }

      preferences.setGpsEnabled(false);
      notifyGpsState(false);
    }
  };

  private final com.google.android.gms.location.LocationRequest locationRequest = new com.google.android.gms.location.LocationRequest();

  private GeolocationController() {
    // At most one update per request, at a 10 s interval but no faster than 5 s, with balanced
    // power accuracy.
    locationRequest.setNumUpdates(1);
    locationRequest.setInterval(10000L);
    locationRequest.setFastestInterval(5000L);
    locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
  }

  public static GeolocationController getInstance() {
    return MainApplication.getInstance().getSingleton(GeolocationController.class);
  }

  public GeolocationController setContext(Context context) {
    this.context = context;
    preferences = new LocationPreferences(new AppPreferences(context));
    initLocationManager();
    return this;
  }

  public boolean isGpsEnabled() {
    // Reads the same key that LocationPreferences.setGpsEnabled writes; false when nothing is
    // stored.
    return new AppPreferences(context).getBoolean("settings.gps_enabled", false);
  }

  private void initLocationManager() {
    if (locationManager != null) {
      return;
    }

    if (context == null) {
      return;
    }

    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  /**
   * Uses the stored fix when GPS is marked enabled, otherwise the configured default coordinates.
   */
  public LatLng getLastKnownLatLng() {
    return isGpsEnabled()
        ? new LatLng(preferences.getLatitude(), preferences.getLongitude())
        : new LatLng(preferences.getDefaultLatitude(), preferences.getDefaultLongitude());
  }

  public void startGpsUpdates() {
    if (gpsListener == null || locationManager == null) {
      return;
    }

    // Removes any earlier registration first, but this also clears all state listeners, so
    // listeners must be added after this call to receive events.
    stopGpsUpdates();

    if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return;
    }

    // The very large minimum time and distance keep position updates from arriving; the
    // registration exists for the provider enabled and disabled events.
    locationManager.requestLocationUpdates(
        LocationManager.GPS_PROVIDER,
        Long.MAX_VALUE,
        9.223372E18F,
        gpsListener);
  }

  public void stopGpsUpdates() {
    if (gpsListener != null && locationManager != null) {
      locationManager.removeUpdates(gpsListener);
    }
    stateListeners.clear();
  }

  public void addStateListener(@Nullable GpsStateListener listener) {
    if (listener != null) {
      stateListeners.add(listener);
    }
  }

  public void removeStateListener(@Nullable GpsStateListener listener) {
    if (listener != null) {
      stateListeners.remove(listener);
    }
  }

  private void notifyGpsState(boolean isEnabled) {
    for (GpsStateListener listener : stateListeners) {
      if (isEnabled) {
        listener.onGpsEnabled();
      } else {
        listener.onGpsDisabled();
      }
    }
  }

  @RequiresPermission( anyOf = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION })
  public void requestLocation(@Nullable LocationCallback callback, LocationMode mode) {
    if (callback != null) {
      callbacks.add(callback);
    }

    buildApiClient(context);
    setModeAndConnect(mode);
  }

  private void setModeAndConnect(LocationMode mode) {
    this.mode = mode;
    buildApiClient(context);
    apiClient.connect();
  }

  private void buildApiClient(Context context) {
    disconnectApiClient();

    // Uses clientFactory when one is set; otherwise it builds a client with the LocationServices
    // API, with this object as the connection and failure listener.
    apiClient = clientFactory == null
        ? new GoogleApiClient.Builder(context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(com.google.android.gms.location.LocationServices.API)
            .build()
        : clientFactory.create(context, this, this);
  }

  private void disconnectApiClient() {
    if (apiClient != null) {

      if (apiClient.isConnected() || apiClient.isConnecting()) {
        apiClient.disconnect();
      }
    }
  }

  @Override
  public void onConnected(Bundle bundle) {
    if (mode == LocationMode.CACHED_LOCATION) {
      requestCurrentLocation();
    } else if (mode == LocationMode.UPDATE_LOCATION) {
      // The timeout is scheduled before the update request, so if no update arrives,
      // requestCurrentLocation still runs after 10 seconds.
      handler.postDelayed(timeoutRunnable, 10000L);

      if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        return;
      }
      com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, googleLocationCallback);
    } else {
      // DEFAULT mode fetches nothing and disconnects straight away.
      disconnectApiClient();
    }

    mode = LocationMode.DEFAULT;
  }

  private void requestCurrentLocation() {
    Location location = null;
    if (apiClient != null && apiClient.isConnected()) {
      if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        return;
      }
      // May return null; the stored or default coordinates are then delivered instead.
      location = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(apiClient);
      if (location != null) {
        // Coordinates are stored as floats with about seven significant digits, so 52.123456789 is
        // kept as roughly 52.12346.
        preferences.saveLocation((float) location.getLatitude(), (float) location.getLongitude());
        AppLog.logWarning(TAG, "lastLocation.getLatitude() "+location.getLatitude()+ "lastLocation.getLongitude() "+location.getLongitude());
      }
    }
    deliverLocation(location, LocationSource.DEVICE_LAST_LOCATION);
    disconnectApiClient();
  }

  /**
   * A null location falls back to preferences and is tagged LOCAL_STORAGE whatever source was
   * passed, and the preferences in turn fall back to the configured defaults.
   */
  private void deliverLocation(Location location, @NonNull LocationSource source) {
    if (location == null) {
      notifyLocation(preferences.getLatitude(), preferences.getLongitude(), LocationSource.LOCAL_STORAGE);
    } else {
      notifyLocation(location.getLatitude(), location.getLongitude(), source);
    }
  }

  private void notifyLocation(double latitude, double longitude, @NonNull LocationSource source) {
    for (LocationCallback callback : callbacks) {
      callback.onLocation(latitude, longitude, source);
    }
    // Clearing after the loop makes every callback one-shot, so a caller needs a new
    // requestLocation for the next fix.
    callbacks.clear();
  }

  @Override
  public void onConnectionSuspended(int cause) {
    String reason = null;

    // Only network loss and service disconnection are logged; other causes return silently.
    if (cause == CAUSE_NETWORK_LOST) {
      reason = "Connection lost.  Cause: Network Lost.";
    } else if (cause == CAUSE_SERVICE_DISCONNECTED) {
      reason = "Connection lost.  Reason: Service Disconnected";
    } else {
      return;
    }

    AppLog.logWarning(TAG, reason);
  }

  @Override
  public void onConnectionFailed(@NonNull com.google.android.gms.common.ConnectionResult connectionResult) {
    // A failed connection still answers the queued callbacks with the stored coordinates.
    deliverLocation(null, LocationSource.LOCAL_STORAGE);
  }

  public interface GpsStateListener {
    void onGpsEnabled();
    void onGpsDisabled();
  }

  public interface LocationCallback {
    void onLocation(double latitude, double longitude, @NonNull LocationSource source);
  }

  public interface ApiClientFactory {
    com.google.android.gms.common.api.GoogleApiClient create(Context context,
                                               GoogleApiClient.ConnectionCallbacks callbacks,
                                               GoogleApiClient.OnConnectionFailedListener
                                                   onConnectionFailedListener);
  }

  /**
   * DEVICE marks a live fused update, DEVICE_LAST_LOCATION a last known fix, and LOCAL_STORAGE
   * coordinates read from preferences.
   */
  public enum LocationSource {
    LOCAL_STORAGE,
    DEVICE_LAST_LOCATION,
    DEVICE
  }

  /**
   * On connect, CACHED_LOCATION reads the last known fix, UPDATE_LOCATION waits for one fresh
   * update with a fallback, and DEFAULT only disconnects.
   */
  public enum LocationMode {
    DEFAULT,
    CACHED_LOCATION,
    UPDATE_LOCATION
  }
}
