/*
 * Returns the nth type argument of the generic superclass of the object's runtime class; for a
 * class declared as extending Base<String, Integer>, nth 1 gives Integer. If the direct superclass
 * is not parameterized, getGenericSuperclass returns a plain Class and the cast throws
 * ClassCastException. An index out of range throws ArrayIndexOutOfBoundsException.
 */
package com.dorritor.ja.catalogue.components.common;

import androidx.annotation.NonNull;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericTypeResolver {
    @NonNull
    public static Type getTypeArgument(@NonNull Object self, int nth) {
        Type superClass = self.getClass().getGenericSuperclass();
        if (superClass != null) {
            ParameterizedType pt = (ParameterizedType) superClass;
            return pt.getActualTypeArguments()[nth];
        }
        throw new Error();
    }
}
