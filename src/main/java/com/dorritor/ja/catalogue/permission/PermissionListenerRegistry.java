/*
 * Keeps one application-wide list of listeners, which LocationPermission notifies after a location
 * grant.
 */
package com.dorritor.ja.catalogue.permission;

import com.dorritor.ja.catalogue.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class PermissionListenerRegistry {

    public interface PermissionListener {
        void onPermissionChanged();
    }

    public static PermissionListenerRegistry getInstance() {
        return MainApplication.getInstance().getSingleton(PermissionListenerRegistry.class);
    }

    /**
     * Listeners are called in the order they were added. Duplicates are kept and called once per
     * add, and removeListener drops only the first matching entry.
     */
    private List<PermissionListener> listeners = new ArrayList<>();

    private PermissionListenerRegistry() {}

    public void notifyListeners() {
        for (PermissionListener listener : listeners) {
            listener.onPermissionChanged();
        }
    }

    public void addListener(PermissionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PermissionListener listener) {
        listeners.remove(listener);
    }
}
