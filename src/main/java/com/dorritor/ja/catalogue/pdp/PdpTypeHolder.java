package com.dorritor.ja.catalogue.pdp;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

import java.io.Serializable;

/**
 * Holds the three PDP type values; any of them set through a Bundle or a link falls back to "ec"
 * when no value is found.
 */
public class PdpTypeHolder implements Serializable {
    /**
     * PDP type.
     */
    protected String mPDPType;
    /**
     * PDP type category
     */
    protected String mPDPTypeCategory;
    /**
     * PDP type keyword
     */
    protected String mPDPTypeKeyword;

    /**
     * Reads the PDP type from the bundle, preferring "scheme:pdp_type" over the given key.
     * Falls back to "ec" when the bundle is null or holds no value.
     */
    private String getPDPType(@Nullable Bundle bundle, String pdpKey) {
        if (bundle == null) {
            return "ec";
        }

        // The scheme key wins over the caller's key, so a value passed in by a URL scheme
        // overrides the screen's own argument.
        String pdpType = bundle.getString("scheme:pdp_type", "");
        if (pdpType.isEmpty()) {
            pdpType = bundle.getString(pdpKey, "");
        }

        return TextUtils.isEmpty(pdpType) ? "ec" : pdpType;
    }

    public void setPDPType(@Nullable Bundle bundle) {
        this.mPDPType = getPDPType(bundle, "pdp_type");
    }

    public void setPDPType(@NonNull String mPDPType) {
        this.mPDPType = mPDPType;
    }

    public void setPDPTypeCategory(@Nullable Bundle bundle) {
        this.mPDPTypeCategory = getPDPType(bundle, "pdp_type_category");
    }

    public void setPDPTypeKeyword(@Nullable Bundle bundle) {
        this.mPDPTypeKeyword = getPDPType(bundle, "pdp_type_keyword");
    }

    /**
     * Prefers the "pdp_type" query parameter; for "x?pdp_type=sale" this returns "sale", and an
     * empty or null link gives "ec".
     */
    private String getPDPTypeWithLink(@Nullable String link) {
        if (TextUtils.isEmpty(link)) {
            return "ec";
        }

        Uri uri = Uri.parse(link);
        String pdpType = uri.getQueryParameter("pdp_type");

        if (pdpType == null) {
            // Without a pdp_type query, take the text after the first '='
            String[] splitData = link.split("=");
            // With "a=b=c" this yields "b"; a link holding no '=' has only one element here, so
            // it falls back to "ec".
            if (splitData.length > 1) {
                pdpType = splitData[1];
            }
        }

        if (!TextUtils.isEmpty(pdpType)) {
            return pdpType;
        }

        return "ec";
    }

    public void setPDPTypeCategoryWithLink(@Nullable String link) {
        this.mPDPTypeCategory = getPDPTypeWithLink(link);
    }

    public void setPDPTypeKeywordWithLink(@Nullable String link) {
        this.mPDPTypeKeyword = getPDPTypeWithLink(link);
    }

    public String getPDPTypeKeyword() {
        return mPDPTypeKeyword;
    }

    /**
     * Builds the scheme URL for a product page, carrying where the transition came from and the
     * PDP type as queries.
     */
    protected Uri getPdpTransitionUrl(@NonNull String productId,
                                      @NonNull String transitionSource,
                                      String pdpType) {
        UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder(productId);
        builder.addQuery("transition", transitionSource);
        builder.addQuery("pdp_type", pdpType);
        return builder.build();
    }
}
