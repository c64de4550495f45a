/*
 * Turns one search-result entry and the search facet into the values a result tile shows: price
 * labels, image URL, size range, colour code, rating and favourite state. The constructor builds
 * the price labels once. It uses the catalog item when the store at the head of the check-in queue
 * has a non-empty imsStoreId6, and the searched item otherwise. Most getters read the wrapped
 * item's fields afresh on each call. The size range is the exception: it is kept in sizeRangeText
 * once it has been built as a non-empty string.
 */
package com.dorritor.ja.catalogue.components.search.items.result;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.check_in.CheckInStore;
import com.dorritor.ja.catalogue.components.check_in.CheckInStoreQueue;
import com.dorritor.ja.catalogue.components.common.HtmlText;
import com.dorritor.ja.catalogue.components.common.ItemFlagLabels;
import com.dorritor.ja.catalogue.components.search.items.SearchOption;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchedItems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProductItemInfo {
    private ItemFlagLabels priceInfo;
    private final SearchedItems.Facet facet;
    /**
     * An empty string means the size range is not built yet. getSizeRange rebuilds it on every
     * call while it stays empty.
     */
    private String sizeRangeText = "";
    private final SearchItemsManager.ItemEntry itemHolder;

    public ProductItemInfo(@NonNull SearchedItems.Facet facet, @NonNull SearchItemsManager.ItemEntry originItem){
        this.facet = facet;
        this.itemHolder = originItem;

        priceInfo = new ItemFlagLabels();
        // The price source is chosen only here. Later changes to the check-in queue do not change
        // priceInfo, but getPriceDisplay checks the queue on each call.
        CheckInStore store = CheckInStoreQueue.getInstance().peekStore();
        if (store != null && !TextUtils.isEmpty(store.imsStoreId6)) {
            priceInfo.loadFromItem(originItem.catalogItem);
        } else {
            priceInfo.loadFromSearchedItem(originItem.item);
        }
    }

    /**
     * Returns the first SKU whose id equals item.defaultSKU. It returns null when there are no
     * SKUs or none matches, which includes a null defaultSKU, because equals(null) is false.
     */
    @Nullable
    private SearchedItems.Item.SKU findDefaultSku(){
        if (itemHolder.item.SKUs == null) {
            return null;
        }

        for(SearchedItems.Item.SKU sku: itemHolder.item.SKUs){
            if (sku.id != null && sku.id.equals(itemHolder.item.defaultSKU)) {
                return sku;
            }
        }
        return null;
    }

    /**
     * Never returns null. An empty map is returned when images, swatch or its urls is missing.
     */
    private Map<String, String> getSwatchUrls() {
        Map<String, String> swatches = null;
        if (itemHolder.item.images != null && itemHolder.item.images.swatch != null
                && itemHolder.item.images.swatch.urls != null) {
            swatches = itemHolder.item.images.swatch.urls;
        }

        return swatches != null ? swatches : new HashMap<>();
    }

    /**
     * Returns an empty string when there is no default SKU. It returns the SKU's colorCode as it
     * is otherwise, even when that is null.
     */
    public String getColorCode(){
        String colorCode = "";
        SearchedItems.Item.SKU sku = findDefaultSku();
        if (sku != null) {
            colorCode = sku.colorCode;
        }
        return colorCode;
    }

    @NonNull
    public SearchOption[] getColorChips() {
        return itemHolder.item.getColorsChips();
    }

    @NonNull
    public CharSequence getPriceText(){
        return priceInfo.getLabelsText();
    }

    public String getGenderName(){
        return itemHolder.item.genderName;
    }

    /**
     * Uses the familyProduct URL for defaultColor when that key has a value. Otherwise it uses the
     * first entry in the map's iteration order: with defaultColor "09" absent and urls {"01": a,
     * "02": b} in that order, it returns a. It returns "" when images, familyProduct or urls is
     * missing, or when urls is empty.
     */
    public String getImageUrl(){
        if (itemHolder.item.images != null && itemHolder.item.images.familyProduct != null
                && itemHolder.item.images.familyProduct.urls != null) {
            String colorCode = itemHolder.item.defaultColor;
            Map<String, String> images = null;

            if (colorCode != null && itemHolder.item.images.familyProduct.urls.get(colorCode) != null) {
                images = itemHolder.item.images.familyProduct.urls;
            } else {
                // if the default color is null or not exist in image url
                // the first of the map will be displayed.
                Set<Map.Entry<String, String>> set = itemHolder.item.images.familyProduct.urls.entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                if (it.hasNext()) {
                    Map.Entry<String, String> map = it.next();
                    colorCode = map.getKey();
                    images = itemHolder.item.images.familyProduct.urls;
                }
            }
            if (images != null) {
                return images.get(colorCode);
            }
        }
        return "";
    }

    public boolean hasDiscount(){
        return priceInfo.isLimited();
    }

    @Nullable
    public String getPriceLabel(){
        return priceInfo.getPromoHeadline();
    }

    public String getOnlineId(){
        return itemHolder.item.onlineID;
    }

    /**
     * Counts swatch URLs, not familyProduct images.
     */
    public int getImageCount(){
        return getSwatchUrls().size();
    }

    /**
     * Shows no price while any check-in store is queued.
     */
    public @NonNull String getPriceDisplay() {
        if (CheckInStoreQueue.getInstance().hasStores()) {
            return "";
        }
        return priceInfo.getPriceText();
    }

    public float getRating() {
        return itemHolder.item.review ==  null ? 0f : itemHolder.item.review.average;
    }

    /**
     * Scans the SKUs for the smallest and largest sizeCode and skips null codes. The comparison is
     * string order, so "10" sorts before "9". For codes "003", "005", "004", from is "003" and to
     * is "005", which gives "name(003) - name(005)".
     */
    @NonNull
    public String getSizeRange() {
        if (sizeRangeText.equals("")) {
            String from = "";
            String to = "";
            if (itemHolder.item.SKUs != null && itemHolder.item.SKUs.length != 0) {
                for (SearchedItems.Item.SKU sku : itemHolder.item.SKUs) {
                    if (sku.sizeCode == null) {
                        continue;
                    }
                    if (from.equals("")) {
                        from = sku.sizeCode;
                    }
                    if (to.equals("")) {
                        to = sku.sizeCode;
                    }
                    if (sku.sizeCode.compareTo(from) < 0) {
                        from = sku.sizeCode;
                    }
                    if (sku.sizeCode.compareTo(to) > 0) {
                        to = sku.sizeCode;
                    }
                }
                // A single size name is used when all codes are equal. This also happens when
                // every code is null: from and to both stay "", so findSizeNm("") is used.
                sizeRangeText = (from != null && from.equals(to))
                                    ? facet.findSizeNm(from)
                                    : facet.findSizeNm(from) + " - " + facet.findSizeNm(to);
            }
        }
        return sizeRangeText;
    }

    public String getTitle() {
        return HtmlText.getSafeText(itemHolder.item.title);
    }

    public boolean isFavorite() {
        return itemHolder.favorite;
    }
}
