/*
 * Base for screen fragments that hands view creation to subclasses through createContentView and
 * logs each lifecycle callback it overrides under the "PUSH" tag, together with the name from
 * getScreenName. Each override calls the superclass first and logs afterwards, so a log line marks
 * a callback the superclass has already handled.
 */
package com.dorritor.ja.catalogue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.common.AppLog;

public abstract class BasePageFragment extends BaseFragment {

    /**
     * Last view returned by createContentView, stored by onCreateView; it can be null because
     * subclasses may return no view.
     */
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logVerbose("PUSH", "onCreate: " + getScreenName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLog.logVerbose("PUSH", "onCreateView: " + getScreenName());
        // Subclasses build their layout here instead of overriding onCreateView, so the logging
        // above runs before their inflation.
        rootView = createContentView(inflater, container, savedInstanceState);
        return rootView;
    }
    /**
     * Hook for subclasses to inflate their layout; a null return means the fragment has no view.
     */
    @Nullable
    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logVerbose("PUSH", "onDestroy: " + getScreenName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logVerbose("PUSH", "onDestroyView: " + getScreenName());
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.logVerbose("PUSH", "onPause: " + getScreenName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logVerbose("PUSH", "onResume: " + getScreenName());
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.logVerbose("PUSH", "onStart: " + getScreenName());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.logVerbose("PUSH", "onStop: " + getScreenName());
    }
}
