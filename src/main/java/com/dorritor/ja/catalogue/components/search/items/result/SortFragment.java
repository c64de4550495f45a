/*
 * Shows the sort options over the result list. Options, the preselected index and the panel height
 * arrive through arguments, and a tap records the position and pops the parent back stack. It does
 * not send the choice anywhere itself: the host reads it through releaseTransitionHelper after the
 * pop.
 */
package com.dorritor.ja.catalogue.components.search.items.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class SortFragment extends BaseFragment {

    private String[] sortOptions;
    private int selectedIndex;
    private int panelHeight;

    public static SortFragment newInstance(String[] sortArray, int selectePosition, int panelHeight) {

        SortFragment fragment = new SortFragment();
        Bundle args = new Bundle();
        args.putStringArray("arg_sort_array", sortArray);
        args.putInt("arg_selected_index", selectePosition);
        args.putInt("arg_panel_height", panelHeight);
        fragment.setArguments(args);
        return fragment;
    }

    public SortFragment() {
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "item_search_result_sort";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sortOptions is filled only from these arguments, so the fragment relies on being built
        // by newInstance.
        if (getArguments() != null) {
            sortOptions = getArguments().getStringArray("arg_sort_array");
            selectedIndex = getArguments().getInt("arg_selected_index");
            panelHeight = getArguments().getInt("arg_panel_height");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_search_sort, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A height of 0 or less keeps the layout's own height. The host passes the list
        // container's measured height, which is 0 before layout.
        if (panelHeight > 0) {
            view.findViewById(R.id.linearLayout).setLayoutParams (
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, panelHeight));
        }
        final ListView listView = (ListView)view.findViewById(R.id.listViewItemSearchResultSort);
        listView.setAdapter(new SortTileAdapter(getContext(), new ArrayList<String>(Arrays.asList(sortOptions)), selectedIndex));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored before the pop so the host's back-stack listener reads the
                // new value.
                selectedIndex = position;
                if (isAdded()) {
                    getParentFragmentManager().popBackStack();
                }
            }
        });
        view.setClickable(false);
    }

    /**
     * Returns the tapped position, or the initial index if nothing was tapped.
     */
    public int releaseTransitionHelper() {
        return selectedIndex;
    }
}
