/*
 * Builds API request clients from their class. The static create fetches a lazily made, shared
 * reflective factory and passes it the class and a Context; that factory calls the class's public
 * Context constructor and returns null rather than throwing on any reflection failure.
 */
package com.dorritor.ja.catalogue.core.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class ClientFactory {

    private static ClientFactory instance;

    /**
     * Synchronized so threads racing on first use cannot build two factories.
     */
    private static synchronized @NonNull
    ClientFactory getInstance() {
        if (instance == null) {
            instance = new ReflectiveClientFactory();
        }

        return instance;
    }

    /**
     * T is inferred at the call site, so a mismatched T fails only where the caller stores the
     * result.
     */
    public static <T extends ApiRequest> T create(final Class<? extends ApiRequest> clientClass,
                                                  final Context context) {
        return getInstance().createClient(clientClass, context);
    }

    protected abstract <T extends ApiRequest> T createClient(final Class<? extends ApiRequest> clientClass,
                                                             final Context context);

    private static class ReflectiveClientFactory extends ClientFactory {

        @Override
        protected @Nullable <T extends ApiRequest> T createClient(final Class<? extends ApiRequest> clientClass,
                                                                  final Context context) {
            try {
                // getConstructor sees public constructors only.
                Constructor<? extends ApiRequest> constructor = clientClass.getConstructor(Context.class);
                //noinspection unchecked
                return (T) constructor.newInstance(context);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                return null;
            }
        }
    }
}
