package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.core.api.ApiResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Start API result model.
 * <p>
 * Copies the first entry of the "results" array into {@code parameters}.
 */
public class StartResult extends ApiResponse<Start> {

    /**
     * Fills parameters from the raw JSON every time it is called. An empty body gives an empty map
     * instead of null.
     */
    @Override
    public @NonNull
    Start getResponseBody() {
        Start responseBody = super.getResponseBody();
        String json = toJson();
        if (json.isEmpty()) {
            responseBody.parameters = new HashMap<>();
        } else {
            Map<String, String> parameters = new HashMap<>();
            // The raw JSON is parsed again here, because parameters are read from the first
            // "results" element rather than from the parsed body.
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(json);
            JsonArray results = jsonObject.getAsJsonArray("results");
            if (results != null && results.size() > 0) {
                // Only index 0 is read; an empty "results" array gives empty parameters, and any
                // further elements are ignored.
                JsonObject object = (JsonObject) results.get(0);
                for (Map.Entry entry : object.entrySet()) {
                    // Each value is converted to a string, so nested structures are flattened to
                    // strings. A duplicate key keeps the last value written.
                    parameters.put((String) entry.getKey(), ((JsonElement) entry.getValue()).getAsString());
                }
            }
            responseBody.parameters = parameters;
        }
        return responseBody;
    }
}
