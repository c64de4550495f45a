/*
 * Resends stored failed coupon-usage transactions to the server, one at a time, on its own thread.
 * run loads the failed list and keeps calling resendNext until the list is empty or the thread is
 * interrupted. resendNext waits on lock while busy is set, then sets busy and starts the useCoupon
 * request. ResendCallback clears busy and wakes the waiter, so each new request waits for the
 * previous callback.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.coupon.CouponModel;
import com.dorritor.ja.catalogue.models.api.coupon.UseStatus;

import java.util.List;

public class CouponUsageTransferTask extends Thread {

    private List<CouponDataRO.FailedTransaction> pendingTransactions;
    private final Object lock = new Object();
    private boolean busy;

    private void resendNext() {
        // The transaction leaves the in-memory list before any waiting, so each one is tried at
        // most once per run.
        final CouponDataRO.FailedTransaction transaction = pendingTransactions.remove(0);

        synchronized (lock) {
            while (busy) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // We are interrupted
                    return;
                }
            }
        }

        busy = true;
        CouponModel couponModel = CouponModel.getInstance();
        couponModel.useCoupon(transaction.memberCouponId, "store", transaction.usedAt, new ResendCallback(transaction));
        AppLog.logVerbose("CouponUsageTransferTask", String.format("Trying to resend, %s", transaction.primaryKey));
    }

    @Override
    public void run() {
        pendingTransactions = CouponDataRO.findFailedTransactions();

        AppLog.logVerbose("CouponUsageTransferTask", "Start working");
        while (!Thread.interrupted() && !pendingTransactions.isEmpty()) {
            resendNext();
        }
        // The loop does not wait for the last request, so its callback may arrive after this log
        // line.
        AppLog.logVerbose("CouponUsageTransferTask", "Task was finished");
    }

    private class ResendCallback implements ResponseCallback<UseStatus> {

        private final CouponDataRO.FailedTransaction transaction;

        ResendCallback(CouponDataRO.FailedTransaction transaction) {
            this.transaction = transaction;
        }

        @Override
        public void onFailure(int code, @Nullable UseStatus result) {
            // Clearing busy under lock and calling notifyAll releases resendNext if it is waiting
            // to send the next transaction.
            synchronized (lock) {
                CouponUsageTransferTask.this.busy = false;
                lock.notifyAll();
            }
            AppLog.logVerbose("CouponUsageTransferTask", String.format("Resend failed, %s", transaction.primaryKey));
        }

        @Override
        public void onSuccess(@NonNull UseStatus data) {
            // Only success marks the stored transaction; on failure its stored record is left
            // unchanged, and it is already out of this run's list.
            CouponDataRO.setTransactionResult(transaction.primaryKey, true);
            synchronized (lock) {
                CouponUsageTransferTask.this.busy = false;
                lock.notifyAll();
            }
            AppLog.logVerbose("CouponUsageTransferTask", String.format("Resend succeeded, %s", transaction.primaryKey));
        }
    }
}
