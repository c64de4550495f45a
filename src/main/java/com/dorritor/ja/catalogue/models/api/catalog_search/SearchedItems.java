/*
 * Models a catalog-search response: facets for sizes, categories, prices and colours, flag
 * aggregations, the found items and their counts. Small helpers resolve a size name from its code,
 * format a price range, turn flag keys into display names from a static table and find an item's
 * default SKU. Colour chips are built from the swatch URLs on first request and then kept on the
 * item.
 */
package com.dorritor.ja.catalogue.models.api.catalog_search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.HtmlText;
import com.dorritor.ja.catalogue.components.search.items.OptionSelector;
import com.dorritor.ja.catalogue.components.search.items.SearchOption;
import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchedItems extends ReflectiveModel {
    public Facet facet;
    public Aggregations aggregations;
    public Item[] items;
    public int count;
    public int total;

    public static class Facet extends ReflectiveModel {
        public Size[] sizes;
        public OnlineCategory[] onlineCategory;
        public Price[] prices;
        public Color[] colors;

        /**
         * Returns the size_nm of the first size whose size_cd equals sizeCd. It returns "" when
         * sizes is null or nothing matches, and a null size_cd simply fails the equals check.
         */
        public String findSizeNm(@NonNull String sizeCd) {
            if (null != this.sizes) {
                for (Size size : this.sizes) {
                    if (sizeCd.equals(size.size_cd)) {
                        return size.size_nm;
                    }
                }
            }

            return "";
        }

        public static class Size extends ReflectiveModel {
            public String size_cd;
            public String size_nm;
        }

        public static class Price extends ReflectiveModel {
            public String lower;
            public String upper;
            public String price_range_nm;

            public String getPriceRange() {
                // For example, lower "1000" and upper "1990" give "1000-1990". Java string
                // concatenation turns a null bound into "null".
                return lower + "-" + upper;
            }
        }

        public static class Color extends ReflectiveModel {
            public String color_cd;
            public String color_group_nm;
        }

        public static class OnlineCategory extends ReflectiveModel implements Comparable<OnlineCategory> {
            public String name;
            public String id;
            public OnlineCategory[] onlineCategory;


            @Override
            public int compareTo(@NonNull OnlineCategory another) {
                // A null id sorts before any non-null id, two null ids compare equal, and
                // otherwise ids compare as strings.
                if (id == null && another.id == null) {
                    return 0;
                } else if (id == null) {
                    return -1;
                } else if (another.id == null) {
                    return 1;
                }

                return this.id.compareTo(another.id);
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == null) {
                    return false;
                }

                // The exact-class check means a subclass instance is never equal to an
                // OnlineCategory. Equality then depends only on id, and TextUtils.equals treats
                // two null ids as equal.
                if (OnlineCategory.class != obj.getClass()) {
                    return false;
                }

                final OnlineCategory other = (OnlineCategory) obj;
                return TextUtils.equals(this.id, other.id);

            }

            @Override
            public int hashCode() {
                // Prefixing "" makes a null id hash as the string "null", so categories that are
                // equal by id always share a hash code.
                String str = "";
                str += id;
                return str.hashCode();
            }
        }
    }

    public static class Aggregations extends ReflectiveModel {
        public Aggregation[] flags;


        /**
         * Returns one FlagsName per aggregation, in the same order and keyed by aggregation.key.
         * It returns an empty array when flags is null.
         */
        public FlagsName[] getOthers() {
            if (null == flags) {
                return new FlagsName[0];
            }

            List<FlagsName> list = new ArrayList<>();
            for (Aggregation aggregation : flags) {
                list.add(new FlagsName(aggregation.key));
            }

            return list.toArray(new FlagsName[list.size()]);
        }

        public static class Aggregation extends ReflectiveModel {
            public String key;
        }

        public static class FlagsName extends ReflectiveModel {
            /**
             * Static and filled once when the class loads, mapping each flag key to its display
             * text from BaseBindingResources.
             */
            public static Map<String, String> map = new HashMap<>();

            static {
                BaseBindingResources resources = new BaseBindingResources();

                map.put("preSales", resources.catalog_search_flag_pre_sales);
                map.put("salesStart", resources.catalog_search_flag_sales_start);
                map.put("newSKU", resources.catalog_search_flag_new_sku);
                map.put("comingSoon", resources.catalog_search_flag_coming_soon);
                map.put("extraLargeStoreOnly", resources.catalog_search_flag_extra_large_store_only);
                map.put("largeStoreOnly", resources.catalog_search_flag_large_store_only);
                map.put("limitedStore", resources.catalog_search_flag_limited_store);
                map.put("onlineOnly", resources.catalog_search_flag_online_only);
                map.put("memberOnly", resources.catalog_search_flag_member_only);
                map.put("onlineLimited", resources.catalog_search_flag_online_limited);
                map.put("dailyLimited", resources.catalog_search_flag_daily_limited);
                map.put("limitedOffer", resources.catalog_search_flag_limited_offer);
                map.put("newPrice", resources.catalog_search_flag_new_price);
                map.put("multiBuy", resources.catalog_search_flag_multi_buy);
                map.put("discount", resources.catalog_search_flag_discount);
            }

            public String fieldName;
            public String name;

            public FlagsName(@NonNull String field) {
                fieldName = field;
                // Keys not in the map leave name null, while fieldName still keeps the raw key.
                name = map.get(field);
            }
        }
    }

    public static class Item extends ReflectiveModel {
        public Images images;
        public Meta meta;
        public Review review;
        public SKU[] SKUs;
        public HtmlText title;
        public String onlineID;
        public String genderName;
        public String defaultSKU;
        public String defaultColor;

        /**
         * Marked transient, so Java serialization leaves it out. It is filled lazily by
         * getColorsChips.
         */
        public transient SearchOption[] colors;

        private Map<String, String> getSwatchUrls() {
            // Falls back to a new empty map if images, swatch or urls is missing, so
            // OptionSelector always gets a non-null map.
            if (images != null && images.swatch != null && images.swatch.urls != null) {
                return images.swatch.urls;
            }

            return new HashMap<>();
        }

        @NonNull
        public SearchOption[] createColorChips() {
            OptionSelector optionSelector = new OptionSelector();
            optionSelector.setLabels(getSwatchUrls());

            return optionSelector.buildOptions();
        }

        @Nullable
        public SKU getDefaultSKUObject() {
            // Returns the first SKU whose id equals defaultSKU. SKUs with a null id are skipped,
            // so a null defaultSKU never matches, and the result is null when SKUs is null or
            // nothing matches.
            if (SKUs != null) {
                for (SKU sku : SKUs) {
                    if (sku.id != null && sku.id.equals(defaultSKU)) {
                        return sku;
                    }
                }
            }

            return null;
        }

        public static class Images extends ReflectiveModel {
            public static class Image extends ReflectiveModel {
                public Map<String, String> urls;
            }

            public Image swatch;
            public Image familyProduct;
        }

        public static class SKU extends ReflectiveModel {
            public String id;
            public int currentPrice;
            public String colorCode;
            public String sizeCode;
            public boolean multiBuy;
            public boolean discount;
            public boolean onlineOnly;
            public Object[] flags;
            public boolean limitedOffer;
            public long salesStart;
        }

        public static class Meta extends ReflectiveModel {


            public HtmlText termLimitSalesMsg;

            public Promotion promotion;

            public static class Promotion extends ReflectiveModel {
                public String kingPromoFlg;
                public String kingPromoPrice;
            }
        }

        public static class Review extends ReflectiveModel {
            public float average;
        }


        /**
         * Creates the color chips on first use and caches them.
         */
        @NonNull
        public SearchOption[] getColorsChips() {
            // After the first call, later calls return the same array even if images changes.
            if (colors == null) {
                colors = createColorChips();
            }

            return colors;
        }
    }
}
