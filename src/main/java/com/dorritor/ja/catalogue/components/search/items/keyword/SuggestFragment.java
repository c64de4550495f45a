/*
 * Shows live keyword suggestions in a list laid over the search screen. The host sets a pending
 * query, an animation flag and a scroll listener, shows the fragment and calls loadSuggestions; if
 * the list view does not exist yet, that call returns and onActivityCreated loads the pending
 * query instead. Each load asks the shared SearchItemsFragment model for suggestions, keeps the
 * non-null texts and binds them through KeywordSuggestAdapter, fading the list in when asked. An
 * empty result, an input equal to a configured delimiter, or a detached activity clears the list.
 */
package com.dorritor.ja.catalogue.components.search.items.keyword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.binding.SuggestListBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.components.search.items.SearchItemsFragment;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.catalog_search.Suggest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuggestFragment extends BaseFragment {

    /**
     * Arrives through the arguments Bundle and is kept across state restores; when absent,
     * onActivityCreated builds a new one.
     */
    @AutoState
    private SearchItemsFragment viewModel;
    private BaseBindingResources resources;
    private SuggestListBinding binding;
    /**
     * Last shown suggestions, kept so a recreated view can rebind them in onActivityCreated.
     */
    private List<String> suggestions;
    private ListView suggestionList;
    private boolean animateOnShow;
    private String pendingQuery;
    private AbsListView.OnScrollListener scrollListener;

    public static SuggestFragment newInstance(@NonNull SearchItemsFragment viewModel) {
        SuggestFragment screen = new SuggestFragment();

        Bundle bundle = new Bundle();
        // The same Bundle object is filled after setArguments, so the model still ends up in the
        // fragment's arguments.
        screen.setArguments(bundle);

        bundle.putSerializable("view_model", viewModel);

        return screen;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "item_search_keyword";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A model passed in already carries the store name and keyword and only needs the current
        // transition manager; a new one takes the keyword from the arguments.
        if (viewModel != null) {
            viewModel.setTransitionManager(getMessageView());
        } else {
            viewModel = new SearchItemsFragment();
            viewModel.setTransitionManager(getMessageView());
            viewModel.setPDPTypeKeyword(getArguments());
        }

        // Rebinds earlier suggestions to a recreated list before any new request completes.
        if (suggestions != null) {
            KeywordSuggestAdapter suggestAdapter = new KeywordSuggestAdapter(getContext(), suggestions, getMessageView(), viewModel.getCheckInStoreName(),
                    viewModel.getPDPTypeKeyword());
            suggestionList.setAdapter(suggestAdapter);
        }

        // Covers a loadSuggestions call that returned early because the list view did not exist
        // yet.
        if (!TextUtils.isEmpty(pendingQuery)) {
            loadSuggestions(pendingQuery, animateOnShow);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            viewModel = (SearchItemsFragment) getArguments().getSerializable("view_model");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resources = new BaseBindingResources();
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_item_search_keyword_suggest, container, false);
        binding.setResources(resources);

        suggestionList = binding.suggestList;
        // Applies the listener stored by setScrollListener, so it has to be set before the view is
        // created.
        suggestionList.setOnScrollListener(scrollListener);

        return binding.getRoot();
    }

    private void showSuggestions(@NonNull List<String> words) {
        // An empty list or a detached activity clears the adapter and keeps the previous
        // suggestions field.
        if (words.isEmpty() || getActivity() == null) {
            suggestionList.setAdapter(null);
            return;
        }
        this.suggestions = words;
        KeywordSuggestAdapter suggestAdapter = new KeywordSuggestAdapter(getContext(), suggestions, getMessageView(), viewModel.getCheckInStoreName(),
                viewModel.getPDPTypeKeyword());
        if (suggestionList != null) {
            if (animateOnShow) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                suggestionList.startAnimation(animation);
            }
            suggestionList.setAdapter(suggestAdapter);
        }
    }

    public void setScrollListener(@Nullable AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setPendingQuery(@NonNull String pendingQuery) {
        this.pendingQuery = pendingQuery;
    }

    @Override
    public void onDestroyView() {
        // Starts a fade-out on the view that is being torn down.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        getView().startAnimation(animation);
        super.onDestroyView();
    }

    public void loadSuggestions(String word, boolean animateOnShow) {
        // Without a list view nothing is requested; the host's pending query is loaded later in
        // onActivityCreated.
        if (suggestionList == null) {
            return;
        } else if (!TextUtils.isEmpty(word)) {
            // Only input equal to one whole delimiter clears the list; input that merely contains
            // a delimiter is still sent.
            if (Arrays.asList(AppConfig.delimiters).contains(word) ) {
                suggestionList.setAdapter(null);
                return;
            }
        }
        this.animateOnShow = animateOnShow;

        final List<String> current_suggestions = new ArrayList<>();
        viewModel.readSearchSuggest(word, new ResponseCallback<Suggest[]>() {
            @Override
            public void onFailure(int statusCode, @Nullable Suggest[] failed) {
            }

            @Override
            public void onSuccess(@NonNull Suggest[] suggests_array) {
                if (suggests_array.length == 0) {
                    suggestionList.setAdapter(null);
                    return;
                }
                // Entries with null text are skipped, so a non-empty response with all texts null
                // still clears the list through showSuggestions.
                for (Suggest suggest : suggests_array) {
                    if (suggest.text != null) {
                        current_suggestions.add(suggest.text);
                    }
                }
                showSuggestions(current_suggestions);
            }
        });
    }

    public void setAnimateOnShow(boolean animateOnShow) {
        this.animateOnShow = animateOnShow;
    }

}
