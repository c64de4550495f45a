/*
 * Stores offline coupon usage rows in the default Realm, one row per use keyed by member coupon id
 * and usage time, and answers queries over them. Each static method opens its own Realm instance
 * and closes it before returning, copying values out so callers never hold live rows. A row
 * recorded by setUsedAt starts with transactionResult false and counts as failed until
 * setTransactionResult marks it true. deleteReactivatedRecord removes rows used before a
 * reactivation.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CouponDataRO extends RealmObject {

    /**
     * A detached copy of a row that stays readable after its Realm is closed.
     */
    public static class FailedTransaction {

        public final String primaryKey;
        public final String memberCouponId;
        public final Date usedAt;

        public FailedTransaction(final CouponDataRO original) {

            primaryKey = original.primaryKey;
            memberCouponId = original.memberCouponId;
            usedAt = original.usedAt != null ? new Date(original.usedAt.getTime()) : null;
        }
    }

    private static String generateKey(final String memberCouponId, final Date recordTime) {
        // Example: member coupon id A1 used at 5000 ms gives A1-5000. Two uses in the same
        // millisecond share a key, so the second updates the first.
        return String.format("%s-%d", memberCouponId, recordTime.getTime());
    }

    public static void deleteReactivatedRecord(@NonNull final Date reactivationDate) {

        final Realm db = Realm.getDefaultInstance();
        try {

            // The query has no member coupon filter, so it deletes the rows of every coupon used
            // strictly before the date.
            final RealmResults<CouponDataRO> results = db.where(CouponDataRO.class)
                    .lessThan(CouponDataRO.PROP_USED_AT, reactivationDate).findAll();

            db.executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(final Realm realm) {

                    // Deletion must run inside a write transaction; the results were queried on
                    // the same instance beforehand.
                    results.deleteAllFromRealm();
                }
            });

        } finally {
            db.close();
        }
    }

    /**
     * Returns list of failed transaction.
     */
    @NonNull
    public static List<FailedTransaction> findFailedTransactions() {

        final List<FailedTransaction> transactions = new LinkedList<>();
        final Realm db = Realm.getDefaultInstance();

        try {

            final RealmResults<CouponDataRO> results = db.where(CouponDataRO.class)
                    .equalTo(CouponDataRO.PROP_TRANSACTION_RESULT, false).findAll();
            for (final CouponDataRO ro : results) {
                // Inserting at the head reverses the query order in the returned list.
                transactions.add(0, new FailedTransaction(ro));
            }

        } finally {
            db.close();
        }

        return transactions;
    }

    /**
     * Returns the last used date.
     */
    @Nullable
    public static Date getLastUseDate(final String memberCouponId) {

        final Realm db = Realm.getDefaultInstance();
        try {

            // Sorting newest first makes the first hit the latest use; when there are no rows the
            // method returns null.
            final RealmResults<CouponDataRO> results = db.where(CouponDataRO.class)
                    .equalTo(CouponDataRO.PROP_ID, memberCouponId)
                    .findAllSorted(CouponDataRO.PROP_USED_AT, Sort.DESCENDING);

            final Iterator<CouponDataRO> itr = results.iterator();
            if (itr.hasNext()) {

                final CouponDataRO ro = itr.next();
                // The Date is copied so it outlives the closed Realm.
                return new Date(ro.usedAt.getTime());
            }

            return null;

        } finally {
            db.close();
        }
    }

    /**
     * Returns the count of the transaction that is failed.
     */
    public static long getNumberOfFailedTransactions(final String memberCouponId) {

        final Realm db = Realm.getDefaultInstance();
        try {

            // Counts only this coupon's rows that are still unconfirmed; isUsageExhausted adds
            // this count to the server use count.
            return db.where(CouponDataRO.class)
                    .equalTo(CouponDataRO.PROP_TRANSACTION_RESULT, false)
                    .equalTo(CouponDataRO.PROP_ID, memberCouponId).count();

        } finally {
            db.close();
        }
    }

    @Nullable
    public static Date getUseDate(@Nullable final String primaryKey) {

        final Realm db = Realm.getDefaultInstance();
        try {

            final CouponDataRO ro = db.where(CouponDataRO.class).equalTo(CouponDataRO.PROP_PRIMARY_KEY, primaryKey)
                    .findFirst();

            if (ro == null) {
                return null;
            }

            return new Date(ro.usedAt.getTime());

        } finally {
            db.close();
        }
    }

    /**
     * Set the result of the transaction by primary key.
     */
    public static void setTransactionResult(final @NonNull String primaryKey, final boolean transactionResult) {

        final Realm db = Realm.getDefaultInstance();

        final RealmQuery<CouponDataRO> query = db.where(CouponDataRO.class);
        query.equalTo(PROP_PRIMARY_KEY, primaryKey);

        // A missing row leaves nothing to update; the Realm is closed on both paths.
        final CouponDataRO ro = query.findFirst();
        if (ro == null) {
            db.close();
            return;
        }

        db.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(final Realm realm) {
                // The row is already managed, so the assignment inside the transaction persists
                // it, and copyToRealmOrUpdate then writes it by primary key.
                ro.transactionResult = transactionResult;
                realm.copyToRealmOrUpdate(ro);
            }
        });

        db.close();
    }

    /**
     * Records a usage and returns its primary key.
     */
    @NonNull
    public static String setUsedAt(final String memberCouponId, @NonNull final Date usedAt) {

        final String primaryKey = generateKey(memberCouponId, usedAt);

        final Realm db = Realm.getDefaultInstance();

        final RealmQuery<CouponDataRO> query = db.where(CouponDataRO.class);
        query.equalTo(PROP_PRIMARY_KEY, primaryKey);

        // An existing row with the same key is reused and keeps its transactionResult; a new row
        // keeps the default false.
        CouponDataRO ro = query.findFirst();
        if (ro == null) {
            ro = new CouponDataRO();
        }
        final CouponDataRO argRo = ro;

        db.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(final Realm realm) {
                argRo.primaryKey = primaryKey;
                argRo.memberCouponId = memberCouponId;
                argRo.usedAt = usedAt;
                // Inserts the new row or overwrites the one with the same primary key.
                realm.copyToRealmOrUpdate(argRo);
            }
        });
        db.close();

        return primaryKey;
    }

    /**
     * primary key
     */
    private static final String PROP_PRIMARY_KEY = "primaryKey";
    @PrimaryKey
    private String primaryKey;

    /** memberCouponId */
    private static final String PROP_ID = "memberCouponId";
    private String memberCouponId;

    /** transactionResult */
    private static final String PROP_TRANSACTION_RESULT = "transactionResult";
    private boolean transactionResult;

    /** used_at */
    private static final String PROP_USED_AT = "usedAt";
    private Date usedAt;

}
