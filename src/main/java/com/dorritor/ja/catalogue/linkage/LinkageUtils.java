package com.dorritor.ja.catalogue.linkage;

import androidx.annotation.Nullable;

/**
 * Tells which screens need a linked member account; RequiredLinkageFragment shows those only after
 * linkage.
 */
public class LinkageUtils {

    /**
     * Takes a deep-link host or the screen name of a wrapped page. Only the coupons are member-only.
     */
    public static boolean isLinkageRequired(@Nullable String screenName) {
        // A null screen name needs no linkage.
        return "coupons".equals(screenName);
    }
}
