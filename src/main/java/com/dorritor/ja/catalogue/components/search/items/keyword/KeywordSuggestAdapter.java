/*
 * Shows suggested keyword strings as tiles in a list and turns a tap on a tile into a keyword
 * search. getView inflates a tile for a position, shows that keyword and attaches a click listener
 * that calls SearchItemsFragment.searchItemsWord. If a non-empty result arrives while the same tab
 * fragment manager is still current, a SearchResultFragment is built from the keyword, the result
 * and the two pdpType strings. It is given the current screen's "scheme:title" argument and pushed
 * onto the current tab's stack. Failed searches are left without any action.
 */
package com.dorritor.ja.catalogue.components.search.items.keyword;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.List;

public class KeywordSuggestAdapter extends BaseAdapter {
    /**
     * Backing keyword list. getCount, getItem and getView index into it, and each click handler
     * reads it again at tap time, so it must still hold that position when the tile is tapped.
     */
    private ArrayList<String> items;
    private final LayoutInflater inflater;
    private Context context;

    private TransitionManager navigator;
    /**
     * Both pdpType strings are passed unchanged into every SearchResultFragment this adapter
     * opens.
     */
    private String pdpTypeCategory;
    private String pdpTypeKeyword;

    public KeywordSuggestAdapter(Context context, List<String> items, TransitionManager navigator,
                                 String pdpTypeCategory, @NonNull String pdpTypeKeyword) {
        // The list is cast, not copied, so the caller must pass an ArrayList or construction
        // throws ClassCastException. Later changes the caller makes to that list show up in the
        // adapter.
        this.items = (ArrayList<String>) items;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.navigator = navigator;
        this.context = context;

        this.pdpTypeCategory = pdpTypeCategory;
        this.pdpTypeKeyword = pdpTypeKeyword;
    }

    /**
     * Copies only the "scheme:title" string from the source fragment's arguments into the target's
     * own arguments, so the target's other keys stay intact. Nothing happens when the source has
     * no arguments. If the source bundle lacks the key, a null title is stored.
     */
    private void copyTitleArgument(Fragment target, Fragment from) {
        Bundle fromBundle = from.getArguments();
        if (fromBundle == null) return;

        Bundle titleBundle = new Bundle();
        titleBundle.putString("scheme:title", fromBundle.getString("scheme:title"));

        Bundle toBundle = target.getArguments();
        toBundle.putAll(titleBundle);
        target.setArguments(toBundle);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id matches the same keyword only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new tile is inflated on every call; convertView is not reused.
        View view = inflater.inflate(
                R.layout.view_item_search_keyword_suggest_tile, parent, false);

        if (items != null && items.size() > 0) {
            ((TextView) view.findViewById(R.id.textViewSearchHistoryKeywordTile))
                    .setText(items.get(position));
        }

        ((RelativeLayout) view.findViewById(R.id.relativeLayoutKeywordSuggestTile))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyword is taken from the list at tap time, not when the tile was
                        // bound.
                        String keyword = items.get(position);
                        if (navigator == null) return;

                        // The manager is captured before the search starts so that onSuccess can
                        // compare it with the current one and detect a tab switch during the
                        // request.
                        final FragmentManager manager = navigator.getCurrentTabFragmentManager();
                        SearchItemsFragment.searchItemsWord(context, keyword,
                                new SearchItemsFragment.SearchCallback() {
                                    @Override
                                    public void onSuccess(SearchedItems items, ItemList itemList) {
                                        // Ignore empty results and results arriving after the tab changed
                                        if (items.total == 0 || manager != navigator.getCurrentTabFragmentManager())
                                            return;
                                        SearchResultFragment searchResultFragment =
                                                SearchResultFragment.newInstance(keyword, items, itemList,
                                                        pdpTypeCategory, pdpTypeKeyword);
                                        // Without a current screen there is no title to copy, so
                                        // the result screen is dropped rather than pushed.
                                        BaseFragment fragment = navigator.getCurrentScreen();
                                        if (fragment == null) return;
                                        copyTitleArgument(searchResultFragment, fragment);
                                        navigator.pushScreenOnStackedTab(searchResultFragment);
                                    }

                                    @Override
                                    public void onFailure(int code) {
                                    }
                                });
                    }
                });

        return view;
    }


}
