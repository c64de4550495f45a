/*
 * Runs on its own thread after a successful prefetch account request: when MemberIdView reports a
 * cached barcode for the stored access token and member id, it saves the current start barcode
 * version against the application context.
 */
package com.dorritor.ja.catalogue.startup;

import com.dorritor.ja.catalogue.components.member_id.MemberIdView;

class MemberBarcodeThread extends Thread {
    final AccountPrefetchCallback callback;

    MemberBarcodeThread(AccountPrefetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (MemberIdView.hasCachedBarcode(callback.prefetchTask.prefs.getAccessToken(), String.valueOf(callback.prefetchTask.prefs.getMemberId()))) {
            MemberIdView.saveMemberBarcodeVersion(callback.prefetchTask.controller.getContext(), MemberIdView.getCurrentStartMemberBarcodeVersion());
        }
    }
}
