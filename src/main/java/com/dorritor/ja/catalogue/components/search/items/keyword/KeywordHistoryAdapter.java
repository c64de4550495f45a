/*
 * Adapts one day's search-history terms to list rows and turns a tap on a row into a keyword
 * search. A tapped row starts an asynchronous search; when it finds at least one item and the user
 * is still on the same tab, the adapter builds a result screen, copies the current screen's
 * "scheme:title" argument into it and pushes it. Zero results and failures leave the screen as it
 * is.
 */
package com.dorritor.ja.catalogue.components.search.items.keyword;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.components.search.items.SearchItemsFragment;
import com.dorritor.ja.catalogue.components.search.items.result.SearchResultFragment;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.catalog.ItemList;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchedItems;
import com.dorritor.ja.catalogue.models.api.collection.SearchTerms;

import java.util.ArrayList;

public class KeywordHistoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<SearchTerms.SearchTerm> terms;
    private Context context;
    private TransitionManager host;
    /**
     * Upper bound on rows, whatever the list size; SearchFragment passes 20.
     */
    private int maxCount;
    private String checkInStoreName;

    /**
     * Passed unchanged to each result screen this adapter opens.
     */
    private String pdpTypeKeyword;

    public KeywordHistoryAdapter(Context context, ArrayList<SearchTerms.SearchTerm> terms, int maxCount, TransitionManager host, String checkInStoreName,
                                 @NonNull String pdpTypeKeyword) {
        this.terms = terms;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.maxCount = maxCount;
        this.host = host;
        this.context = context;
        this.checkInStoreName = checkInStoreName;
        this.pdpTypeKeyword = pdpTypeKeyword;
    }

    @Override
    public int getCount() {
        // Caps the rows at maxCount: 35 terms with maxCount 20 give 20 rows, 3 terms give 3.
        return Math.min(terms.size(), maxCount);
    }

    @Override
    public Object getItem(int index) {
        return terms.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        // A new row is inflated on every call; the recycled view argument is not reused.
        View tile = inflater.inflate(R.layout.view_item_search_keyword_history_tile, container, false);
        if (terms != null && terms.size() > 0)
            ((TextView) tile.findViewById(R.id.textViewSearchHistoryKeywordTile)).setText(terms.get(position).Term);
        FrameLayout frameLayout = tile.findViewById(R.id.frameLayoutKeywordHistoryTile);

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time from the same position the row was built for.
                final String term = terms.get(position).Term;
                if (host == null)
                    return;
                // Captured before the asynchronous search so the result can check that the user
                // has not changed tabs in the meantime.
                final FragmentManager manager = host.getCurrentTabFragmentManager();
                SearchItemsFragment.searchItemsWord(context, term, new SearchItemsFragment.SearchCallback() {
                    @Override
                    public void onFailure(int statusCode) {
                    }

                    @Override
                    public void onSuccess(SearchedItems searchedItems, ItemList itemList) {
                        if (searchedItems.total == 0)
                            return;
                        // A different fragment manager means another tab is now current, and the
                        // result is dropped instead of being pushed there.
                        if (manager == host.getCurrentTabFragmentManager()) {
                            SearchResultFragment screen = SearchResultFragment.newInstance(term, searchedItems, itemList, checkInStoreName, pdpTypeKeyword);
                            BaseFragment currentFragment = host.getCurrentScreen();
                            // With no current screen there is no title to copy, so nothing is
                            // pushed.
                            if (currentFragment == null) {
                                return;
                            }
                            copyTitleArgument(screen, currentFragment);
                            host.pushScreen(screen);
                        }


                    }
                });
            }
        });
        return tile;
    }

    /**
     * Copies only the "scheme:title" string from from's arguments into to's existing arguments,
     * keeping to's other keys. If from has no arguments nothing changes; if from lacks the key,
     * the title is stored as null.
     */
    private void copyTitleArgument(Fragment to, Fragment from){
        Bundle frombundle = from.getArguments();
        if (frombundle == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("scheme:title", frombundle.getString("scheme:title"));
        Bundle args2 = to.getArguments();
        args2.putAll(bundle);
        to.setArguments(args2);
    }
}
