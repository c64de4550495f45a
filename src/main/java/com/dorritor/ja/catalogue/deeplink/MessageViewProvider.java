package com.dorritor.ja.catalogue.deeplink;

import androidx.annotation.NonNull;

/**
 * Supplies the non-null {@link TransitionManager} of the implementing host.
 */
public interface MessageViewProvider {
    @NonNull
    TransitionManager getMessageView();
}
