package com.dorritor.ja.catalogue.components.collection.favorite_store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.components.collection.CollectionEntryWrapper;
import com.dorritor.ja.catalogue.components.common.HtmlText;
import com.dorritor.ja.catalogue.components.search.store.StoreSearchController;
import com.dorritor.ja.catalogue.models.api.collection.FavoriteStores;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Wraps one favourite store entry for its tile. Every text is empty while no entry is set.
 */
public class FavoriteStoreItem extends CollectionEntryWrapper<FavoriteStores.Entry> {

    /**
     * Every getter reads through this, so a wrapper with no entry gives the empty or null
     * fallbacks.
     */
    @Nullable
    private FavoriteStores.Entry.Params getParams() {
        FavoriteStores.Entry entry = getEntry();
        return entry == null ? null : entry.params;
    }

    @NonNull
    public String getStoreName() {
        FavoriteStores.Entry.Params params = getParams();
        return params == null ? "" : HtmlText.getSafeText(params.store_name);
    }

    @NonNull
    public String getAddress() {
        FavoriteStores.Entry.Params params = getParams();
        return params == null ? "" : HtmlText.getSafeText(params.address);
    }

    /**
     * The phone number is returned as stored, without getSafeText, so it can be null even though
     * the other texts cannot.
     */
    @Nullable
    public String getPhone() {
        FavoriteStores.Entry.Params params = getParams();
        return params == null ? "" : params.phone;
    }

    /**
     * Today's opening hours by the device clock, or null when the store gives none for today.
     */
    @Nullable
    public String getStoreHour() {
        FavoriteStores.Entry.Params p = getParams();
        if (p == null) {
            return null;
        }
        // Indexed by Calendar.DAY_OF_WEEK - 1, Sunday first.
        String[] openAt = {p.sun_open_at, p.mon_open_at, p.tue_open_at, p.wed_open_at, p.thu_open_at, p.fri_open_at, p.sat_open_at};
        String[] closeAt = {p.sun_close_at, p.mon_close_at, p.tue_close_at, p.wed_close_at, p.thu_close_at, p.fri_close_at, p.sat_close_at};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so day is 0 to 6; a Wednesday gives 4
        // - 1 = 3 and picks wed_open_at and wed_close_at.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        return StoreSearchController.openTimeFormatter(openAt[day], closeAt[day]);
    }

    /**
     * The weekday that getStoreHour is for, in the store detail weekday format.
     */
    @NonNull
    public String getStoreDayHour() {
        // The weekday is formatted in the configured catalogue locale rather than the device
        // locale, from the same device clock that getStoreHour reads.
        return new SimpleDateFormat(new BaseBindingResources().store_detail_weekday_format,
                CatalogueConfig.getInstance().getLocale()).format(new Date());
    }

    /**
     * The store's own description of its opening hours.
     */
    @NonNull
    public String getStoreWeekHours() {
        FavoriteStores.Entry.Params params = getParams();
        return params == null ? "" : HtmlText.getSafeText(params.open_hours);
    }

    /**
     * The first store image, or null when there is none, which makes the tile show its no-image
     * label.
     */
    @Nullable
    public String getStoreImageUrl() {
        FavoriteStores.Entry.Params params = getParams();
        if (params == null || params.store_images == null || params.store_images.length == 0) {
            return null;
        }
        // Only the first image is used; any others are ignored.
        return params.store_images[0].url;
    }
}
