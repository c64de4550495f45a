package com.dorritor.ja.catalogue.i.webapi.handlers;

/**
 * Receives the payload placed under "result" in the JS callback.
 */
public interface ResultCallback {
    void onResult(a.b.c.o result);
}
