/*
 * Wraps a favorite item entry for display. It picks the SKU whose id matches the entry id, falling
 * back to the entry's default SKU, and uses it for availability, description, image color and
 * price labels. setHolder must run before the price, label and selection getters, because it
 * creates the ItemFlagLabels presenter they read. The other getters redo the SKU search on each
 * call instead of caching it.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_item;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.collection.CollectionEntryWrapper;
import com.dorritor.ja.catalogue.components.collection.FavoriteCollection;
import com.dorritor.ja.catalogue.components.common.ItemFlagLabels;
import com.dorritor.ja.catalogue.models.api.collection.FavoriteItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ModelView (+ ViewModel)
 */
public class FavoriteItemViewModel extends CollectionEntryWrapper {
    private ItemFlagLabels presenter;

    private String replaceProductId(FavoriteItems.Entry entry, String newProductID) {
        // Splits the id on hyphens into at most 9 parts, puts the new product ID in the first
        // part, and rejoins with hyphens; for example, ABC-01-M with XYZ gives XYZ-01-M.
        // Arrays.asList returns a fixed-size list, so set works here but adding would not.
        List<String> divided = Arrays.asList(entry.Id.split("-", 9));
        divided.set(0, newProductID);

        String ret = "";

        for (int i = 0; i < divided.size(); ++i) {
            ret += divided.get(i);
            if (i != divided.size() - 1) {
                ret += "-";
            }
        }

        return ret;
    }

    @Nullable
    private FavoriteItems.Entry.Params.SKU findMatchingSku() {
        FavoriteItems.Entry entry = getEntry();

        if (entry == null || entry.params == null) {
            return null;
        }

        // Ids shorter than 6 characters never get a matching SKU.
        if (entry.getId().length() < 6) {
            return null;
        }

        // The first SKU, in list order, whose id starts with the entry id rebuilt around
        // params.productID is chosen; for example, entry id A1-09-M with productID P5 matches SKU
        // P5-09-M-01.
        String changedId = replaceProductId(entry, entry.params.productID);

        for (FavoriteItems.Entry.Params.SKU sku : entry.params.SKUs) {
            if (sku.id != null && sku.id.startsWith(changedId)) {
                return sku;
            }
        }

        return null;
    }

    @Nullable
    private FavoriteItems.Entry.Params.SKU findDefaultSku() {
        FavoriteItems.Entry entry = getEntry();

        if (entry == null || entry.params == null) {
            return null;
        }

        FavoriteItems.Entry.Params params = entry.params;
        String skuId = params.defaultSKU;
        FavoriteItems.Entry.Params.SKU defaultSku = null;

        // A SKU whose id equals defaultSKU is the fallback; if defaultSKU is null, equals never
        // matches and the result is null.
        for (FavoriteItems.Entry.Params.SKU candidate : params.SKUs) {
            if (candidate.id != null && candidate.id.equals(skuId)) {
                defaultSku = candidate;
                break;
            }
        }

        return defaultSku;
    }

    @Nullable
    public FavoriteItems.Entry getEntry() {
        return (FavoriteItems.Entry) super.getEntry();
    }

    @Override
    public void setHolder(@NonNull FavoriteCollection.CollectionHolder holder) {
        super.setHolder(holder);
        presenter = new ItemFlagLabels();
        // For the price labels, the matching SKU takes precedence over the default one.
        FavoriteItems.Entry.Params.SKU sku = findMatchingSku();

        if (sku == null) {
            sku = findDefaultSku();
        }

        presenter.loadFromFavorite(getEntry(), sku);
    }

    @Override
    public boolean isFavorite() {
        return super.isFavorite();
    }

    public boolean isAvailable() {
        FavoriteItems.Entry.Params.SKU defaultSku = findMatchingSku();

        if (defaultSku == null) {
            defaultSku = findDefaultSku();
        }

        // An item is available only when some SKU was found and that SKU is active; the adapter
        // disables rows that fail this check.
        return defaultSku != null && defaultSku.active;
    }

    @NonNull
    public CharSequence getPriceText() {
        return presenter.getLabelsText();
    }

    @NonNull
    public String getDescription() {
        FavoriteItems.Entry entry = getEntry();

        if (entry == null || entry.params == null) {
            return "";
        }

        List<String> firstGroup = new ArrayList<>();
        if (!TextUtils.isEmpty(entry.params.genderName)) {
            firstGroup.add(entry.params.genderName);
        }
        FavoriteItems.Entry.Params.SKU sku = findMatchingSku();

        if (sku != null) {
            // The number of id parts decides the detail shown. Two parts add color code and color.
            // Three or four parts add the size before them. Any other count adds nothing from the
            // SKU. For example, gender Men, size M, color 09 BLACK and product 123 join as Men / M
            // / 09 BLACK / 123.
            String[] separateId = TextUtils.split(entry.Id, "-");

            // the number of id parts decides whether the size is shown along with the color
            ArrayList<String> detailedInfoGroup = new ArrayList<>();
            switch (separateId.length) {
                case 2:
                    detailedInfoGroup.add(sku.colorCode + " " + sku.color);
                    break;
                case 3:
                case 4:
                    detailedInfoGroup.add(sku.size);
                    detailedInfoGroup.add(sku.colorCode + " " + sku.color);
                    break;
            }

            firstGroup.addAll(detailedInfoGroup);
        }

        if (entry.params.productID != null) {
            firstGroup.add(entry.params.productID);
        }

        return TextUtils.join(" / ", firstGroup);
    }

    @Nullable
    public String getImageUrl() {
        FavoriteItems.Entry entry = getEntry();
        if (entry == null || entry.params == null || entry.params.images == null || entry.params.images.main == null || entry.params.images.main.urls == null) {
            return null;
        }
        FavoriteItems.Entry.Params.SKU sku = findMatchingSku();

        // Images are looked up by color code: the matched SKU's code when it is non-empty,
        // otherwise the entry's default color; a code with no image gives null.
        String colorCode = (sku != null && !TextUtils.isEmpty(sku.colorCode)) ? sku.colorCode : entry.params.defaultColor;
        return entry.params.images.main.urls.get(colorCode);
    }

    public boolean isSelected() {
        return presenter.isLimited();
    }

    @Nullable
    public String getLabel() {
        return presenter.getPromoHeadline();
    }

    @NonNull
    public String getTitle() {
        FavoriteItems.Entry entry = getEntry();
        if (entry != null && entry.params != null && entry.params.title != null) {
            return entry.params.title.toString();
        }
        return "";
    }

    @NonNull
    public String getPriceLabel() {
        return presenter.getPriceText();
    }
}
