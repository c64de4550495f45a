/*
 * Collects display flags, promotion data, sales start time and price for one catalog item, then
 * renders them as a label line and price text. One of loadFromItem, loadFromSearchedItem or
 * loadFromFavorite fills the instance fields from its source model. getLabelsText, isLimited,
 * getPromoHeadline and getPriceText read those fields afterwards. The loaders add to the flag set
 * and never clear it, so each item should get a fresh instance.
 */
package com.dorritor.ja.catalogue.components.common;

import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.models.api.catalog.ItemList;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchedItems;
import com.dorritor.ja.catalogue.models.api.collection.FavoriteItems;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class ItemFlagLabels {
    /**
     * Insertion order of this map fixes the order in which labels appear in getLabelsText. Its
     * keys are the flag names found in item data and its values the label texts. For "comingSoon",
     * getFlagLabel builds a dated text instead of using this value.
     */
    private static final LinkedHashMap<String, String> flagLabels = new LinkedHashMap<String, String>() {
        {
            BaseBindingResources resources = new BaseBindingResources();
            put("preSales", resources.search_result_flag_pre_sales);
            put("salesStart", resources.search_result_flag_sales_start);
            put("newSKU", resources.search_result_flag_new_sku);
            put("comingSoon", resources.search_result_flag_coming_soon);
            put("comingSoonWithOutDate", resources.search_result_flag_coming_soon_without_date);
            put("extraLargeStoreOnly", resources.search_result_flag_extra_large_store_only);
            put("largeStoreOnly", resources.search_result_flag_large_store_only);
            put("limitedStore", resources.search_result_flag_limited_store);
            put("onlineOnly", resources.search_result_flag_online_only);
            put("memberOnly", resources.search_result_flag_member_only);
            put("onlineLimited", resources.search_result_flag_online_limited);
            put("dailyLimited", resources.search_result_flag_daily_limited);
            put("limitedOffer", resources.search_result_flag_limited_offer);
            put("newPrice", resources.search_result_flag_new_price);
            put("multiBuy", resources.search_result_flag_multi_buy);
            put("kingPromotion", resources.search_result_flag_king_promo);
            put("discount", resources.search_result_flag_discount);
        }
    };

    /**
     * Set only when the source marks a limited offer; getLabelsText appends its text as an extra
     * emphasized label.
     */
    private HtmlText limitedOfferMessage;
    /**
     * Zero means no price, which makes getPriceText return an empty string when there is no type 1
     * promotion.
     */
    private int currentPrice = 0;
    /**
     * Epoch milliseconds of the sales start. It stays 0 until a loader sets it, and at 0
     * addDerivedFlags adds neither date flag.
     */
    private long salesStartMillis;
    private PromoState promo = new PromoState();

    private Set<Object> flags = new HashSet<>();

    /**
     * Unknown keys yield "". "comingSoon" produces month text plus a ten-day period marker.
     */
    private String getFlagLabel(String key) {
        if (key.equals("comingSoon")) {
            StringBuilder builder = new StringBuilder();
            BaseBindingResources resources = new BaseBindingResources();
            // The date is read in UTC and formatted in the configured locale, so the month and day
            // follow UTC rather than device time.
            Calendar salesStart = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            salesStart.setTimeInMillis(salesStartMillis);
            SimpleDateFormat format = new SimpleDateFormat(
                    resources.search_result_flag_coming_soon_month_format,
                    CatalogueConfig.getInstance().getLocale());
            format.setTimeZone(salesStart.getTimeZone());
            Date startTime = salesStart.getTime();

            builder.append(format.format(startTime));
            int day = salesStart.get(Calendar.DAY_OF_MONTH);

            String decade;
            // Days 1–10 take the first marker, 11–20 the second, and 21 onward the third; for
            // example, day 15 gives the second marker.
            if (day <= 10) {
                decade = resources.search_result_flag_coming_soon_decade_first;
            } else if (day <= 20) {
                decade = resources.search_result_flag_coming_soon_decade_second;
            } else {
                decade = resources.search_result_flag_coming_soon_decade_third;
            }

            builder.append(decade).append(resources.search_result_flag_coming_soon);

            return new String(builder);
        }

        String result = flagLabels.get(key);
        return result != null ? result : "";
    }

    /**
     * Emphasis is applied before the separator, so the separator is never inside the red font tag.
     */
    private String getFlagLabelWithSeparator(String key, boolean addSeparator) {
        String label = applyEmphasis(key, getFlagLabel(key));

        if (addSeparator) {
            label += new BaseBindingResources().search_result_flag_separator;
        }

        return label;
    }

    /**
     * Non-numeric or null promo types become 0, because Integer.valueOf throws
     * NumberFormatException for both. Only type 1 keeps text.
     */
    private void parsePromo(@Nullable String promoType, @Nullable String promoMessage) {
        try {
            promo.promoType = Integer.valueOf(promoType);
        } catch (NumberFormatException e) {
            promo.promoType = 0;
        }

        if (promo.promoType == 1 && !TextUtils.isEmpty(promoMessage)) {
            // Inserts a line break after the first "まで" so the split below cuts there. For
            // example, "Aまで B" gives headline "Aまで" and detail " B". A message without "まで" or a
            // line break becomes detail only, with an empty headline.
            promoMessage = promoMessage.replaceFirst("まで", "まで\n");
            String[] split = promoMessage.split("\n", 2);

            if (split.length == 2) {
                promo.headline = split[0];
                promo.detail = split[1];
            } else {
                promo.headline = "";
                promo.detail = promoMessage;
            }
        } else {
            promo.headline = "";
            promo.detail = "";
        }
    }

    /**
     * Must run after salesStartMillis is set and after flags from the source are added, because
     * the date check reads both.
     */
    private void addDerivedFlags(boolean limitedOffer, boolean multiBuy, boolean discount, boolean onlineOnly) {
        if (limitedOffer) {
            flags.add("limitedOffer");
        }
        if (multiBuy) {
            flags.add("multiBuy");
        }
        if (discount) {
            flags.add("discount");
        }
        if (onlineOnly) {
            flags.add("onlineOnly");
        }

        // Fourteen days is 1,209,600,000 ms. For example, a start three days ago adds
        // "salesStart", and a start twenty days ago adds neither flag.
        long now = new Date().getTime();
        long startTime = salesStartMillis;
        long diff = now - startTime;
        // When "comingSoon" is present and the start is in the future, diff is negative, so
        // neither flag is added.
        if (diff < 0 && !flags.contains("comingSoon")) {
            // Coming soon but with no date specified
            flags.add("comingSoonWithOutDate");
        } else if (diff >= 0 && diff <= 14 * 24 * 60 * 60 * 1000L) {
            // Started sales in past 2 weeks
            flags.add("salesStart");
        }
    }

    /**
     * Returns the SKU whose id equals item.defaultSKU, or null when there are no SKUs or none
     * matches.
     */
    private ItemList.Item.SKU findDefaultSku(ItemList.Item item) {
        ItemList.Item.SKU defaultSku = null;
        if (item.SKUs != null) {
            for (ItemList.Item.SKU sku : item.SKUs) {
                if (sku.id != null && sku.id.equals(item.defaultSKU)) {
                    defaultSku = sku;
                    break;
                }
            }
        }
        return defaultSku;
    }

    /**
     * Same lookup for search results; no caller here falls back to another SKU when this returns
     * null.
     */
    private SearchedItems.Item.SKU findDefaultSearchedSku(SearchedItems.Item item) {
        SearchedItems.Item.SKU defaultSku = null;
        if (item.SKUs != null) {
            for (SearchedItems.Item.SKU sku : item.SKUs) {
                if (sku.id != null && sku.id.equals(item.defaultSKU)) {
                    defaultSku = sku;
                    break;
                }
            }
        }
        return defaultSku;
    }

    /**
     * Wraps only the listed keys in a red font tag, which Html.fromHtml turns into colored text in
     * getLabelsText. Other keys return unchanged.
     */
    private String applyEmphasis(String key, String message) {
        if (key.equals("memberOnly") ||
                key.equals("onlineLimited") ||
                key.equals("dailyLimited") ||
                key.equals("limitedOffer") ||
                key.equals("newPrice") ||
                key.equals("multiBuy") ||
                key.equals("discount") ||
                key.equals("kingPromotion")) {
            final String redColorTag = "<font color=\"#FF0000\">";
            message = redColorTag + message + "</font>";
        }
        return message;
    }

    @NonNull
    public CharSequence getLabelsText() {
        String message = "";
        // With promo type 1 the king promotion label leads even when there are no flags. Otherwise
        // an empty flag set without a limited offer message returns "" early.
        if (promo != null && promo.promoType == 1) {
            message = applyEmphasis("kingPromotion", getFlagLabel("kingPromotion"));
        } else if (flags.isEmpty() && limitedOfferMessage == null) {
            return message;
        }

        // Every label except the one at the last counted position gets a trailing separator. For
        // example, flags {discount, onlineOnly} render as onlineOnly label, separator, then the
        // red discount label, following map order.
        int numFlags = flags.size();
        int i = 0;
        for (String key : flagLabels.keySet()) {
            if (!flags.contains(key)) {
                continue;
            }

            if (i == 0 && !message.isEmpty()) {
                // Start with separator. This is to separate the king promo flag with our flags.
                message += new BaseBindingResources().search_result_flag_separator;
            }

            message += getFlagLabelWithSeparator(key, i != numFlags - 1);
            ++i;
        }

        // The limited offer text comes after all flags, preceded by a separator and shown in red.
        if (this.limitedOfferMessage != null && !TextUtils.isEmpty(this.limitedOfferMessage.toString())) {
            message += new BaseBindingResources().search_result_flag_separator;
            message += applyEmphasis("limitedOffer", this.limitedOfferMessage.toString());
        }

        return Html.fromHtml(message);
    }

    /**
     * Null item or SKUs leave the instance unchanged. A missing default SKU falls back to the
     * first one. Without store data, no flags or sales start are set.
     */
    public void loadFromItem(ItemList.Item item) {
        if (item == null || item.SKUs == null) {
            return;
        }

        ItemList.Item.SKU defaultSku = findDefaultSku(item);
        if (defaultSku == null) {
            // Fall back to the first SKU
            if (item.SKUs.length > 0) {
                defaultSku = item.SKUs[0];
            }
        }

        if (defaultSku == null) {
            return;
        }

        if (defaultSku.storeData != null) {
            // Only a positive limited offer price brings in the message. The limitedOffer flag
            // itself is passed as false, so that label is not added from this source.
            if (defaultSku.storeData.limitedOfferPrice > 0) {
                if (item.meta != null) {
                    limitedOfferMessage = item.meta.termLimitSalesMsg;
                }
            }

            salesStartMillis = defaultSku.storeData.salesStart;

            addDerivedFlags(false, defaultSku.storeData.multiBuy, defaultSku.storeData.discount, defaultSku.onlineOnly);
        }
    }

    /**
     * The item must not be null, since the SKU lookup dereferences it. Flags from the data are
     * added before addDerivedFlags so its "comingSoon" check can see them.
     */
    public void loadFromSearchedItem(SearchedItems.Item item) {
        SearchedItems.Item.SKU defaultSku = findDefaultSearchedSku(item);
        if (defaultSku == null) {
            return;
        }

        if (item.meta != null && item.meta.promotion != null) {
            parsePromo(item.meta.promotion.kingPromoFlg, item.meta.promotion.kingPromoPrice);
        }

        if (defaultSku.flags != null) {
            flags.addAll(Arrays.asList(defaultSku.flags));
        }

        currentPrice = defaultSku.currentPrice;
        salesStartMillis = defaultSku.salesStart;
        if (defaultSku.limitedOffer && item.meta != null) {
            limitedOfferMessage = item.meta.termLimitSalesMsg;
        }

        addDerivedFlags(defaultSku.limitedOffer, defaultSku.multiBuy, defaultSku.discount, defaultSku.onlineOnly);
    }

    /**
     * A null default SKU leaves the instance unchanged. The promotion is parsed only when params,
     * meta and promotion are all present.
     */
    public void loadFromFavorite(FavoriteItems.Entry item, FavoriteItems.Entry.Params.SKU defaultSku) {
        if (defaultSku == null) {
            return;
        }

        if (item.params != null &&
                item.params.meta != null &&
                item.params.meta.promotion != null) {
            parsePromo(item.params.meta.promotion.kingPromoFlg, item.params.meta.promotion.kingPromoPrice);
        }

        salesStartMillis = defaultSku.salesStart;
        if (defaultSku.flags != null) {
            flags.addAll(Arrays.asList(defaultSku.flags));
        }
        addDerivedFlags(defaultSku.limitedOffer, defaultSku.multiBuy, defaultSku.discount, defaultSku.onlineOnly);
        if (defaultSku.limitedOffer) {
            if (item.params.meta != null) {
                limitedOfferMessage = item.params.meta.termLimitSalesMsg;
            }
        }

        currentPrice = defaultSku.currentPrice;
    }

    /**
     * Type 1 promotions always count as limited. Otherwise the result is true when at least one of
     * the four listed flags is present.
     */
    public boolean isLimited() {
        if (promo.promoType == 1) {
            return true;
        }

        if (!flags.isEmpty()) {
            final HashSet<String> limitedInclusions = new HashSet<String>() {
                {
                    add("memberOnly");
                    add("onlineLimited");
                    add("dailyLimited");
                    add("limitedOffer");
                }
            };

            HashSet<Object> intersection = new HashSet<>(flags);
            intersection.retainAll(limitedInclusions);
            return !intersection.isEmpty();
        }

        return false;
    }

    /**
     * Headline part of the king promotion text.
     */
    @Nullable
    public String getPromoHeadline() {
        // Stays null until parsePromo runs, which happens only when the source carries promotion
        // data.
        return this.promo.headline;
    }

    /**
     * Promotion detail text, or the formatted current price, or an empty string.
     */
    @NonNull
    public String getPriceText() {
        String price;

        if (promo.promoType == 1) {
            price = promo.detail;
        } else if (this.currentPrice != 0) {
            Locale locale = CatalogueConfig.getInstance().getLocale();
            Currency currency = Currency.getInstance(locale);
            price = String.format(
                    locale,
                    currency.getSymbol(locale) + "%,3d",
                    this.currentPrice);
        } else {
            price = "";
        }

        return price;
    }

    /**
     * Holds the parsed promotion: promoType is 0 and both texts are null until parsePromo sets
     * them.
     */
    static public class PromoState {
        int promoType;
        String headline;
        String detail;
    }
}
