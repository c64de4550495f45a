/*
 * Holds saved search terms, each a term plus a timestamp string. Terms are equal by text alone and
 * sort newest first, with helpers that parse the timestamp and cut it to local midnight.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

import java.util.Calendar;

public class SearchTerms extends ReflectiveModel {
    public String selector;
    public SearchTerm[] searchTerm;

    public static class SearchTerm extends ReflectiveModel implements Comparable<SearchTerm>{
        public String Term;
        public String Timestamp;

        public long getTimestamp() {
            // Null counts as 0; any other value must parse as a long or parseLong throws
            // NumberFormatException.
            return Timestamp == null ? 0 : Long.parseLong(Timestamp);
        }

        public long getTimestampWithoutHours() {
            // Zeroes hour, minute, second and millisecond in the default time zone, so any time on
            // a day maps to that day's midnight.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(getTimestamp());
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTimeInMillis();
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (!(o instanceof SearchTerm)) {
                return false;
            }
            SearchTerm other = (SearchTerm) o;
            return TextUtils.equals(this.Term, other.Term);
        }

        @Override
        public int hashCode() {
            return ("" + this.Term).hashCode();
        }

        @Override
        public int compareTo(@NonNull SearchTerm other) {
            // Null timestamps sort last; otherwise the strings compare lexicographically,
            // reversed, so "200" sorts before "100".
            if (this.Timestamp == null) return 1;
            if (other.Timestamp == null) return -1;
            return this.Timestamp.compareTo(other.Timestamp) * -1;
        }
    }
}
