/*
 * Holds one page of favorite styles, whose entries carry only an Id and a style image URL.
 * Favorites reads these entries and keeps those with a non-null Id, while Params derives a
 * larger-size image URL from the stored one.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class FavoriteStyles extends Favorites {
    public int total;
    public int count;
    public String selector;
    public long oldest_timestamp;
    public Entry[] entry;

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public long getOldestTimestamp() {
        return oldest_timestamp;
    }

    @Override
    protected Identifiable[] getOriginEntries() {
        return entry;
    }

    public static class Entry extends ReflectiveModel implements Identifiable {
        public String Id;

        @Override
        public String getId() {
            return Id;
        }

        public String update;
        public Params params;

        public static class Params extends ReflectiveModel {
            public String styleImgUrl;

            /**
             * Inserts "-xxl" before the last dot, so "img/style123.jpg" becomes
             * "img/style123-xxl.jpg"; returns null when the URL is null or has no dot.
             */
            @Nullable
            public String getStyleImgUrl() {
                if (styleImgUrl == null) {
                    return null;
                }
                int dotIndex = styleImgUrl.lastIndexOf(".");
                if (dotIndex == -1) {
                    return null;
                }
                return styleImgUrl.substring(0, dotIndex) + "-xxl" + styleImgUrl.substring(dotIndex);
            }
        }
    }
}
