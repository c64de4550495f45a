/*
 * Gadget response that answers isAvailable from a cached list of result names, built lazily and
 * rebuilt when the cache flag changes.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import android.text.TextUtils;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

import java.util.ArrayList;
import java.util.List;

/**
* ガジェット_APIが返すリスト
*/
public class Gadget extends AbstractMobileAppDataObject {
    public Result[] results;

    private transient List<String> mResultList;
    private boolean mIsFromCache;

    /**
     * Empty names are always skipped; with the cache flag set, names whose cache value is 0 are
     * also left out, so results a (cache 0) and b (cache 1) give [b].
     */
    private void buildResultList() {
        ArrayList<String> resultList = new ArrayList<>();
        if (null != results) {
            for (Result r : results) {
                if (!TextUtils.isEmpty(r.name) && (!mIsFromCache || 0 != r.cache)) {
                    resultList.add(r.name);
                }
            }
        }
        mResultList = resultList;
    }

    public boolean isAvailable(String identifier) {
        // Null or empty results return false before any list is built.
        if (null == results || 0 == results.length) return false;
        if (null != mResultList) return mResultList.contains(identifier);

        buildResultList();
        return mResultList.contains(identifier);
    }

    public void setIsFromCache(boolean isFromCache) {
        mIsFromCache = isFromCache;
        buildResultList();
    }

    public static class Result extends ReflectiveModel {
        public String name;
        public int cache;
    }
}
