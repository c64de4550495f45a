/*
 * Result listener that ignores every modeless dialog result.
 */
package com.dorritor.ja.catalogue.dialog;

final class NoopModelessListener implements ModelessDialog.ModelessResultListener {
    @Override
    public void onResult(int result, ModelessDialog dialog) {
    }
}
