package com.dorritor.ja.catalogue.components.axes.chirashi;

import android.util.Size;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.components.common.HtmlText;
import com.dorritor.ja.catalogue.models.api.chirashi.Chirashi;
import com.dorritor.ja.catalogue.models.api.store_news.StoreNewsList;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row of the chirashi list: a chirashi, a store news entry, or one of the two include-area
 * placeholders, which carry no data.
 */
public class ChirashiItem implements Serializable {

    /**
     * The adapter uses ordinal() as the view type.
     */
    public enum ChirashiItemKind {
        /**
         * Reordering or inserting constants changes the view type numbers the adapter reports.
         */
        Chirashi,
        StoreNews,
        ChirashiIncludeArea,
        StoreNewsIncludeArea
    }

    private final ChirashiItemKind kind;
    private Chirashi chirashi;
    private StoreNewsList.Data storeNews;

    public ChirashiItem(@NonNull ChirashiItemKind kind) {
        this.kind = kind;
    }

    public ChirashiItem(@NonNull ChirashiItemKind kind, @NonNull Chirashi chirashi) {
        this(kind);
        this.chirashi = chirashi;
    }

    public ChirashiItem(@NonNull ChirashiItemKind kind, @NonNull StoreNewsList.Data storeNews) {
        this(kind);
        this.storeNews = storeNews;
    }

    @NonNull
    public ChirashiItemKind getKind() {
        return kind;
    }

    /**
     * A chirashi id takes precedence. Placeholder rows hold neither, so they return 0.
     */
    public int getId() {
        if (chirashi != null) {
            return chirashi.id;
        }
        return storeNews != null ? storeNews.id : 0;
    }

    /**
     * One URL per image: the chirashi thumbnail, or per store news image set the largest size it
     * holds.
     */
    @NonNull
    public String[] getImageUrls() {
        List<String> urls = new ArrayList<>();
        // A thumbnail without a url adds nothing, so the returned array may be empty.
        if (chirashi != null && chirashi.thumbnail_img != null && chirashi.thumbnail_img.url != null) {
            urls.add(chirashi.thumbnail_img.url);
        }
        if (storeNews != null && storeNews.imgs != null) {
            // Image sets with no usable url are skipped, so the result need not have one entry per
            // imgs element.
            for (StoreNewsList.Data.Images images : storeNews.imgs) {
                StoreNewsList.Data.Images.Image image = getImage(images);
                if (image != null && image.url != null) {
                    urls.add(image.url);
                }
            }
        }
        return urls.toArray(new String[0]);
    }

    /**
     * Size of the first image; 0 x 0 when there is none.
     */
    @NonNull
    public Size getImageSize() {
        // Unlike getImageUrls, a thumbnail with a null url still reports its size here.
        if (chirashi != null && chirashi.thumbnail_img != null) {
            return new Size(chirashi.thumbnail_img.width, chirashi.thumbnail_img.height);
        }
        if (storeNews != null && storeNews.imgs != null && storeNews.imgs.length > 0) {
            // Only the first image set is looked at. If it yields no image the result is 0 x 0,
            // even when later sets have images.
            StoreNewsList.Data.Images.Image image = getImage(storeNews.imgs[0]);
            if (image != null) {
                return new Size(image.width, image.height);
            }
        }
        return new Size(0, 0);
    }

    private static StoreNewsList.Data.Images.Image getImage(StoreNewsList.Data.Images images) {
        if (images == null) {
            return null;
        }
        // The order of preference is large, then middle, then small. The result is null when all
        // three are missing.
        if (images.large != null) {
            return images.large;
        }
        return images.middle != null ? images.middle : images.small;
    }

    /**
     * The chirashi title, or the store that sent the news.
     */
    @NonNull
    public String getChirashiTitle() {
        if (chirashi != null) {
            return chirashi.title == null ? "" : chirashi.title;
        }
        return getStoreName();
    }

    @NonNull
    public String getChirashiContents() {
        if (chirashi != null) {
            return chirashi.description == null ? "" : chirashi.description;
        }
        return storeNews != null ? HtmlText.getSafeText(storeNews.text) : "";
    }

    /**
     * The store news date (epoch seconds) in the store news format; empty for a chirashi.
     */
    @NonNull
    public String getDate() {
        if (storeNews == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(new BaseBindingResources().store_news_week_day_format, CatalogueConfig.getInstance().getLocale());
        // date is in seconds, and 1000L widens to long before the multiply, so 86400 becomes
        // 86400000 milliseconds. A new format is built on every call with the configured locale.
        return format.format(new Date(storeNews.date * 1000L));
    }

    @NonNull
    public String getStoreName() {
        return storeNews != null ? HtmlText.getSafeText(storeNews.store_name) : "";
    }
}
