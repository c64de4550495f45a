/*
 * Supplies a placeholder tab page: a fragment reporting the screen name "empty" whose view is the
 * empty-container layout, inflated without attaching it to the parent.
 */
package com.dorritor.ja.catalogue.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseFragment;

/**
 * 空のタブ用フラグメント
 */

public class EmptyTabFragment extends BaseFragment {

    @NonNull
    @Override
    public String getScreenName() {
        return "empty";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_container, container, false);
    }
}
