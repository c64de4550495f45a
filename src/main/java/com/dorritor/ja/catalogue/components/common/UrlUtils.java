/*
 * Provides two helpers for URL strings. isHostInList checks whether an http or https URL's host is
 * equal to, or a subdomain of, any host in a newline-separated list. removeQueryParam rebuilds a
 * URL without any occurrence of one query parameter and keeps its fragment.
 */
package com.dorritor.ja.catalogue.components.common;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class UrlUtils {
    /**
     * @param url のスキームが http/https で、ホストが hostInList のいずれかのホスト
     *            （またはそのサブドメイン）に一致する場合に {@code true} を返す。
     * @param hostInList 改行区切りのホストのリスト。
     */
    public static boolean isHostInList(String url, String hostInList) {
        if(url == null) { return false; }

        Uri uri = Uri.parse(url);
        // Non-hierarchical URIs such as mailto: carry no host to compare, so they are rejected
        // here.
        if(TextUtils.isEmpty(hostInList) || !uri.isHierarchical()) { return false; }

        // Accepts both LF and CRLF separators; blank lines are skipped after trimming.
        String[] lines = hostInList.split("\r?\n");
        for(String eachLine : lines) {
            String host = eachLine.trim();
            if(!TextUtils.isEmpty(host) &&
                    (TextUtils.equals("http", uri.getScheme()) ||
                            TextUtils.equals("https", uri.getScheme()))) {
                String urlHost = uri.getHost();
                if(urlHost != null) {
                    // The leading dot makes example.com match a.example.com but not
                    // notexample.com.
                    if(urlHost.equals(host) || urlHost.endsWith("." + host)) { return true; }
                }
            }
        }

        return false;
    }

    /**
     * @return クエリパラメータ {@code queryParamName} を除いたURL
     */
    public static String removeQueryParam(String url, String queryParamName) {
        // Only the first '#' splits, so the fragment is kept whole and rejoined at the end.
        String[] shelves = url.split("#", 2);
        String[] squareBrackets = shelves[0].split("\\?", 2);
        if(squareBrackets.length >= 2) {
            String[] awesomeArray = squareBrackets[1].split("&");

            ArrayList<String> nice = new ArrayList<>();
            for(String eachParam : awesomeArray) {
                // Drops both the name=value form and a bare name, so
                // removeQueryParam("a?x=1&y=2#f", "x") returns "a?y=2#f".
                if(eachParam.startsWith(queryParamName + "=")) { continue; }
                if(TextUtils.equals(queryParamName, eachParam)) { continue; }
                nice.add(eachParam);
            }

            squareBrackets[1] = TextUtils.join("&", nice);
        }

        // If every parameter was removed, the '?' is dropped as well, leaving just the path.
        if(squareBrackets.length == 1 || TextUtils.isEmpty(squareBrackets[1])) {
            shelves[0] = squareBrackets[0];
        } else {
            shelves[0] = squareBrackets[0] + "?" + squareBrackets[1];
        }

        return TextUtils.join("#", shelves);
    }
}
