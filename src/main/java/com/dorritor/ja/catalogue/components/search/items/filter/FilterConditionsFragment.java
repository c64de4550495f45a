/*
 * Shows the current filter conditions as a grid of tiles bound to the shared filter model. Tapping
 * a tile pushes a FilterContainerFragment for that filter type, the second tile clears every
 * condition, and the confirm button asks the activity to apply the filter. refresh rebinds the
 * model so the tiles show edits made on other screens, and the activity calls it when the back
 * stack returns to this screen.
 */
package com.dorritor.ja.catalogue.components.search.items.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.TileGridBinding;

public class FilterConditionsFragment extends AbstractFilterFragment {
    /**
     * Created in onCreateView; releaseTransitionHelper and refresh read it, so neither works
     * before the view exists.
     */
    private BaseBindingResources resources;

    private TileGridBinding binding;

    /**
     * The chosen type is the only state handed on; the options screen edits the shared model
     * itself rather than returning a value.
     */
    private void openFilter(FilterOptionsFragment.FilterType filterType) {
        FilterContainerFragment fragment = FilterContainerFragment.newInstance(filterType);
        getMessageView().pushScreen(fragment);
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "item_filter_conditions";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        resources = new BaseBindingResources();
        // The container is not attached here because the fragment framework adds the returned root
        // view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_item_filter_conditions, container, false);
        binding.setResources(resources);
        // Binding the model lets the layout expressions show each condition's current value on its
        // tile.
        binding.setFilterItem(getFilterConditions());
        binding.firstTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == binding.firstTile) {
                    openFilter(FilterOptionsFragment.FilterType.FilterCategory1);
                } else {
                    // Categories are reset with clearCategory, not with clear(type) as the other
                    // tiles are; refresh then rebinds so the tile drops the cleared value.
                    getFilterConditions().clearCategory();
                    refresh();
                }
            }
        });
        // Tile positions do not follow the enum order: first is category, sixth size, third color,
        // fifth price, fourth others, and second is clear-all.
        binding.sixthTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == binding.sixthTile) {
                    openFilter(FilterOptionsFragment.FilterType.FilterSize);
                } else {
                    getFilterConditions().clear(FilterOptionsFragment.FilterType.FilterSize);
                    refresh();
                }
            }
        });
        binding.thirdTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == binding.thirdTile) {
                    openFilter(FilterOptionsFragment.FilterType.FilterColor);
                } else {
                    getFilterConditions().clear(FilterOptionsFragment.FilterType.FilterColor);
                    refresh();
                }
            }
        });
        binding.fifthTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == binding.fifthTile) {
                    openFilter(FilterOptionsFragment.FilterType.FilterPrice);
                } else {
                    getFilterConditions().clear(FilterOptionsFragment.FilterType.FilterPrice);
                    refresh();
                }
            }
        });
        binding.fourthTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == binding.fourthTile) {
                    openFilter(FilterOptionsFragment.FilterType.FilterOthers);
                } else {
                    getFilterConditions().clear(FilterOptionsFragment.FilterType.FilterOthers);
                    refresh();
                }
            }
        });
        // The no-argument clear resets every condition at once, not one type.
        binding.secondTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFilterConditions().clear();
                refresh();
            }
        });
        // This screen sits at the activity's base back-stack depth, so applyFilter normally
        // finishes with the result straight away.
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemFilterActivity activity = (ItemFilterActivity) getActivity();
                activity.applyFilter();
            }
        });
        return binding.getRoot();
    }

    @NonNull
    @Override
    protected String releaseTransitionHelper() {
        // Every filter type shares this one summary-screen string; the options screen picks its
        // own per-type string.
        return resources.nav_search_filter;
    }

    /**
     * Both variables are set again before notifyChange so every binding expression re-reads the
     * model; binding must already exist, so this needs onCreateView to have run.
     */
    public void refresh() {
        binding.setResources(resources);
        binding.setFilterItem(getFilterConditions());
        binding.notifyChange();
    }
}
