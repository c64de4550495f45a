/*
 * Param that outside code gets only through getInstance, which asks the application object for it
 * by class, since the constructor is private.
 */
package com.dorritor.ja.catalogue.core.api;

import com.dorritor.ja.catalogue.MainApplication;

public class SingletonParam extends Param {
    private SingletonParam() {
        super("", "");
    }

    public static SingletonParam getInstance() {
        return MainApplication.getInstance().getSingleton(SingletonParam.class);
    }

}
