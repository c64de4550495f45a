package com.dorritor.ja.catalogue.models.singletons;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance of each class asked for, created on the first request through its no-argument
 * constructor, private ones included.
 */
public class Singletons {

    /**
     * Guarded by the synchronized getSingleton, so each class is constructed at most once.
     */
    private final Map<Class<?>, Object> mInstances = new HashMap<>();

    @NonNull
    public synchronized <T> T getSingleton(@NonNull Class<T> clazz) {
        Object instance = mInstances.get(clazz);
        if (instance == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                // A class without a usable no-argument constructor fails every call. Nothing is
                // stored, so the next call tries again.
                throw new Error(e);
            }
            mInstances.put(clazz, instance);
        }
        return clazz.cast(instance);
    }
}
