/*
 * Receives each value a DataObservable dispatches, including null on clear.
 */
package com.dorritor.ja.catalogue.models.api;

public interface DataObserver<T> {
    void onChanged(T value);
}
