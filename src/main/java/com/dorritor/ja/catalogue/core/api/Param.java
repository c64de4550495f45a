/*
 * Named string parameter for API requests, ordered by name then value; equality also demands the
 * same concrete subclass.
 */
package com.dorritor.ja.catalogue.core.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public abstract class Param implements Comparable<Param> {

    private final String name;
    private final String value;

    public Param(@NonNull final String name, @NonNull final String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public int compareTo(@NonNull Param p) {
        // Value only breaks name ties and is compared as text, so ("id","10") sorts before
        // ("id","2").
        int comp = getName().compareTo(p.getName());
        if (comp == 0) {
            comp = getValue().compareTo(p.getValue());
        }
        return comp;
    }

    @NonNull public String getName() {
        return name;
    }

    @NonNull public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object aThat) {
        if (aThat == null) {
            return false;
        }

        // A StringParam and a LongParam with equal name and value are therefore unequal, yet
        // compareTo gives 0.
        if (aThat.getClass() != this.getClass()) {
            return false;
        }

        Param param = (Param) aThat;
        return TextUtils.equals(getName(), param.getName()) && TextUtils.equals(getValue(), param.getValue());
    }

    @Override
    public int hashCode() {
        // Concatenation makes ("ab","c") and ("a","bc") share a hash.
        return (name + value).hashCode();
    }
}
