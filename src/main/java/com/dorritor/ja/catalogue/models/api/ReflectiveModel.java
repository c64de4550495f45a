/*
 * Gives models value semantics by reflection: equals and hashCode walk every declared field of the
 * runtime class and of each superclass below Object, superclass fields first, and toString renders
 * the object as JSON with Gson. clone is a shallow field copy.
 */
package com.dorritor.ja.catalogue.models.api;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Objects;

public abstract class ReflectiveModel implements Serializable, Cloneable {
    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public ReflectiveModel clone() {
        try {
            // Shallow: arrays and nested objects are shared with the copy. Cloneable is
            // implemented, so the catch cannot run.
            return (ReflectiveModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private boolean equals(@NonNull Class<?> clazz, @NonNull Object obj) {
        // equals super fields
        Class<?> superClazz = clazz.getSuperclass();
        // Superclass fields are compared first by recursion; the walk stops at Object.
        if (superClazz != Object.class && !equals(superClazz, obj)) {
            return false;
        }

        try {
            for(Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                Object v1 = field.get(this);
                Object v2 = field.get(obj);

                // Two nulls count as equal; exactly one null makes the objects unequal.
                if (v1 == null && v2 == null) {
                    continue;
                }

                if (v1 == null || v2 == null) {
                    return false;
                }

                // Arrays compare by content rather than identity: primitive arrays through
                // Objects.deepEquals and object arrays through the element-wise helper.
                if (field.getType().isArray()) {
                    // primitive arrays cannot be cast to Object[]
                    boolean same = field.getType().getComponentType().isPrimitive()
                            ? Objects.deepEquals(v1, v2)
                            : equals((Object[]) v1, (Object[]) v2);
                    if (!same) {
                        return false;
                    }
                    continue;
                }
                
                if (!v1.equals(v2)) {
                    return false;
                }
            }
        } catch (IllegalAccessException ignore) {
        }

        return true;
    }

    private boolean equals(@NonNull Object[] arr1, @NonNull Object[] arr2) {
        // A length mismatch fails before the loop; nested arrays are compared by recursion.
        if (arr1.length != arr2.length) {
            return false;
        }

        if (arr1.length == 0) {
            return true;
        }

        for(int i = 0; i < arr1.length; i ++) {
            if (arr1[i] == null && arr2[i] == null) {
                continue;
            }

            if (arr1[i] == null || arr2[i] == null) {
                return false;
            }

            if (arr1[i].getClass().isArray()) {
                if (!arr2[i].getClass().isArray() || !equals((Object[]) arr1[i], (Object[]) arr2[i])) {
                    return false;
                }
            } else {
                if (!arr1[i].equals(arr2[i])) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        // Exact runtime class match: a subclass instance never equals a parent-class instance,
        // even with equal fields.
        if (obj.getClass() != getClass())return false;

        return equals(getClass(), obj);
    }

   private int hashCode(@NonNull Class<?> clazz) {
        int hc = 0;

       // hash super fields
       Class<?> superClazz = clazz.getSuperclass();
       // The result is the sum of the superclass part and each non-null field's hash; a null field
       // adds nothing.
       if (superClazz != Object.class) {
           hc += hashCode(superClazz);
       }

       try {
           for(Field field : clazz.getDeclaredFields()) {
               field.setAccessible(true);
               Object obj = field.get(this);

               if (obj == null) {
                   continue;
               }

               if (field.getType().isArray()) {
                   // Array.get also handles primitive arrays
                   int length = Array.getLength(obj);
                   for(int j = 0; j < length; j++) {
                       Object o = Array.get(obj, j);
                       // Each element adds the field name's hash, so [a, b] and [b, a] hash the
                       // same; a null element adds zero.
                       hc += field.getName().hashCode();
                       hc += Objects.hashCode(o);
                   }
               } else {
                   hc += obj.hashCode();
               }
           }
       } catch (IllegalAccessException ignore) {}

        return hc;
    }

    @Override
    public int hashCode() {
        return hashCode(getClass());
    }

    @Override
    public String toString() {
        // A new Gson is built on each call; the JSON holds the fields Gson serializes by default.
        com.google.gson.Gson serializer = new com.google.gson.Gson();
        return serializer.toJson(this);
    }
}
