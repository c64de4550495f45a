/*
 * Handles the account response of a PrefetchTask round: success starts a MemberBarcodeThread, and
 * either outcome counts the shared latch down once, which PrefetchTask.run waits for.
 */
package com.dorritor.ja.catalogue.startup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.Account;

import java.util.concurrent.CountDownLatch;

class AccountPrefetchCallback implements ResponseCallback<Account> {
    final PrefetchTask prefetchTask;
    final CountDownLatch latch;

    AccountPrefetchCallback(PrefetchTask prefetchTask, CountDownLatch latch) {
        this.prefetchTask = prefetchTask;
        this.latch = latch;
    }

    @Override
    public void onSuccess(@NonNull Account result) {
        // The barcode thread is started and not joined, so the latch can reach zero before its
        // check finishes.
        new MemberBarcodeThread(this).start();
        latch.countDown();
    }

    @Override
    public void onFailure(int code, @Nullable Account result) {
        latch.countDown();
    }
}
