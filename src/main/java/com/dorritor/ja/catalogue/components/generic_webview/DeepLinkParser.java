/*
 * Reads query parameters from a URL, falling back to query parameters found inside its fragment.
 * The constructor parses the whole URL and, when it contains "#", splits it into a base part and a
 * fragment part. getParameter checks the main query first, then the fragment, then the base.
 */
package com.dorritor.ja.catalogue.components.generic_webview;

import android.net.Uri;
import android.text.TextUtils;

public class DeepLinkParser {

    private final Uri uri;
    private Uri fragmentUri, baseUri;

    public DeepLinkParser(final String url) {

        String modUrl;
        if (url != null) {
            // Each "+" becomes an encoded space, so decoded parameter values read it as a space.
            modUrl = url.replace("+", "%20");
        } else {
            modUrl = null;
        }
        this.uri = Uri.parse(modUrl);
        parseFragment(modUrl);

    }

    private void parseFragment(final String url) {
        if (!url.contains("#")) {
            return;
        }
        // The "!#" separator is tried first, then a plain "#"; only the first two pieces are used.
        String[] fragments = url.split("!#");
        if (fragments == null || fragments.length < 2) {
            fragments = url.split("#");
        }
        if (fragments == null || fragments.length < 2) {
            return;
        }
        baseUri = Uri.parse(fragments[0]);
        // The prefix makes the fragment parse as a hierarchical URL, so "#?y=2" exposes y=2 as a
        // query parameter.
        fragmentUri = Uri.parse("http://localhost" + fragments[1]);
    }

    public String getFragmentParameter(final String key) {
        if (baseUri == null || fragmentUri == null) {
            return null;
        }
        final String fragment = fragmentUri.getQueryParameter(key);
        if (fragment == null) {
            // A fragment value wins; the base query is only a fallback.
            return baseUri.getQueryParameter(key);
        }
        return fragment;
    }

    public String getParameter(final String key) {
        if (TextUtils.isEmpty(key) || !uri.isHierarchical()) {
            return null;
        }
        // For "a?x=1#?y=2", key y is absent from the main query "x=1", so the fragment lookup
        // returns "2".
        final String value = uri.getQueryParameter(key);
        if (value == null) {
            return getFragmentParameter(key);
        }

        return value;
    }

}
