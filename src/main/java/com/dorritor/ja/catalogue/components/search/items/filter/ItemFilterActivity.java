/*
 * Runs the filter flow and holds the single SearchFilterModel that every filter fragment edits.
 * The model is built once from the intent's keyword, facet, aggregation and search parameters. The
 * conditions screen is the base of mainContents, and option screens are pushed over it.
 * initialBackStackCount records the back-stack depth at that base, and a back-stack listener
 * compares against it: on returning to the base it refreshes the conditions screen, and otherwise
 * it keeps popping while a result is pending. applyFilter finishes with the model's parameters
 * only from the base; from deeper screens it pops back there first. closeFilter finishes without a
 * result.
 */
package com.dorritor.ja.catalogue.components.search.items.filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchParams;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchedItems;

public class ItemFilterActivity extends CatalogueBaseActivity {
    /**
     * The model is built in onCreate only if this is still null after super.onCreate, so any value
     * already present is kept.
     */
    @AutoState
    private SearchFilterModel filterConditions;

    /**
     * Example: if the count is 0 when the conditions screen is shown, one pushed option screen
     * makes it 1, and 0 again means the base screen is back on top.
     */
    private int initialBackStackCount;

    /**
     * This flag is not written to the saved state; applyFilter sets it and reaching the base depth
     * clears it.
     */
    private boolean pendingResult;

    private FragmentManager.OnBackStackChangedListener backStackListener;

    @Override
    protected boolean isHeaderItemEnabled(int pNavItemId) {
        // Only header item id 0 is enabled.
        return pNavItemId == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getMessageView().findFragmentById(R.id.mainContents);
        if (fragment instanceof  FilterContainerFragment) {
            ((FilterContainerFragment)fragment).getCurrentFilterType();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (filterConditions == null) {
            filterConditions = new SearchFilterModel();
            // These intent keys are set by the launching screen and are read only on first
            // creation.
            String keyword = getIntent().getStringExtra("search_words");
            SearchedItems.Facet facet = (SearchedItems.Facet)getIntent().getSerializableExtra("facet");
            SearchedItems.Aggregations aggregation = (SearchedItems.Aggregations)getIntent().getSerializableExtra("aggregation");
            SearchParams params = (SearchParams)getIntent().getSerializableExtra("search_item_parameters");
            filterConditions.setConditions(keyword, facet, aggregation, params);
        }

        if (savedInstanceState == null) {
            // The depth is recorded before the conditions fragment is shown, so it is the depth at
            // which that fragment is on top.
            initialBackStackCount = getMessageView().getBackStackCount();
            FilterConditionsFragment fragment = new FilterConditionsFragment();
            getMessageView().showFragment(R.id.mainContents, fragment, false);
        } else {
            // After re-creation the stored depth is restored instead of being read again, because
            // the stack may be deeper than the base at this point.
            initialBackStackCount = savedInstanceState.getInt("initial_back_stack_count");
        }
        // Back at the conditions screen: refresh it; otherwise keep popping while a result is pending
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Example: base 0, applyFilter at depth 2 pops to 1, so the listener pops again;
                // at 0 it refreshes the conditions screen and clears the flag, and the activity
                // stays open.
                if (getMessageView().getBackStackCount() == initialBackStackCount) {
                    FilterConditionsFragment fragment = (FilterConditionsFragment)getMessageView().findFragmentById(R.id.mainContents);
                    fragment.refresh();
                    pendingResult = false;
                }
                else if (pendingResult) {
                    getMessageView().popBackStack();
                }
            }
        };
        // The listener fires after each stack change, including the pops it starts itself.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("initial_back_stack_count", initialBackStackCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops it from firing on a destroyed activity.
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The fragment in mainContents must be an AbstractFilterFragment; a container forwards
            // the call to its options fragment, and the base class does nothing.
            AbstractFilterFragment fragment = (AbstractFilterFragment)getMessageView().findFragmentById(R.id.mainContents);
            fragment.onHomeSelected();
        }
        // Super still runs for the home item, so the base activity's own handling is kept.
        return super.onOptionsItemSelected(item);
    }

    public void closeFilter() {
        finish();
    }

    public void applyFilter() {
        if (getMessageView().getBackStackCount() == initialBackStackCount) {
            Intent intent = new Intent();
            // The caller gets the model's parameters under "result" with RESULT_OK.
            intent.putExtra("result", filterConditions.makeParameters());
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        pendingResult = true;
        // The listener continues popping until the base depth is reached.
        getMessageView().popBackStack();
    }

    public SearchFilterModel getFilterModel() {
        // The same instance is returned to every fragment, so an edit on one screen shows on the
        // others after refresh.
        return filterConditions;
    }
}
