/*
 * Holds a collection summary: a count, favorite online-store items, style ids and store ids. Its
 * equals compares the count and then each part in turn, where a part matches only when both sides
 * are null or both are equal. The nested types compare by Id, so their arrays can be checked with
 * Arrays.equals.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import android.text.TextUtils;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

import java.util.Arrays;

public class Summary extends ReflectiveModel {
    public int count;
    public Item item;
    public Style[] style;
    public Store[] store;

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        // Requires an exact class match, so a subclass instance never equals a Summary.
        if (o.getClass() != Summary.class) return false;

        Summary other = (Summary) o;
        if (this.count != other.count) return false;
        // Returns false when exactly one side is null; two nulls pass on to the next part.
        if (this.item == null && other.item != null || this.item != null && other.item == null) return false;
        if (this.item != null && !this.item.equals(other.item)) return false;
        if (this.style == null && other.style != null || this.style != null && other.style == null) return false;
        // Arrays.equals compares length and then each pair with Style.equals, so order matters:
        // [a, b] and [b, a] differ.
        if (this.style != null && !Arrays.equals(this.style, other.style)) return false;
        if (this.store == null && other.store != null || this.store != null && other.store == null) return false;
        if (this.store != null && !Arrays.equals(this.store, other.store)) return false;

        return true;
    }

    public static class Store extends ReflectiveModel {
        public String Id;

        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            if (o.getClass() != Store.class) return false;

            Store other = (Store) o;
            // TextUtils.equals treats two null Ids as equal.
            return TextUtils.equals(this.Id, other.Id);
        }

        @Override
        public int hashCode() {
            // Concatenating with "" turns a null Id into "null", so hashing never throws and two
            // null Ids hash alike, matching equals.
            return ("" + this.Id).hashCode();
        }
    }

    public static class Style extends ReflectiveModel {
        public String Id;

        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            if (o.getClass() != Style.class) return false;

            Style other = (Style) o;
            return TextUtils.equals(this.Id, other.Id);
        }

        @Override
        public int hashCode() {
            return ("" + this.Id).hashCode();
        }
    }

    public static class Item extends ReflectiveModel {
        public OnlineStore[] onlineStore;

        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            if (o.getClass() != Item.class) return false;

            Item other = (Item) o;
            // Two null arrays count as equal; a null on only one side does not.
            return Arrays.equals(this.onlineStore, other.onlineStore);
        }

        @Override
        public int hashCode() {
            // Sums each element's hash times 31, so the result ignores element order while
            // Arrays.equals does not; equal arrays still get equal sums.
            int result = 0;
            if (this.onlineStore != null) {
                for (OnlineStore o : this.onlineStore) {
                    result += (o.hashCode() * 31);
                }
            }
            return result;
        }

        public static class OnlineStore extends ReflectiveModel {
            public String Id;

            @Override
            public boolean equals(Object o) {
                if (o == null) return false;
                if (o.getClass() != OnlineStore.class) return false;

                OnlineStore other = (OnlineStore) o;
                return TextUtils.equals(this.Id, other.Id);
            }

            @Override
            public int hashCode() {
                return ("" + this.Id).hashCode();
            }
        }
    }
}
