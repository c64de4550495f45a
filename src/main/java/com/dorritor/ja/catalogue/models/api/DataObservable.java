/*
 * Observable that pushes one value to every registered DataObserver; registering an observer twice
 * or unregistering an unknown one is silently ignored instead of throwing.
 */
package com.dorritor.ja.catalogue.models.api;

import android.database.Observable;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class DataObservable<T> extends Observable<DataObserver<T>> {
    public void dispatchValue(@Nullable T value) {
        synchronized (mObservers) {
            // Observers are iterated over a copy, so one that unregisters itself during onChanged
            // does not disturb the loop.
            for (DataObserver dataObserver : new ArrayList<>(mObservers)) {
                //noinspection unchecked
                dataObserver.onChanged(value);
            }
        }
    }

    @Override
    public void registerObserver(DataObserver<T> observer) {
        try {
            super.registerObserver(observer);
        } catch (IllegalStateException ignore) {};
    }

    @Override
    public void unregisterObserver(DataObserver<T> observer) {
        try {
            super.unregisterObserver(observer);
        } catch (IllegalStateException ignore) {};
    }
}
