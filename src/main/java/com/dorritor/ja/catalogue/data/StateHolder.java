package com.dorritor.ja.catalogue.data;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.common.LoginHashProvider;

/**
 * Singleton for store session in memory
 * 在内存中存储会话的单例
 */

public class StateHolder {
    private static StateHolder instance;
    private LoginHashProvider session;

    private StateHolder() {
    }

    /**
     *
     * @return Instance of the StateHolder
     */
    public static StateHolder getInstance() {
        //Created on first use
        if (instance == null) {
            instance = new StateHolder();
        }
        return instance;
    }

    /**
     *
     * @return the @class-LoginHashProvider to collect session details
     */
    @NonNull
    public LoginHashProvider getSession() {
        return session;
    }

    /**
     *Replaces the session with a new LoginHashProvider
     */
    public void resetSession() {
        // Drops the previous session object entirely; earlier holders of it keep the old instance.
        session = new LoginHashProvider();
    }
}
