/*
 * One section of the store tab list, tagged with its kind. The news constructor sets the kind to
 * MyStoreNews and wraps the news data in a store-news flyer item. The kind-only constructor leaves
 * both news fields null, so getChirashiContentModel returns null for every other kind.
 */
package com.dorritor.ja.catalogue.components.tabs.store;

import com.dorritor.ja.catalogue.components.axes.chirashi.ChirashiItem;
import com.dorritor.ja.catalogue.models.api.store_news.StoreNewsList;

import java.io.Serializable;

public class StoreTabItem implements Serializable {
    public enum ItemKind {
        IncludeArea,
        StoreLayout,
        SpaceCheckInBannerMargin,
        MyStoreNews,
    }

    private ChirashiItem mChirashiContentModel;

    public StoreNewsList.Data storeNewsData;
    /**
     * Public and mutable; the adapter reads it directly to decide which sections hold columns.
     */
    public ItemKind kind;

    public StoreTabItem(ItemKind kind) {
        this.kind = kind;
    }

    public StoreTabItem(StoreNewsList.Data storeNewsData) {
        this.kind = ItemKind.MyStoreNews;
        this.storeNewsData = storeNewsData;
        mChirashiContentModel = new ChirashiItem(ChirashiItem.ChirashiItemKind.StoreNews, storeNewsData);
    }

    public ChirashiItem getChirashiContentModel() {
        return mChirashiContentModel;
    }

    public ItemKind getKind() {
        return kind;
    }
}
