/*
 * Serializable code-and-name pair for one area, with value equality and a matching hash so entries
 * can be compared or used as keys.
 */
package com.dorritor.ja.catalogue.models.api.store;

import java.io.Serializable;

public class AreaEntry implements Serializable {

    /**
     * Code -1 with an empty name; Prefecture returns new entries with the same values, which
     * compare equal to this one.
     */
    public static AreaEntry UNSPECIFIED = new AreaEntry(-1, "");

    public int code;
    public String name;

    public AreaEntry(int code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Exact class match, so a subclass instance never equals an AreaEntry.
        if (obj.getClass() != AreaEntry.class) {
            return false;
        }

        AreaEntry rhs = (AreaEntry) obj;

        if (rhs.code != this.code) {
            return false;
        }

        if (rhs.name == null && this.name != null) {
            return false;
        }

        if (rhs.name != null && this.name == null) {
            return false;
        }

        // Reached only when both names are null or both non-null; two null names count as equal.
        return rhs.name == null || rhs.name.equals(this.name);

    }

    @Override
    public int hashCode() {
        // Example: code 13 and name "Tokyo" hash the string "13Tokyo"; a null name becomes "null"
        // in that string.
        return (code + name).hashCode();
    }

    @Override
    public String toString() {
        return "{code:" + code + ",name:" + name + "}";
    }
}
