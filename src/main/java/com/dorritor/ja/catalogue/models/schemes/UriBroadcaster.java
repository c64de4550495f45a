/*
 * Lets a scheme handler receive each URI after its transition runs.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.net.Uri;

public interface UriBroadcaster {

    public void broadcast(Uri uri);

}
