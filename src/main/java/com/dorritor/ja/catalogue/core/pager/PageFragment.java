/*
 * Base for pager page fragments: initWithArguments merges caller and own arguments, restores the
 * title and reports the screen resumed, and onResume wakes threads waiting on the fragment.
 */
package com.dorritor.ja.catalogue.core.pager;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.BaseFragment;

public abstract class PageFragment extends BaseFragment {

    public PageFragment() {
    }

    public void onArgumentsReady(@NonNull final Bundle arguments) {
    }

    public void initWithArguments(@NonNull final Bundle arguments) {
        final Bundle allArguments = new Bundle();
        allArguments.putAll(arguments);
        // Added second, so the fragment's own arguments overwrite same-named caller keys.
        allArguments.putAll(getArguments());
        getTransitionHelper().restoreTitle(allArguments);

        fragmentHelper.onScreenResumed();
    }

    @Override
    public void onResume() {
        super.onResume();
        synchronized (this) {
            notifyAll();
        }
    }

    public boolean releaseTransitionHelper() {
        final Bundle args = getArguments();
        // True only when in_view_pager is set true, the flag TabPagerAdapter adds to each page's
        // extras.
        return args != null && args.getBoolean("in_view_pager", false);
    }
}
