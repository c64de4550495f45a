/*
 * Modal host for the store map. On a fresh start it takes the search results left in the static
 * StoreMapStateCache and keeps them in an @AutoState field. It then shows a StoreSearchMapFragment
 * with the intent arguments. Callers store the state with setCachedState before launching, and
 * checkLocationSetting returns it to anyone who asks.
 */
package com.dorritor.ja.catalogue.components.search.store;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public class StoreSearchMapActivity extends CatalogueBaseActivity {

    @AutoState private StoreSearchResults mapState;

    private void requestLocationPermission() {
        // Only clears the toolbar navigation icon.
        setNavigationIcon((Drawable) null);
    }

    public StoreSearchResults checkLocationSetting() {
        return mapState;
    }

    @Override
    protected boolean isHeaderItemEnabled(int menuId) {
        return menuId == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestLocationPermission();

        // The cache is read only on a fresh start; on recreation it is left alone.
        if (savedInstanceState == null) {
            mapState = StoreMapStateCache.takeCachedState();
        }

        StoreSearchMapFragment fragment = new StoreSearchMapFragment();
        passIntentArguments(fragment);

        TransitionManager tm = getMessageView();
        tm.showFragment(R.id.mainContents, fragment);
    }

    public static class StoreMapStateCache {
        /**
         * Static, so it is shared across the whole process and holds at most one pending state.
         */
        private static StoreSearchResults cachedState;

        public static void setCachedState(StoreSearchResults state) {
            cachedState = state;
        }

        private static StoreSearchResults takeCachedState() {
            // Each cached state is returned once: the slot is cleared on read, and an empty slot
            // yields a new empty StoreSearchResults, so a second launch never gets the earlier
            // results.
            if (cachedState == null) {
                return new StoreSearchResults();
            } else {
                StoreSearchResults result = cachedState;
                cachedState = null;
                return result;
            }
        }
    }
}
