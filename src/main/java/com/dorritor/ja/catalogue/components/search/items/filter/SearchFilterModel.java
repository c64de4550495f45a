/*
 * Holds the selections of a search filter screen and turns them into tiles, summary texts and
 * search parameters. setConditions must run first. It stores the facet and aggregations that the
 * tile builders and the size, color, price and others sub-text getters read without null checks,
 * and it seeds the selection sets from earlier parameters. setupViews then fills a LinearLayout
 * with CommonComplexTileView rows whose click listeners edit the shared sets directly; first- and
 * second-level category rows also open a FilterOptionsFragment for the next level. Bindable
 * getters summarise the sets as comma-joined names, and makeParameters packs them into a
 * SearchParams.
 */
package com.dorritor.ja.catalogue.components.search.items.filter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.check_in.CheckInStoreQueue;
import com.dorritor.ja.catalogue.components.common.view.CommonComplexTileView;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchParams;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchedItems;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class SearchFilterModel extends BaseObservable implements Serializable {

    /**
     * Selected categories for levels one to three. The code treats a category whose id starts with
     * another's id as that one's child. TreeSet keeps each level in the element's natural order,
     * which is the order getCategorySubText lists names in.
     */
    private final Set<SearchedItems.Facet.OnlineCategory> mCategories1 = new TreeSet<>();
    private final Set<SearchedItems.Facet.OnlineCategory> mCategories2 = new TreeSet<>();
    private final Set<SearchedItems.Facet.OnlineCategory> mCategories3 = new TreeSet<>();
    /**
     * Selected size codes (size_cd), matched against the facet's sizes for display names.
     */
    private final Set<String> mSizes = new HashSet<>();
    /**
     * Selected color codes (color_cd); the display text is the color group name.
     */
    private final Set<String> mColors = new HashSet<>();
    /**
     * Selected price keys as produced by Price.getPriceRange().
     */
    private final Set<String> mPrices = new HashSet<>();
    /**
     * Selected flag field names from the aggregations' others list.
     */
    private final Set<String> mOthers = new HashSet<>();
    private SearchedItems.Aggregations mAggregations;
    private SearchedItems.Facet mFacet;
    private String mSearchWord;
    /**
     * Set only by setConditions; makeParameters falls back to it when no level set yields a
     * category.
     */
    private String mOnlineCategory;
    /**
     * Level last passed to setupViews; tile listeners read it at click time, so it reflects the
     * most recent setupViews call, not the one that built the tile.
     */
    private FilterOptionsFragment.FilterType mFilterType;

    /**
     * Checking just adds the category. Unchecking also removes every descendant on deeper levels,
     * recursing one level at a time. For example, unchecking level-one "A01" removes level-two
     * "A0101", and through the recursion level-three "A010101", before "A01" itself goes.
     */
    private void arrangeCategories(@NonNull Set<SearchedItems.Facet.OnlineCategory> categories, @NonNull SearchedItems.Facet.OnlineCategory category, boolean isChecked) {
        if (isChecked) {
            categories.add(category);
            return;
        }
        Set<SearchedItems.Facet.OnlineCategory> childSet = null;
        // Identity comparison picks the next level down; level three has no child set, so only the
        // category itself is removed.
        if (categories == mCategories1) {
            childSet = mCategories2;
        } else if (categories == mCategories2) {
            childSet = mCategories3;
        }
        if (childSet != null) {
            // Iterates a copy because the loop removes from childSet, which would break a live
            // iterator.
            SearchedItems.Facet.OnlineCategory[] oldCategories = childSet.toArray(new SearchedItems.Facet.OnlineCategory[childSet.size()]);
            for (SearchedItems.Facet.OnlineCategory onlineCategory : oldCategories) {
                // Prefix match on ids decides parenthood; children with a null id are left alone.
                if (onlineCategory.id != null && onlineCategory.id.startsWith(category.id)) {
                    arrangeCategories(childSet, onlineCategory, false);
                    childSet.remove(onlineCategory);
                }
            }
        }
        categories.remove(category);
    }

    @Bindable
    public boolean getIsCheckIn() {
        // Reads the check-in queue singleton on every call.
        return  CheckInStoreQueue.getInstance().hasStores();
    }

    @Bindable
    @NonNull
    public String getCategorySubText() {
        StringBuilder result = new StringBuilder();
        // Concatenates all three levels, level one first, with commas and no spaces; an empty
        // selection gives "".
        Set[] all = {
                mCategories1,
                mCategories2,
                mCategories3,
        };

        for (Set<SearchedItems.Facet.OnlineCategory> set : all) {
            for (SearchedItems.Facet.OnlineCategory category : set) {
                if (result.length() != 0) {
                    result.append(",");
                }
                result.append(category.name);
            }
        }

        return new String(result);
    }

    @Bindable
    @NonNull
    public String getSizeSubText() {
        if (mFacet.sizes == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        // Walks the facet's sizes rather than mSizes, so names follow facet order and a selected
        // code absent from the facet is not shown.
        for (SearchedItems.Facet.Size size : mFacet.sizes) {

            if (mSizes.contains(size.size_cd)) {
                if (result.length() != 0) {
                    result.append(",");
                }
                result.append(size.size_nm);
            }
        }

        return new String(result);
    }

    @Bindable
    @NonNull
    public String getColorSubText() {
        if (mFacet.colors == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        // Same pattern as sizes: facet order, keyed by code, showing the group name.
        for (SearchedItems.Facet.Color color : mFacet.colors) {
            if (mColors.contains(color.color_cd)) {
                if (result.length() != 0) {
                    result.append(",");
                }
                result.append(color.color_group_nm);
            }
        }

        return new String(result);
    }

    @Bindable
    @NonNull
    public String getPriceSubText() {
        if (mFacet.prices == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (SearchedItems.Facet.Price price : mFacet.prices) {
            // Membership is tested with the computed range key, while the row shows
            // price_range_nm.
            if (mPrices.contains(price.getPriceRange())) {
                if (result.length() != 0) {
                    result.append(",");
                }
                result.append(price.price_range_nm);
            }
        }

        return new String(result);
    }

    @Bindable
    @NonNull
    public String getOthersSubText() {
        StringBuilder result = new StringBuilder();
        // Flags come from the aggregations; a selected field name missing there is not shown.
        for (final SearchedItems.Aggregations.FlagsName flag : mAggregations.getOthers()) {
            if (mOthers.contains(flag.fieldName)) {
                if (result.length() != 0) {
                    result.append(",");
                }
                result.append(flag.name);
            }
        }

        return new String(result);
    }

    /**
     * Builds a category tile's sub-text from the selected next-level categories under it. For
     * example, category "A01" with otherSet {"A0101" Shirts, "A0201" Hats} gives "Shirts". Entries
     * with a null id are always included, and a null otherSet (level three) gives "".
     */
    @NonNull
    public String makeSubText(@NonNull SearchedItems.Facet.OnlineCategory category, @Nullable Set<SearchedItems.Facet.OnlineCategory> otherSet) {
        if (otherSet == null) return "";
        SearchedItems.Facet.OnlineCategory[] candidates = otherSet.toArray(new SearchedItems.Facet.OnlineCategory[otherSet.size()]);
        StringBuilder subText = new StringBuilder();
        for (final SearchedItems.Facet.OnlineCategory one : candidates) {
            if (one.id == null || one.id.startsWith(category.id)) {
                if (subText.length() != 0) {
                    subText.append(",");
                }
                subText.append(one.name);
            }
        }

        return new String(subText);
    }

    @NonNull
    public SearchParams makeParameters() {
        SearchParams parameters = new SearchParams();
        parameters.setOnlineCategory(mCategories1, mCategories2, mCategories3);
        // Falls back to the level-less category only when the three level sets produce none.
        if (parameters.onlineCategory == null) {
            parameters.onlineCategory = mOnlineCategory;
        }
        parameters.setSizeCode(mSizes);
        parameters.setColorCode(mColors);
        parameters.setPriceRange(mPrices);
        parameters.setOthers(mOthers);

        return parameters;
    }

    /**
     * Unchecking clears the category and all its descendants, then re-adding it keeps the category
     * selected with no children below it.
     */
    private void removeChildSelectedCategories(@NonNull Set<SearchedItems.Facet.OnlineCategory> categories, @NonNull SearchedItems.Facet.OnlineCategory category) {
        arrangeCategories(categories, category, false);
        categories.add(category);
    }

    private void setupCategoryViews(@NonNull final TransitionManager manager, @NonNull final LinearLayout layout, @Nullable final SearchedItems.Facet.OnlineCategory[] filterCategories, @NonNull final Set<SearchedItems.Facet.OnlineCategory> categories, @Nullable final Set<SearchedItems.Facet.OnlineCategory> subCategories) {
        // A null list builds no rows.
        if (filterCategories == null) return;

        for (final SearchedItems.Facet.OnlineCategory category : filterCategories) {
            final boolean isChecked = categories.contains(category);
            final CommonComplexTileView tileView = new CommonComplexTileView(layout.getContext());
            tileView.setChecked(isChecked);
            tileView.setSolelyCheckable(true);
            tileView.setText(category.name);
            tileView.setSubText(makeSubText(category, subCategories));
            // Level three has no deeper level, so its rows hide the icon.
            tileView.setIconVisibility(mFilterType != FilterOptionsFragment.FilterType.FilterCategory3);
            tileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click on the tile itself marks the category on levels one and two and
                    // opens the next level with this category's children. On level three it only
                    // toggles the check and syncs mCategories3.
                    if (tileView == view) {
                        Bundle arguments = new Bundle();
                        switch (mFilterType) {
                            case FilterCategory1:
                                arrangeCategories(mCategories1, category, true);
                                // The new fragment receives the next level's type and, further
                                // down, this category's child list under fixed keys.
                                arguments.putSerializable("filter_type", FilterOptionsFragment.FilterType.FilterCategory2);
                                break;

                            case FilterCategory2:
                                arrangeCategories(mCategories2, category, true);
                                arguments.putSerializable("filter_type", FilterOptionsFragment.FilterType.FilterCategory3);
                                break;

                            case FilterCategory3:
                                tileView.setChecked(!tileView.isChecked());
                                arrangeCategories(mCategories3, category, tileView.isChecked());
                                return;

                            // For other types no filter_type is put, but the code still falls
                            // through to opening a fragment.
                            default:
                                break;
                        }

                        tileView.setChecked(true);
                        arguments.putSerializable("child_categories", category.onlineCategory);
                        FilterOptionsFragment fragment = new FilterOptionsFragment();
                        fragment.setArguments(arguments);
                        manager.showFragment(R.id.replaceContents, fragment);
                        return;
                    }

                    // A null view syncs the set with the tile's current check state. Unchecking on
                    // levels one and two also drops the descendants, so the sub-text is blanked.
                    if (view == null) {
                        arrangeCategories(categories, category, tileView.isChecked());
                        if (!tileView.isChecked() && mFilterType != FilterOptionsFragment.FilterType.FilterCategory3) {
                            tileView.setSubText("");
                        }

                        return;
                    }

                    // Any other non-null view keeps the category but clears its descendants on
                    // levels one and two, then blanks the sub-text on every level.
                    switch (mFilterType) {
                        case FilterCategory1:
                        case FilterCategory2:
                            removeChildSelectedCategories(categories, category);
                            break;
                        default:
                            break;
                    }

                    tileView.setSubText("");

                }
            });

            layout.addView(tileView);
        }
    }

    private void setupSizeViews(@NonNull final LinearLayout layout) {
        if (mFacet.sizes == null) return;

        for (final SearchedItems.Facet.Size size : mFacet.sizes) {
            // Sizes whose code is "999" get no row.
            if (size.size_cd != null && size.size_cd.equals("999")) continue;

            final CommonComplexTileView tileView = new CommonComplexTileView(layout.getContext());
            tileView.setChecked(mSizes.contains(size.size_cd));
            tileView.setText(size.size_nm);
            tileView.setIconVisibility(false);
            tileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every child is cast to CommonComplexTileView, so the layout must hold only
                    // these tiles. The new check state is computed before the set changes, so
                    // !contains gives the state after the toggle.
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        CommonComplexTileView child = (CommonComplexTileView) layout.getChildAt(i);
                        if (child == v) {
                            child.setChecked(!mSizes.contains(size.size_cd));
                        }
                    }

                    // Toggles membership of the code; the tile and the set stay in step because
                    // both flip on each click.
                    if (mSizes.contains(size.size_cd)) {
                        mSizes.remove(size.size_cd);
                    } else {
                        mSizes.add(size.size_cd);
                    }
                }
            });

            layout.addView(tileView);
        }
    }

    private void setupColorViews(@NonNull final LinearLayout layout) {
        if (mFacet.colors == null) return;

        for (final SearchedItems.Facet.Color color : mFacet.colors) {
            final CommonComplexTileView tileView = new CommonComplexTileView(layout.getContext());
            tileView.setChecked(mColors.contains(color.color_cd));
            tileView.setText(color.color_group_nm);
            // Color rows show a chip named by the group; unlike the other builders, the icon
            // visibility is left at the tile's default.
            tileView.setColorChip(color.color_group_nm);
            tileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        CommonComplexTileView child = (CommonComplexTileView) layout.getChildAt(i);
                        if (child == v) {
                            child.setChecked(!mColors.contains(color.color_cd));
                        }
                    }

                    if (mColors.contains(color.color_cd)) {
                        mColors.remove(color.color_cd);
                    } else {
                        mColors.add(color.color_cd);
                    }
                }
            });

            layout.addView(tileView);
        }
    }

    private void setupPriceViews(@NonNull final LinearLayout layout) {
        if (mFacet.prices == null) return;

        for (final SearchedItems.Facet.Price price : mFacet.prices) {
            final CommonComplexTileView tileView = new CommonComplexTileView(layout.getContext());
            tileView.setChecked(mPrices.contains(price.getPriceRange()));
            tileView.setText(price.price_range_nm);
            tileView.setIconVisibility(false);
            tileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        CommonComplexTileView child = (CommonComplexTileView) layout.getChildAt(i);
                        if (child == v) {
                            child.setChecked(!mPrices.contains(price.getPriceRange()));
                        }
                    }

                    if (mPrices.contains(price.getPriceRange())) {
                        mPrices.remove(price.getPriceRange());
                    } else {
                        mPrices.add(price.getPriceRange());
                    }
                }
            });

            layout.addView(tileView);
        }
    }

    private void setupOthersViews(@NonNull final LinearLayout layout) {
        for (final SearchedItems.Aggregations.FlagsName flags : mAggregations.getOthers()) {
            // While check-in stores exist, the "limitedOffer" and "memberOnly" flags get no row,
            // though a flag already in mOthers stays selected.
            if (CheckInStoreQueue.getInstance().hasStores() && (flags.fieldName.equals("limitedOffer") || flags.fieldName.equals("memberOnly"))) {
                continue;
            }

            final CommonComplexTileView tileView = new CommonComplexTileView(layout.getContext());
            tileView.setChecked(mOthers.contains(flags.fieldName));
            tileView.setText(flags.name);
            tileView.setIconVisibility(false);
            tileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        CommonComplexTileView child = (CommonComplexTileView) layout.getChildAt(i);
                        if (child == v) {
                            child.setChecked(!mOthers.contains(flags.fieldName));
                        }
                    }

                    if (mOthers.contains(flags.fieldName)) {
                        mOthers.remove(flags.fieldName);
                    } else {
                        mOthers.add(flags.fieldName);
                    }
                }
            });

            layout.addView(tileView);
        }
    }


    /**
     * Only the three category sets are cleared before loading. Sizes, colors, prices and others
     * keep earlier entries and gain the new ones. With null conditions, only the word, facet and
     * aggregations are replaced.
     */
    public void setConditions(@Nullable String searchWord, @NonNull SearchedItems.Facet facet, @NonNull SearchedItems.Aggregations aggregations, @Nullable SearchParams conditions) {
        mSearchWord = searchWord;
        mFacet = facet;
        mAggregations = aggregations;
        if (conditions != null) {
            mCategories1.clear();
            mCategories2.clear();
            mCategories3.clear();
            mCategories1.addAll(conditions.categories1);
            mCategories2.addAll(conditions.categories2);
            mCategories3.addAll(conditions.categories3);
            if (conditions.sizeCode != null) {
                // sizeCode and priceRange are comma-joined strings, so "S,M" becomes {"S", "M"};
                // colors arrives already as an array.
                mSizes.addAll(Arrays.asList(conditions.sizeCode.split(",")));
            }
            if (conditions.colors != null) {
                mColors.addAll(Arrays.asList(conditions.colors));
            }
            if (conditions.priceRange != null) {
                mPrices.addAll(Arrays.asList(conditions.priceRange.split(",")));
            }
            mOthers.addAll(conditions.getOthers());
            // A category given without levels (a link's or a category row's) stays when none is chosen here.
            mOnlineCategory = conditions.categories1.isEmpty() && conditions.categories2.isEmpty() && conditions.categories3.isEmpty() ? conditions.onlineCategory : null;
        }
    }

    /**
     * Category cases only pick a set, which is cleared after the switch without a notification.
     * The other cases clear and notify their own sub-text. No arguments means nothing is cleared.
     */
    public void clear(final FilterOptionsFragment.FilterType... filterTypes) {
        for (final FilterOptionsFragment.FilterType filterType : filterTypes) {
            Set<SearchedItems.Facet.OnlineCategory> categories = null;

            // The numbers are generated data-binding property ids.
            switch (filterType) {
                case FilterCategory1:
                    categories = mCategories1;
                    break;

                case FilterCategory2:
                    categories = mCategories2;
                    break;

                case FilterCategory3:
                    categories = mCategories3;
                    break;

                case FilterSize:
                    mSizes.clear();
                    notifyPropertyChanged(66);
                    break;

                case FilterColor:
                    mColors.clear();
                    notifyPropertyChanged(5);
                    break;

                case FilterPrice:
                    mPrices.clear();
                    notifyPropertyChanged(57);
                    break;

                case FilterOthers:
                    mOthers.clear();
                    notifyPropertyChanged(55);
                    break;

                default:
            }

            if (categories != null) {
                categories.clear();
            }
        }
    }

    /**
     * Clears every filter type and then clearCategory, whose notification covers the category sets
     * that the loop cleared silently.
     */
    public void clear() {
        for (final FilterOptionsFragment.FilterType filterType : FilterOptionsFragment.FilterType.values()) {
            clear(filterType);
        }
        clearCategory();
    }

    /**
     * One notification for all three levels, since getCategorySubText joins them.
     */
    public void clearCategory() {
        mCategories1.clear();
        mCategories2.clear();
        mCategories3.clear();
        notifyPropertyChanged(3);
    }

    /**
     * Level one always builds from the facet's top-level categories and ignores the categories
     * argument. Levels two and three use the passed list. Each level's sub-texts come from the
     * next level's set, and level three gets none.
     */
    public void setupViews(@NonNull TransitionManager manager, @NonNull LinearLayout layout, @NonNull SearchedItems.Facet.OnlineCategory[] categories, @NonNull FilterOptionsFragment.FilterType filterType) {
        mFilterType = filterType;
        switch (filterType) {
            case FilterCategory1:
                setupCategoryViews(manager, layout, mFacet.onlineCategory, mCategories1, mCategories2);
                break;

            case FilterCategory2:
                setupCategoryViews(manager, layout, categories, mCategories2, mCategories3);
                break;

            case FilterCategory3:
                setupCategoryViews(manager, layout, categories, mCategories3, null);
                break;

            default:
                break;
        }
    }

    /**
     * Only size, color, price and others build rows here; category types add nothing.
     */
    public void setupViews(@NonNull LinearLayout layout, @NonNull FilterOptionsFragment.FilterType filterType) {
        mFilterType = filterType;
        switch (filterType) {
            case FilterSize:
                setupSizeViews(layout);
                break;

            case FilterColor:
                setupColorViews(layout);
                break;

            case FilterPrice:
                setupPriceViews(layout);
                break;

            case FilterOthers:
                setupOthersViews(layout);
                break;

            default:
                break;
        }
    }

    public boolean getExistsCondition() {
        // Considers level one but not levels two or three or the level-less category, so a
        // selection held only in those reports false.
        return !(mCategories1.isEmpty() && mSizes.isEmpty() && mColors.isEmpty() && mPrices.isEmpty() && mOthers.isEmpty());
    }

    @Nullable
    @Bindable
    public String getSearchWord() {
        return mSearchWord;
    }
}
