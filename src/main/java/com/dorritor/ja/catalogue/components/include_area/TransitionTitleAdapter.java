/*
 * Lists transition entries in a SelectableListAdapter and shows each entry's title as its label.
 * It keeps its own reference to the list so it can look titles up by position.
 */
package com.dorritor.ja.catalogue.components.include_area;

import android.content.Context;

import com.dorritor.ja.catalogue.dialog.SelectableListAdapter;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;

import java.util.List;

class TransitionTitleAdapter extends SelectableListAdapter {
    private List<IncludeAreaLayout.Results.IncludeAreaColumn.Transition> titles;
    TransitionTitleAdapter(Context context, List<IncludeAreaLayout.Results.IncludeAreaColumn.Transition> titles) {
        super(context, titles);
        this.titles = titles;
    }

    @Override
    public String getLabel(int position) {
        return titles.get(position).title;
    }
}
