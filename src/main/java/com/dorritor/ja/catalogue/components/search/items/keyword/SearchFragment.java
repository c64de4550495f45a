/*
 * Drives the keyword search screen: a search box, the user's search history grouped by day, live
 * suggestions and history deletion. On creation it fetches the saved search terms through the
 * shared SearchItemsFragment model, deduplicates, sorts and caps them at 100, splits them into
 * runs by day, and adds a date heading plus a list per day to contentLayout. Typing shows a
 * SuggestFragment over the screen, removing it when the box empties. Submitting a keyword searches
 * asynchronously and pushes a result screen, or reloads the history when nothing matches. The
 * toolbar is hidden while the view exists and shown again when it is destroyed.
 */
package com.dorritor.ja.catalogue.components.search.items.keyword;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.binding.AbstractWordSearchBinding;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.components.common.ViewUtils;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;
import com.dorritor.ja.catalogue.components.common.view.CommonWordSearchTileView;
import com.dorritor.ja.catalogue.components.search.items.SearchItemsFragment;
import com.dorritor.ja.catalogue.components.search.items.result.SearchResultFragment;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.dialog.CommonToast;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.catalog.ItemList;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchedItems;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;
import com.dorritor.ja.catalogue.models.api.collection.SearchTerms;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class SearchFragment extends BaseFragment implements BaseFragment.ToolbarProvider {

    /**
     * Kept across state restores, so onActivityCreated builds a new one only when none was
     * restored.
     */
    @AutoState
    private SearchItemsFragment viewModel;
    private AbstractWordSearchBinding binding;
    private BaseBindingResources resources;
    private SuggestFragment suggestFragment;

    private String checkInStoreName;

    /**
     * Bound to the layout so it can show whether any history exists; filled when terms arrive and
     * cleared when history is deleted.
     */
    private SearchTermsObservable searchTermsModel;

    /**
     * Both values go into the arguments: onCreate reads the store name back, and the model takes
     * the keyword from the same Bundle in onActivityCreated.
     */
    public static SearchFragment newInstance(String checkInStoreName, @NonNull String pdpTypeKeyword) {
        SearchFragment screen = new SearchFragment();

        Bundle bundle = new Bundle();
        bundle.putString("check_in_store_name", checkInStoreName);
        bundle.putString("pdp_type_keyword", pdpTypeKeyword);

        screen.setArguments(bundle);
        return screen;
    }

    @Override
    public View.OnClickListener getNavigationClickListener() {
        return null;
    }

    @Override
    public Drawable getNavigationIcon() {
        return null;
    }

    @Override
    @Nullable
    public String getTitle() {
        // With a store name the title is the store-search format filled with that name; otherwise
        // it is the plain product-search title from the resources built in onCreateView.
        if (!TextUtils.isEmpty(checkInStoreName)) {
            return String.format(new BaseBindingResources().nav_search_by_store, checkInStoreName);
        } else {
            return resources.nav_product_search;
        }
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "item_search_keyword";
    }

    @Override
    public boolean isTransitionPushed() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh observable is bound on each activity creation, so the history flag starts false
        // until the terms request succeeds.
        searchTermsModel = new SearchTermsObservable();
        binding.setSearchItem(searchTermsModel);

        if (viewModel == null) {
            viewModel = new SearchItemsFragment();
        }
        // checkInStoreName was read in onCreate, which runs before this, so the model gets the
        // argument value.
        viewModel.setCheckInStoreName(checkInStoreName);
        viewModel.setFragmentArguments(getArguments());
        viewModel.setTransitionManager(getMessageView());
        viewModel.setPDPTypeKeyword(getArguments());

        binding.scrollView.setOnScrollChangeListener(new CommonScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(@NonNull CommonScrollView view, int x, int y, int oldx, int oldy) {
                // Records the scroll offset on the model and moves focus to the root view on every
                // scroll.
                viewModel.scrollY = y;
                binding.getRoot().requestFocus();
            }
        });

        // Kept in a variable because it is reused after a search with zero results to rebuild the
        // history.
        final ResponseCallback<SearchTerms> callback = new ResponseCallback<SearchTerms>() {
            @Override
            public void onFailure(int statusCode, @Nullable SearchTerms failed) {

            }

            @Override
            public void onSuccess(@NonNull SearchTerms success) {
                // An empty or missing history leaves both the layout and the observable as they
                // were.
                if (success.searchTerm == null || success.searchTerm.length == 0) {
                    return;
                }

                searchTermsModel.setSearchTerms(success.searchTerm);
                // Sorting happens before grouping because groupByDay only merges terms that sit
                // next to each other.
                List<SearchTerms.SearchTerm> terms = sortAndLimitTerms(success.searchTerm);
                Map<Long, List<SearchTerms.SearchTerm>> groups = groupByDay(terms);
                showGroups(groups);
            }
        };
        viewModel.readSearchTerms(callback);

        binding.wordSearchTile.setTextWatcher(new TextWatcher() {
            // Whether the box was empty just before the current edit, recorded in
            // beforeTextChanged and read in afterTextChanged.
            boolean wasEmpty;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                AppLog.logVerbose("itemSearchInputWord", "beforeTextChanged: " + s + "/ start " + start + "/ count " + count + "/ after " + after);
                wasEmpty = s.length() == 0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppLog.logVerbose("itemSearchInputWord", "onTextChanged: " + s + "/ start " + start + "/ before " + before + "/ count " + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                AppLog.logVerbose("itemSearchInputWord", "afterTextChanged: " + s);
                AppLog.logVerbose("itemSearchInputWord", "==========================================================");

                // Clearing the box removes the suggestions overlay and forgets it, so the next
                // character creates a new SuggestFragment.
                if (s.length() == 0) {
                    getMessageView().removeFragment(suggestFragment);
                    suggestFragment = null;
                    return;
                }

                // Animates only the step from empty to one character: typing "a" into an empty box
                // animates, typing "ab" or pasting "ab" into an empty box does not.
                boolean animateOnShow = s.length() == 1 && wasEmpty;

                // One SuggestFragment is reused for every edit while the box stays non-empty.
                if (suggestFragment == null) {
                    suggestFragment = SuggestFragment.newInstance(viewModel);
                }
                suggestFragment.setAnimateOnShow(animateOnShow);
                // Stored so the suggestion fragment can load this query itself in
                // onActivityCreated if its list view does not exist yet when loadSuggestions runs
                // below.
                suggestFragment.setPendingQuery(s.toString());
                // Set before the fragment is shown, because SuggestFragment attaches this listener
                // to its list only when its view is created.
                suggestFragment.setScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                        if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                            binding.wordSearchTile.hideKeyboard();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    }
                });
                // Looks up the fragment by its class name and shows it only if it is not already
                // in the parent fragment manager, so repeated keystrokes do not add it twice.
                if (isAdded() && getParentFragmentManager().findFragmentByTag(suggestFragment.getClass().getName()) == null) {
                    getMessageView().showFragment(R.id.frameLayoutWrapper, suggestFragment, false);
                }
                // Returns early inside SuggestFragment while its view is not yet created; the
                // pending query set above covers that case.
                suggestFragment.loadSuggestions(s.toString(), animateOnShow);
            }
        });

        binding.wordSearchTile.setOnSearchListener(new CommonWordSearchTileView.OnSearchListener() {
            @Override
            public void onSearch(@NonNull CharSequence word) {
                // Input made only of ordinary spaces (U+0020) and ideographic spaces (U+3000),
                // including empty input, shows a toast and starts no search.
                if (Pattern.matches("[\\u0020\\u3000]*", word.toString())) {
                    BaseBindingResources resources = new BaseBindingResources();
                    CommonToast.create(getContext(), resources.search_keyword_not_specified, Toast.LENGTH_SHORT).show();
                    return;
                }
                final String keyword = word.toString();

                TransitionManager manager = getMessageView();
                if (manager == null)
                    return;
                // Captured before the asynchronous search so a result arriving after a tab switch
                // is dropped.
                final FragmentManager fragmentManager = manager.getCurrentTabFragmentManager();

                SearchItemsFragment.searchItemsWord(getContext(), keyword, new SearchItemsFragment.SearchCallback() {
                    @Override
                    public void onFailure(int statusCode) {
                    }

                    @Override
                    public void onSuccess(SearchedItems searchedItems, ItemList itemList) {

                        // No matches: history views are removed first, because showGroups only
                        // appends, and the history is then requested again with the saved
                        // callback.
                        if (0 == searchedItems.total) {
                            binding.contentLayout.removeAllViews();
                            viewModel.readSearchTerms(callback);
                            return;
                        }

                        final TransitionManager transitionManager = getMessageView();
                        if (transitionManager == null)
                            return;

                        // Pushes the result screen only while the tab that issued the search is
                        // still the current one.
                        if (fragmentManager != transitionManager.getCurrentTabFragmentManager()) {
                            return;
                        }

                        transitionManager.pushScreen(
                                SearchResultFragment.newInstance(
                                        keyword, searchedItems, itemList, checkInStoreName, viewModel.getPDPTypeKeyword()));
                    }
                });
            }


            @Override
            public void onScanClicked() {
                // Records the tap for analytics, then routes the barcode-scan deep link URI
                // through the transition manager.
                new AnalyticsTracker().trackTap("uniqloapp://barcode_scan", "/product_search/");
                getMessageView().routeUri(Uri.parse("uniqloapp://barcode_scan"));
            }
        });

        binding.descriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and leaves this screen by popping the back stack.
                binding.wordSearchTile.hideKeyboard();
                getMessageView().popBackStack();
            }
        });

        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked before focus moves to the root view so keyboard focus can be returned to
                // the search box after the dialog closes.
                final boolean editTextFocused = getActivity().getCurrentFocus() instanceof EditText;

                binding.getRoot().requestFocus();
                CommonDialog.openDialog(getMessageView(), resources.search_delete_history_dialog_message,
                        resources.message_ok, resources.message_cancel, new CommonDialog.CommonDismissListener() {
                            @Override
                            public void onDismiss(int what) {

                                // Focus is restored on any dismissal, confirmed or cancelled.
                                if (editTextFocused) {
                                    binding.wordSearchTile.focusEditText();
                                }
                                // DIALOG_RESULT_POSITIVE is the dismiss code for the OK button;
                                // only that code deletes the history.
                                if (what == CommonDialog.DIALOG_RESULT_POSITIVE) {
                                    viewModel.deleteSearchTerm(new ResponseCallback<CollectionApiStatus>() {

                                        @Override
                                        public void onSuccess(@NonNull CollectionApiStatus success) {
                                            //Remove history
                                            CommonToast.create(getContext(), resources.search_delete_history_completed, Toast.LENGTH_SHORT).show();
                                            // Removing the views and clearing the observable
                                            // empties the screen without another request, and the
                                            // bound history flag turns false.
                                            binding.contentLayout.removeAllViews();
                                            searchTermsModel.clear();
                                        }

                                        @Override
                                        public void onFailure(int statusCode, @Nullable CollectionApiStatus failed) {
                                        }
                                    });
                                }

                            }
                        });
            }
        });

        binding.wordSearchTile.focusEditText();

        // Arguments present but without a value for "STOCK_PILE_CATEGORY_LAYOUT_KEY" make the box
        // an item search with the filter off; absent arguments or a present value turn the filter
        // on.
        if (getArguments() != null && getArguments().getSerializable("STOCK_PILE_CATEGORY_LAYOUT_KEY") == null) {
            binding.wordSearchTile.setIsItemSearch(true);
            binding.setFilterEnabled(false);
        } else {
            binding.setFilterEnabled(true);
        }


    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs before onActivityCreated, which passes this value on to the model.
        if (getArguments() != null) {
            checkInStoreName = getArguments().getString("check_in_store_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before getTitle can use the no-store branch, which reads from this field.
        resources = new BaseBindingResources();
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_item_search_keyword, container, false);
        binding.setResources(resources);

        ((CatalogueBaseActivity) getActivity()).hideToolbar();

        return binding.getRoot();
    }

    /**
     * Labels a history day by comparing calendar-day starts rather than raw times. A term from
     * yesterday at 23:00 seen today at 08:00 gives a gap of exactly 86,400,000 ms and is labelled
     * yesterday; a gap of 0 is today; future days (negative gap) and older days get the configured
     * date format in the app locale.
     */
    private String formatDateLabel(long timestamp) {
        long now = System.currentTimeMillis();
        long today = startOfDay(now);
        long time = startOfDay(timestamp);

        long gap = today - time;

        if (gap == 0L) {
            return resources.search_history_today;
        } else if (0 < gap && gap <= 24 * 60 * 60 * 1000) {
            return resources.search_history_yesterday;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        BaseBindingResources resources = new BaseBindingResources();
        SimpleDateFormat dateFormat = new SimpleDateFormat(resources.keyword_search_date_format, CatalogueConfig.getInstance().getLocale());
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Truncates a millisecond time to midnight of its day in the default time zone by zeroing
     * hour, minute, second and millisecond.
     */
    private long startOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Appends, in map order, one date heading and one list per day to contentLayout; callers clear
     * the layout first when they rebuild. Without a context, as after detaching, nothing is added.
     */
    private void showGroups(Map<Long, List<SearchTerms.SearchTerm>> groups) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        for (Map.Entry<Long, List<SearchTerms.SearchTerm>> itr : groups.entrySet()) {
            KeywordBannerTile label = KeywordBannerTile.create(context, formatDateLabel(itr.getKey()));
            binding.contentLayout.addView(label);

            ListView listView = new ListView(context);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.setDivider(null);

            // The cast holds because groupByDay stores ArrayList values; each day's list shows at
            // most 20 terms.
            KeywordHistoryAdapter adapter = new KeywordHistoryAdapter(context, (ArrayList<SearchTerms.SearchTerm>) itr.getValue(), 20, getMessageView(),
                    checkInStoreName, viewModel.getPDPTypeKeyword());
            listView.setAdapter(adapter);
            // A ListView placed in a scrolling layout needs an explicit height to show all rows,
            // which this helper sets from the adapter.
            ViewUtils.setListViewHeightToContent(listView);

            binding.contentLayout.addView(listView);
        }
    }

    /**
     * Splits an ordered list into runs of consecutive terms that share the same day value, keyed
     * by that day in first-seen order. Days A, A, B give {A: [t1, t2], B: [t3]}. The list must not
     * be empty, as the first element seeds the first key; onSuccess only calls this with at least
     * one term.
     */
    private Map<Long, List<SearchTerms.SearchTerm>> groupByDay(@NonNull List<SearchTerms.SearchTerm> terms) {
        long terms_base = terms.get(0).getTimestampWithoutHours();

        List<SearchTerms.SearchTerm> term_group = new ArrayList<>();
        Map<Long, List<SearchTerms.SearchTerm>> groups = new LinkedHashMap<>();
        for (SearchTerms.SearchTerm theterm : terms) {
            long current_terms_base = theterm.getTimestampWithoutHours();
            // Closes the current run when the day changes and starts a new one keyed by the new
            // day.
            if (terms_base != current_terms_base) {
                groups.put(terms_base, term_group);
                term_group = new ArrayList<>();
                terms_base = current_terms_base;
            }
            term_group.add(theterm);
        }
        // The last run is never closed inside the loop, so it is stored here.
        groups.put(terms_base, term_group);
        return groups;
    }

    /**
     * Returns the terms with duplicates removed, in SearchTerm's natural order, limited to the
     * first 100.
     */
    @NonNull
    private List<SearchTerms.SearchTerm> sortAndLimitTerms(@NonNull SearchTerms.SearchTerm[] terms_array) {
        SearchTerms.SearchTerm[] latest_list = new SearchTerms.SearchTerm[terms_array.length];
        // Works on a copy so the array held by the observable keeps its order.
        System.arraycopy(terms_array, 0, latest_list, 0, latest_list.length);

        Arrays.sort(latest_list);
        // Duplicates are those equal under SearchTerm's equals and hashCode; the set loses the
        // order, so the survivors are sorted again below.
        Set<SearchTerms.SearchTerm> terms_set = new HashSet<>();
        terms_set.addAll(Arrays.asList(latest_list));

        SearchTerms.SearchTerm[] terms_array2 = terms_set.toArray(new SearchTerms.SearchTerm[terms_set.size()]);
        Arrays.sort(terms_array2);


        List<SearchTerms.SearchTerm> terms = new ArrayList<>();
        terms.addAll(Arrays.asList(terms_array2));
        // Trims from the end: 130 unique terms leave the first 100 in sorted order.
        while (terms.size() > 100) {
            terms.remove(terms.size() - 1);
        }

        return terms;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the suggestion overlay together with this view so it does not outlive the search
        // box.
        getMessageView().removeFragment(suggestFragment);

        ((CatalogueBaseActivity) getActivity()).showToolbar();
    }
}
