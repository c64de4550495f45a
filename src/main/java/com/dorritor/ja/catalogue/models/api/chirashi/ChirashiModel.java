/*
 * Fetches the chirashi through ReadChirashiClient and hands the outcome to the caller's callback
 * via ApiRequestHandler's handleError and handleSucceed. On success it also compares the returned
 * id with the last id kept in AppPreferences; when the new id is greater it stores it and sets a
 * NEW_MARK badge. Instances come from the application's singleton registry.
 */
package com.dorritor.ja.catalogue.models.api.chirashi;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.api_clients.platforms.chirashi.ChirashiResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.chirashi.ReadChirashiClient;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.core.api.Param;
import com.dorritor.ja.catalogue.managers.badge.BadgeManager;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

public class ChirashiModel extends ApiRequestHandler {

  /**
   * Private so that callers go through getInstance rather than creating their own instances.
   */
  private ChirashiModel() {

  }

  public static ChirashiModel getInstance() {
    return MainApplication.getInstance().getSingleton(ChirashiModel.class);
  }

  public void readChirashi(@NonNull final ResponseCallback<Chirashi> callback, @NonNull Param... params) {
    // Each call builds a new client, and the listener is attached before execute runs it.
    final ReadChirashiClient client = new ReadChirashiClient(getContext());
    client.addListener(new Listener<ChirashiResponse>() {
      @Override public void onFailure(@NonNull ChirashiResponse response) {
        handleError(client, response, callback);
      }

      @Override public void onSuccess(@NonNull ChirashiResponse response) {
        // The callback runs before the stored id and badge are updated.
        handleSucceed(client, response, callback);

        long savedId;
        long latestId;
        Chirashi chirashi = response.getResponseBody();

        // save last chirashi.
        AppPreferences preferences = new AppPreferences(ChirashiModel.this.getContext());
        final String KEY_LAST_CHIRASHI_ID = "last_chirashi_id";
        // The default of 0 means the first response with a positive id counts as new. With 5
        // stored, id 7 stores 7 and sets the badge; id 5 again does nothing.
        savedId = preferences.getLong(KEY_LAST_CHIRASHI_ID, 0);
        latestId = chirashi.id;
        if (latestId > savedId) {
          // save latest chirashi ID.
          preferences.edit().putLong(KEY_LAST_CHIRASHI_ID, latestId).apply();

          // show the new mark badge.
          BadgeManager.getInstance().setBadge(Uri.parse("catalogapp://chirashi").getHost(), BadgeManager.BadgeType.NEW_MARK, 0);
        }
      }
    });
    client.execute(params);
  }
}
