/*
 * Exposes one coupon from the server's CouponList to data binding and merges it with the offline
 * usage rows kept by CouponDataRO. Getters turn raw fields into display text, replacing null
 * strings with empty ones and formatting timestamps given in seconds through the localized date
 * format. Usage counts, the last-use date and the sort order combine the server's usage_data with
 * offline rows, so several getters query the Realm on every call. Building a model from a server
 * coupon deletes offline rows older than its latest reactivation, and markUsed adds a new row.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.models.api.coupon.CouponList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 個々のクーポンの表示対象の値を管理するViewModel
 */
public class CouponViewModel extends BaseObservable implements Comparable<CouponViewModel> {

    /** model */
    private final CouponList.Coupons coupons;

    /**
     * "infinity", in any case, means no limit and maps to Integer.MAX_VALUE; any other value must
     * parse as an int.
     */
    public int getMaxCombinable() {
        if ("infinity".equalsIgnoreCase(coupons.coupon.n_combinable)) {
            return Integer.MAX_VALUE;
        }
        return Integer.parseInt(coupons.coupon.n_combinable);
    }

    /**
     * Coupon comment 1
     */
    @Bindable
    @NonNull
    public String getComment1() {
        if (coupons.coupon.comment_1 == null) {
            return "";
        }
        return coupons.coupon.comment_1;
    }

    /**
     * Coupon comment 2
     */
    @Bindable
    @NonNull
    public String getComment2() {
        if (coupons.coupon.comment_2 == null) {
            return "";
        }
        return coupons.coupon.comment_2;
    }

    @Override
    public boolean equals(final Object o) {

        if (o == null) {
            return false;
        }

        if (!(o instanceof CouponViewModel)) {
            return false;
        }

        final CouponViewModel cvm = (CouponViewModel) o;
        // Identity rests on the member coupon id alone; two models with no id both read "0" and so
        // are equal.
        return cvm.getMemberCouponId().equals(getMemberCouponId());
    }

    public static String formatEffectiveTerm(final long timestamp) {

        final BaseBindingResources r = new BaseBindingResources();
        // Formats the end timestamp, in seconds, into the resource's effective-term pattern.
        return String.format(r.coupon_effective_term_after_start, formatDate(timestamp));
    }

    /**
     * Coupon code.
     */
    @Bindable
    @NonNull
    public String getCouponId() {
        if (coupons.coupon.id == null) {
            return "";
        }
        return coupons.coupon.id;
    }

    /**
     * Returns flags about environments(store/EC).
     */
    @Bindable
    public int getEnvironmentFlags() {
        // Models built with the flags constructor always carry VIEW_ALL and return their stored
        // flags unchanged.
        if ((flags & VIEW_ALL) == VIEW_ALL) {
            return flags;
        }

        // Otherwise the flags come from the environment names, matched ignoring case. Example:
        // ["Store", "ec"] gives VIEW_STORE | VIEW_EC = 3, and no names gives 0.
        int flags = 0;
        if (coupons.coupon.environments == null) {
            return 0;
        }

        for (final String env : coupons.coupon.environments) {
            if (env == null) {
                continue;
            }

            if (SCHEME_AVAILABLE_ENV_STORE.compareToIgnoreCase(env) == 0) {
                flags |= VIEW_STORE;
            }

            if (SCHEME_AVAILABLE_ENV_EC.compareToIgnoreCase(env) == 0) {
                flags |= VIEW_EC;
            }
        }

        return flags;
    }

    @Override
    public int hashCode() {
        // The member coupon id identifies the coupon.
        return String.valueOf(getMemberCouponId()).hashCode();
    }

    /** 有効期間 */
    @Bindable
    public String getPeriodText() {

        final Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The current time in Unix seconds, the unit of start_time and end_time.
        final long currentTime = now.getTimeInMillis() / 1000L;
        // Before the start the full range is shown; from the start on, only the end date. Example:
        // with start 1000 and now 500, the range is shown.
        if (currentTime < coupons.coupon.start_time) {
            return formatDateRange(coupons.coupon.start_time, coupons.coupon.end_time);
        } else {
            return formatEffectiveTerm(coupons.coupon.end_time);
        }
    }

    /**
     * Returns the delivered date.
     */
    public Calendar getDeliveredAt() {

        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Without usage_data the current time is returned, and compareTo then uses it as the
        // delivery time.
        if (coupons.usage_data != null) {
            calendar.setTimeInMillis(coupons.usage_data.delivered_at * 1000L);
        }
        return calendar;
    }

    /** 有効期限 */
    @Bindable
    public String getEndTimeText() {
        return formatEffectiveTerm(coupons.coupon.end_time);
    }

    /** The names under which the coupon detail binding reads the texts of this model. */
    @Bindable
    public String getExpirationDate() {
        return getEndTimeText();
    }

    @Bindable
    @NonNull
    public String getStoreLimitation() {
        return getComment1();
    }

    @Bindable
    @NonNull
    public String getTermsOfUse() {
        return getComment2();
    }

    @Bindable
    @NonNull
    public String getUsedDate() {
        return getLastUseText();
    }

    /**
     * Coupon code split into groups of four.
     */
    @Bindable
    @NonNull
    public String getFormattedCouponId() {
        final String couponId = getCouponId();
        if (couponId.isEmpty()) {
            return "";
        }
        // Example: ABCD1234EFGH becomes ABCD 1234 EFGH. These substrings need a non-empty code of
        // at least eight characters.
        return couponId.substring(0, 4) + " "
                + couponId.substring(4, 8) + " "
                + couponId.substring(8);
    }

    /**
     * クーポンイメージURLを取得する。<br>
     * (for sp)
     */
    @Bindable
    @NonNull
    public String getSpImageUrl() {

        // The sp image URL is returned only when images, sp and a non-empty url all exist.
        if ((coupons.coupon.images != null) && (coupons.coupon.images.sp != null)
                && (!TextUtils.isEmpty(coupons.coupon.images.sp.url))) {
            return coupons.coupon.images.sp.url;
        }

        return "";
    }

    /**
     * Returns last reactivation date.
     * (UTC)
     */
    @Nullable
    public Date getReactivatedAt() {

        if (coupons.usage_data == null) {
            return null;
        }
        if (coupons.usage_data.history == null) {
            return null;
        }
        if (coupons.usage_data.history.reactivations == null) {
            return null;
        }

        final CouponList.Coupons.UsageData.History.Reactivation[] reactivationHistories =
                coupons.usage_data.history.reactivations;
        if (reactivationHistories.length < 1) {
            return null;
        }

        // Takes the latest reactivation. Starting at 0 means times at or below 0 give the epoch.
        // Example: 100 and 250 give 250 s, which is 250000 ms.
        long reactivatedAt = 0;
        for (final CouponList.Coupons.UsageData.History.Reactivation r : reactivationHistories) {
            reactivatedAt = Math.max(reactivatedAt, r.reactivated_at);
        }

        final Long lastAt = reactivatedAt * 1000L;
        final Calendar lastDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        lastDate.setTimeInMillis(lastAt);
        return lastDate.getTime();
    }

    /** クーポン一意ID */
    @Bindable
    @NonNull
    public String getMemberCouponId() {
        if (coupons.member_coupon_id == null) {
            // Null ids become "0", and equals, hashCode and the Realm lookups all use that value.
            return "0";
        }
        return coupons.member_coupon_id;
    }

    /**
     * クーポン名。
     */
    @Bindable
    @NonNull
    public String getName() {
        if (coupons.coupon.name == null) {
            return "";
        }
        return coupons.coupon.name;
    }

    /**
     * 優先度。
     */
    @Bindable
    public int getPriority() {
        return coupons.coupon.priority;
    }

    /**
     * Primary key of the usage table.
     */
    @Nullable
    private String usageKey;

    /**
     * Returns the primary key of the usage table.
     */
    @Nullable
    public String getUsageKey() {
        return usageKey;
    }

    /**
     * 最終利用日時。
     */
    @Bindable
    @NonNull
    public String getLastUseText() {

        Date localDate = null;
        // Without usage_data only the offline record is used. The newest server usage is taken,
        // skipping null entries.
        if (coupons.usage_data != null && coupons.usage_data.use_cnt > 0) {
            if (coupons.usage_data.history != null) {
                if (coupons.usage_data.history.usages != null) {
                    long lastAt = -1L;
                    for (final CouponList.Coupons.UsageData.History.Usage usage : coupons.usage_data.history.usages) {
                        if (usage == null) {
                            continue;
                        }
                        if (lastAt < usage.used_at) {
                            lastAt = usage.used_at;
                        }
                    }

                    // A usage list with only null entries leaves lastAt at -1, so no server date
                    // is used.
                    if (lastAt >= 0L) {
                        final Long time = lastAt * 1000L;
                        final Calendar lastDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        lastDate.setTimeInMillis(time);
                        localDate = lastDate.getTime();
                    }
                }
            }
        }

        // The newer of the server and offline dates wins, and the server date wins ties. Example:
        // a server usage at 200 s and an offline row at 300000 ms give the offline date.
        final Date offlineLastUsed = CouponDataRO.getLastUseDate(getMemberCouponId());
        final Date lastDate;
        if (localDate == null) {
            lastDate = offlineLastUsed;
        } else {
            if (offlineLastUsed == null) {
                lastDate = localDate;
            } else if (localDate.compareTo(offlineLastUsed) >= 0) {
                lastDate = localDate;
            } else {
                lastDate = offlineLastUsed;
            }
        }

        if (lastDate == null) {
            return "";
        }
        // The Date's milliseconds are turned back into seconds for formatDate.
        return formatDate(lastDate.getTime() / 1000L);
    }

    /**
     * バーコードが構成されている。
     */
    public boolean hasBarcode() {
        return (coupons.coupon.has_barcode == 1);
    }

    public static String formatDateRange(final long startDate, final long endDate) {

        final BaseBindingResources r = new BaseBindingResources();
        // The start date, the dash resource and, on a new line, the end date.
        return String.format("%s%s\n%s", formatDate(startDate), r.coupon_date_dash,
                formatDate(endDate));
    }

    private static String formatTimestamp(final long timestamp, final String format) {

        // Inputs are Unix seconds, and the UTC calendar only turns them into a Date. The
        // formatter's own time zone, which is not set here, decides the shown time, and its locale
        // comes from CatalogueConfig.
        final Long time = timestamp * 1000L;
        final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(time);

        final SimpleDateFormat sdf = new SimpleDateFormat(format, CatalogueConfig.getInstance().getLocale());
        return sdf.format(c.getTime());
    }

    public static String formatDate(final long timestamp) {

        final BaseBindingResources r = new BaseBindingResources();
        return formatTimestamp(timestamp, r.coupon_date_format);
    }

    public boolean isCombinable() {
        // Any nonzero combinable value counts as combinable.
        return (coupons.coupon.combinable != 0) ? true : false;
    }

    /**
     * 選択
     */
    private boolean selected;

    @Bindable
    public boolean isSelected() {
        return selected;
    }

    @Nullable
    private Date usedAt;

    /**
     * (for offline)
     */
    @Nullable
    public Date getUsedAt() {
        return usedAt;
    }

    /**
     * Returns true if the number of uses, including failed offline transactions,
     * has reached max_usage_per_customer.
     */
    @Bindable
    public boolean isUsageExhausted() {

        // Unconfirmed offline uses count as uses. Example: max 3, use_cnt 2 and one failed row
        // give 3 >= 3, so the coupon is exhausted; "infinity" compares against Integer.MAX_VALUE.
        final int n = (int) CouponDataRO.getNumberOfFailedTransactions(getMemberCouponId());
        final int useCnt = (coupons.usage_data == null) ? 0 : coupons.usage_data.use_cnt;
        return ((useCnt + n) >= ("infinity"
                .equalsIgnoreCase(coupons.coupon.max_usage_per_customer)
                        ? Integer.MAX_VALUE
                        : Integer.parseInt(coupons.coupon.max_usage_per_customer)));
    }

    /**
     * Coupon is used.
     */
    public void markUsed() {

        // Stores the current instant; the time zone does not change the Date.
        this.usedAt = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
        // The row key is kept for getUsageKey. The new row counts as a failed transaction until
        // setTransactionResult marks it true.
        usageKey = CouponDataRO.setUsedAt(getMemberCouponId(), usedAt);
    }

    /**
     * Sort order
     * クーポン利用可否 > 優先度 > 配信日時
     */
    @Override
    public int compareTo(@NonNull final CouponViewModel another) {

        // Usable coupons sort first. Each isUsageExhausted call queries the Realm, up to four
        // times per comparison.
        if (!isUsageExhausted() && another.isUsageExhausted()) {
            return -1;
        }
        if (isUsageExhausted() && !another.isUsageExhausted()) {
            return 1;
        }

        // Higher priority sorts first.
        if (getPriority() > another.getPriority()) {
            return -1;
        }
        if (getPriority() < another.getPriority()) {
            return 1;
        }

        final Calendar delivered = getDeliveredAt();
        final Calendar anotherDelivered = another.getDeliveredAt();
        // Later delivery sorts first, by negating the calendar order.
        return delivered.compareTo(anotherDelivered) * -1;
    }

    /**
     * Deletes offline usage records made before the last reactivation.
     */
    public void clearReactivationRecord() {
        // Deletes the rows of any coupon used before this model's latest reactivation, since
        // CouponDataRO.deleteReactivatedRecord does not filter by coupon.
        final Date date = getReactivatedAt();
        if (date != null) {
            CouponDataRO.deleteReactivatedRecord(date);
        }
    }

    /**
     * Bit flags are VIEW_STORE 1, VIEW_EC 2 and VIEW_ALL 4; VIEW_ALL marks a placeholder model.
     */
    public static final int VIEW_STORE = 0x1 << 0;
    public static final int VIEW_EC = 0x1 << 1;
    public static final int VIEW_ALL = 0x1 << 2;
    private int flags = 0;

    private static final String SCHEME_AVAILABLE_ENV_STORE = "store";
    private static final String SCHEME_AVAILABLE_ENV_EC = "ec";

    /**
     * Constructor.
     */
    public CouponViewModel(final CouponList.Coupons coupons) {
        this.coupons = coupons;
        // Running this at construction removes stale offline rows before any usage getter reads
        // them.
        clearReactivationRecord();
    }

    public CouponViewModel(int flags) {
        // Builds a placeholder from an empty model, with no reactivation cleanup. VIEW_ALL is
        // always added, so getEnvironmentFlags returns these flags.
        coupons = new CouponList.Coupons(); // placeholder model.
        this.flags = flags | VIEW_ALL;
    }

    /** 選択 */
    public void setSelected(final boolean selected) {
        this.selected = selected;
        // Notifies bound views that the selection changed.
        notifyPropertyChanged(63);
    }

}
