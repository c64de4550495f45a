/*
 * Receives the JSON reply an action sends back to the page.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

public interface ResultCallback {
    void onResult(com.google.gson.JsonObject result);
}
