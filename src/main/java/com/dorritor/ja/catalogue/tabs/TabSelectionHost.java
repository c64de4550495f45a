/*
 * Lets the activity receive each TabPagerFragment under its tab group name.
 */
package com.dorritor.ja.catalogue.tabs;

import androidx.annotation.NonNull;

/**
 * タブに関してのホスト用のインタフェース
 */

public interface TabSelectionHost {

    void attachFragment(@NonNull String identity, @NonNull TabPagerFragment fragment);

}
