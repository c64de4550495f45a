/*
 * Stores the last device coordinates and the GPS flag in AppPreferences. When no fix has been
 * saved, it falls back to default coordinates from the cached MobileAppModel start data.
 */
package com.dorritor.ja.catalogue.location;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

public class LocationPreferences {

  private final AppPreferences prefs;

  public LocationPreferences(@NonNull AppPreferences prefs) {
    this.prefs = prefs;
  }

  public float getDefaultLatitude() {
    return MobileAppModel.getInstance().getCachedStart().getFloat("location_default_latitude");
  }

  public float getDefaultLongitude() {
    return MobileAppModel.getInstance().getCachedStart().getFloat("location_default_longitude");
  }

  /**
   * Returns the default latitude until a fix has been saved.
   */
  public float getLatitude() {
    return prefs.getFloat("geolocation.latitude", getDefaultLatitude());
  }

  public float getLongitude() {
    return prefs.getFloat("geolocation.longitude", getDefaultLongitude());
  }

  /**
   * Both coordinates go in one edit, so they are never stored half-updated, and apply() writes
   * them asynchronously.
   */
  public void saveLocation(float latitude, float longitude) {
    prefs.edit()
        .putFloat("geolocation.latitude", latitude)
        .putFloat("geolocation.longitude", longitude)
        .apply();
  }

  public void setGpsEnabled(boolean isEnabled) {
    prefs.edit().putBoolean("settings.gps_enabled", isEnabled).apply();
  }
}
