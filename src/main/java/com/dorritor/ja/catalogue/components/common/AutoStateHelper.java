/*
 * Uses reflection to save fields marked @AutoState into a Bundle and to set them back from it.
 * Each field is stored under "AutoState:" plus its name. Saving walks from the object's runtime
 * class up to, but not including, AppCompatActivity or Fragment, and writes each annotated field
 * according to its type. Restoring reads each key with that prefix and assigns the value to the
 * same-named annotated field found on that chain. Only the Activity and Fragment overloads reach
 * the private helpers, so each walk ends at one of those two classes.
 */
package com.dorritor.ja.catalogue.components.common;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.lang.reflect.Field;

public class AutoStateHelper {

    public static void restoreState(@NonNull AppCompatActivity activity, @Nullable Bundle savedInstanceState) {
        AutoStateHelper.restoreFields(activity, savedInstanceState);
    }

    public static void restoreState(@NonNull Fragment fragment, @Nullable Bundle savedInstanceState) {
        AutoStateHelper.restoreFields(fragment, savedInstanceState);
    }

    private static void restoreFields(@NonNull Object object, @Nullable Bundle savedInstanceState) {
        // A null bundle means there is no saved state, so the fields keep their current values.
        if (savedInstanceState == null) {
            return;
        }

        // AutoState で付与した key の XXX:filed のみを収集する
        for (String key : savedInstanceState.keySet()) {
            if (!key.startsWith("AutoState:")) {
                continue;
            }
            // key からフィールド名を取得
            String fieldName = key.substring(key.indexOf(":") + 1);
            // 継承上流に向かっていき filed を取得する
            Class klass = object.getClass();
            while (true) {
                if (klass == AppCompatActivity.class || klass == Fragment.class) {
                    // AppCompatActivity / Fragment まで遡ったら終了
                    break;
                }
                try {
                    // The walk does not stop at the first match, so a same-named annotated field
                    // in a superclass receives the same value. Classes that lack the field are
                    // skipped through the caught NoSuchFieldException.
                    Field f = klass.getDeclaredField(fieldName);
                    f.setAccessible(true);
                    if (f.getAnnotation(AutoState.class) != null) {
                        // The value is assigned as stored, with no type conversion.
                        f.set(object, savedInstanceState.get(key));
                    }
                } catch (NoSuchFieldException | IllegalAccessException ignored) {
                }
                // next
                klass = klass.getSuperclass();
            }
        }
    }

    public static void saveState(AppCompatActivity activity, @NonNull Bundle outState) {
        AutoStateHelper.saveFields(activity, outState);
    }

    public static void saveState(Fragment fragment, @NonNull Bundle outState) {
        AutoStateHelper.saveFields(fragment, outState);
    }

    private static void saveFields(@NonNull Object object, @NonNull Bundle outState) {
        // 継承上流に遡っていく
        Class klass = object.getClass();
        while (true) {
            if (klass == AppCompatActivity.class || klass == Fragment.class) {
                // AppCompatActivity / Fragment まで遡ったら終了
                break;
            }

            // instance filed を取得する
            for (Field f : klass.getDeclaredFields()) {
                f.setAccessible(true);
                if (f.getAnnotation(AutoState.class) == null) {
                    // AutoState アノテーションがついていない
                    continue;
                }
                String fieldName = f.getName();
                // The key holds only the field name, so same-named annotated fields in a class and
                // its superclass share one key, and the superclass's value, written later, wins.
                String key = "AutoState:" + fieldName;
                try {
                    Object value = f.get(object);
                    Class<?> fieldType = f.getType();
                    // String values, including null, are stored as they are; the four primitive
                    // types are unboxed into their typed Bundle entries.
                    if (fieldType == String.class) {
                        outState.putString(key, (String) value);
                    } else if (fieldType == int.class) {
                        outState.putInt(key, (Integer) value);
                    } else if (fieldType == long.class) {
                        outState.putLong(key, (Long) value);
                    } else if (fieldType == float.class) {
                        outState.putFloat(key, (Float) value);
                    } else if (fieldType == boolean.class) {
                        outState.putBoolean(key, (Boolean) value);
                    } else {
                        // Only interfaces declared directly on the field's declared type are
                        // checked, in declaration order. An ArrayList field is saved as
                        // Serializable, whereas a field declared as List, or of a type that
                        // inherits Parcelable or Serializable from a superclass, is not saved at
                        // all.
                        for (Class<?> inf : fieldType.getInterfaces()) {
                            if (inf == Parcelable.class) {
                                outState.putParcelable(key, (Parcelable) value);
                                break;
                            } else if (inf == Serializable.class) {
                                outState.putSerializable(key, (Serializable) value);
                                break;
                            }
                        }
                    }
                } catch (IllegalAccessException ignored) {
                }
            }

            // next
            klass = klass.getSuperclass();
        }
    }
}
