/*
 * Detects whether an input method service is currently in use. The constructor collects the
 * process names of all installed input methods. isImeProcessRunning then scans every running
 * service for one that runs in one of those processes and has more than one client. The name set
 * is only as fresh as the last refreshImeProcesses call.
 */
package com.dorritor.ja.catalogue.components.common;

import android.app.ActivityManager;
import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImeProcessTracker {
    private InputMethodManager inputMethodManager;
    private ActivityManager activityManager;
    private Set<String> imeProcessNames = new HashSet<>();

    public ImeProcessTracker(Context context) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        refreshImeProcesses();
    }

    public boolean isImeProcessRunning() {
        // Integer.MAX_VALUE asks for every running service rather than a capped list.
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (runningServices == null) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
            // Both conditions must hold: the service's process must be a known input method
            // process, and clientCount must be at least 2.
            if (imeProcessNames.contains(serviceInfo.process) && serviceInfo.clientCount > 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Clears the set first so that input methods removed since the last call drop out; call this
     * again after the installed input methods change.
     */
    public void refreshImeProcesses() {
        imeProcessNames.clear();
        List<InputMethodInfo> imeList = inputMethodManager.getInputMethodList();

        for (InputMethodInfo ime : imeList) {
            imeProcessNames.add(ime.getServiceInfo().processName);
        }
    }
}
