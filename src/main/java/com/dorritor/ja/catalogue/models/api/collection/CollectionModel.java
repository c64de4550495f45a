/*
 * Manages a user's saved collection on a remote service: favorite items, stores and styles, search
 * terms, and per-type summaries. Each public method packs its ids into an array and runs a task
 * object right away. The task builds an API client, attaches a listener, and sends parameters made
 * by the helpers in this class; the listener then reports through the caller's ResponseCallback.
 * Summaries are cached in mSummaryMap and pushed to the observers registered here when
 * ReadSummaryListener sees a changed value. Removing one search term takes three calls in
 * sequence: read all terms, delete them all, then re-create the rest.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.IdParam;
import com.dorritor.ja.catalogue.core.api.Param;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.DataObservable;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Obtained through getInstance rather than new; the private constructor leaves creation to
 * MainApplication.getSingleton.
 */
public class CollectionModel extends ApiRequestHandler {

    /**
     * There is one observable per summary type. ReadSummaryListener picks the one that matches its
     * task's type and dispatches a Summary to it only when the fetched value differs from the
     * cached one.
     */
    final DataObservable<Summary> mItemSummaryObservable = new DataObservable<>();
    final DataObservable<Summary> mStoreSummaryObservable = new DataObservable<>();
    final DataObservable<Summary> mStyleSummaryObservable = new DataObservable<>();
    /**
     * Holds the latest Summary per SummaryType. ReadSummaryListener writes it on every successful
     * fetch, whether or not the value changed. The getCached methods read it and return null for a
     * type that has not been fetched yet.
     */
    final Map<SummaryType, Summary> mSummaryMap = new HashMap<>();

    private CollectionModel() {
    }

    /**
     * Returns the instance held by MainApplication, so all callers share one summary cache and one
     * set of observers.
     */
    public static CollectionModel getInstance() {
        return MainApplication.getInstance().getSingleton(CollectionModel.class);
    }

    /**
     * Wraps each id in an object with an Id property and returns the JSON text. For example,
     * {"a1","b2"} gives [{"Id":"a1"},{"Id":"b2"}], and an empty array gives []. The tasks send the
     * result as the ids parameter.
     */
    final String makeJsonIdArray(@NonNull String[] array) {
        JsonArray jsonArray = new JsonArray();
        for (String string : array) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Id", string);
            jsonArray.add(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * Builds the parameter list for collection requests: accesstoken and locale come first, then
     * the caller's params in the order given. The token is read from AppPreferences on every call
     * rather than kept. A task whose run is repeated after an access-token refresh therefore reads
     * the token again instead of reusing the value from the failed attempt.
     */
    final Param[] makeParameters(Param... params) {
        List<Param> paramList = new ArrayList<>();

        AppPreferences prefs = new AppPreferences(getContext());
        String accessToken = prefs.getAccessToken();

        String locale = CatalogueConfig.getInstance().collectionLocale();

        paramList.add(new ArrayParam("accesstoken", accessToken));
        paramList.add(new ArrayParam("locale", locale));

        Collections.addAll(paramList, params);

        return paramList.toArray(new Param[paramList.size()]);
    }

    /**
     * Variant for search-term requests. It sends a JSON Content-Type entry and the access token,
     * but no locale, followed by any caller params. ReadSearchTermTask and DeleteSearchTermTask
     * call it with no extra params.
     */
    @NonNull
    final Param[] makeParametersForKeywordSearch(@NonNull Param... params) {
        List<Param> paramList = new ArrayList<>();

        AppPreferences prefs = new AppPreferences(getContext());
        String accessToken = prefs.getAccessToken();

        paramList.add(new IdParam("Content-Type", "application/json"));
        paramList.add(new ArrayParam("accesstoken", accessToken));

        Collections.addAll(paramList, params);

        return paramList.toArray(new Param[paramList.size()]);
    }

    /**
     * Joins terms with commas for the q parameter. For example, {"red","coat"} gives "red,coat",
     * and an empty array gives an empty string. A comma is added only once the builder is
     * non-empty, so an empty first term adds nothing and gets no comma after it.
     */
    final String makeSearchTermsPath(@NonNull String[] searchTerms) {
        StringBuilder sb = new StringBuilder();
        for (String term : searchTerms) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(term);
        }
        return new String(sb);
    }

    /**
     * Single-id shortcut that allows the custom error dialog; createFavoriteItemWithoutErrorDialog
     * makes the same call with the dialog suppressed.
     */
    public void createFavoriteItem(@NonNull String itemId, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        createFavoriteItem(new String[]{itemId}, callback, true);
    }

    /**
     * Runs the task on the calling thread by calling run directly, and CreateFavoriteItemListener
     * reports the outcome to callback. When canShowCustomErrorDialogAtUI is false, the request
     * also carries a no_error_dialog flag.
     */
    public void createFavoriteItem(@NonNull String[] itemIds, @NonNull ResponseCallback<CollectionApiStatus> callback, boolean canShowCustomErrorDialogAtUI) {
        new CreateFavoriteItemTask(this, callback, itemIds, canShowCustomErrorDialogAtUI).run();
    }

    public void createFavoriteItemWithoutErrorDialog(@NonNull String itemId, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        createFavoriteItem(new String[]{itemId}, callback, false);
    }

    public void createFavoriteStore(@NonNull String storeId, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        createFavoriteStore(new String[]{storeId}, callback);
    }

    /**
     * Store favorites have no dialog option, so these requests carry only the common parameters
     * and the ids.
     */
    public void createFavoriteStore(@NonNull String[] storeIds, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        new CreateFavoriteStoreTask(this, callback, storeIds).run();
    }

    /**
     * Single-id shortcut with the dialog allowed; the WithoutErrorDialog variant below passes
     * false instead.
     */
    public void createFavoriteStyle(@NonNull String styleId, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        createFavoriteStyle(new String[]{styleId}, callback, true);
    }

    public void createFavoriteStyle(@NonNull String[] styleIds, @NonNull ResponseCallback<CollectionApiStatus> callback, boolean canShowCustomErrorDialogAtUI) {
        new CreateFavoriteStyleTask(this, callback, styleIds, canShowCustomErrorDialogAtUI).run();
    }

    public void createFavoriteStyleWithoutErrorDialog(@NonNull String styleId, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        createFavoriteStyle(new String[]{styleId}, callback, false);
    }

    public void createSearchTerm(@NonNull String searchTerm, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        createSearchTerm(new String[]{searchTerm}, callback);
    }

    /**
     * All terms go out in one request, joined by makeSearchTermsPath into the q parameter.
     */
    public void createSearchTerm(@NonNull String[] searchTerms, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        new CreateSearchTermTask(this, callback, searchTerms).run();
    }

    public void deleteFavoriteItem(@NonNull String itemId, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        deleteFavoriteItem(new String[]{itemId}, callback, true);
    }

    /**
     * Same flow as createFavoriteItem, but the request goes to DeleteFavoriteItemClient.
     */
    public void deleteFavoriteItem(@NonNull String[] itemIds, @NonNull ResponseCallback<CollectionApiStatus> callback, boolean canShowCustomErrorDialogAtUI) {
        new DeleteFavoriteItemTask(this, callback, itemIds, canShowCustomErrorDialogAtUI).run();
    }

    public void deleteFavoriteItemWithoutErrorDialog(@NonNull String itemId, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        deleteFavoriteItem(new String[]{itemId}, callback, false);
    }

    public void deleteFavoriteStore(@NonNull String storeId, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        deleteFavoriteStore(new String[]{storeId}, callback);
    }

    public void deleteFavoriteStore(@NonNull String[] storeIds, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        new DeleteFavoriteStoreTask(this, callback, storeIds).run();
    }

    public void deleteFavoriteStyle(@NonNull String styleId, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        deleteFavoriteStyle(new String[]{styleId}, callback, true);
    }

    public void deleteFavoriteStyle(@NonNull String[] styleIds, @NonNull ResponseCallback<CollectionApiStatus> callback, boolean canShowCustomErrorDialogAtUI) {
        new DeleteFavoriteStyleTask(this, callback, styleIds, canShowCustomErrorDialogAtUI).run();
    }

    public void deleteFavoriteStyleWithoutErrorDialog(@NonNull String styleId, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        deleteFavoriteStyle(new String[]{styleId}, callback, false);
    }

    /**
     * Removes every saved search term in one request; the single-term overload below builds on it.
     */
    public void deleteSearchTerm(@NonNull ResponseCallback<CollectionApiStatus> callback) {
        new DeleteSearchTermTask(this, callback).run();
    }

    /**
     * Removes one term by rewriting the whole list: read all terms, delete them all, then
     * re-create those whose Term differs from searchTerm. Every entry equal to searchTerm is
     * dropped, and if none matches, the same terms are written back. Each step starts from the
     * previous step's onSuccess, so a failure at any step ends the chain and goes to callback. A
     * failure in the re-create step arrives after the old list has already been deleted.
     */
    public void deleteSearchTerm(@NonNull String searchTerm, @NonNull ResponseCallback<CollectionApiStatus> callback) {
        readSearchTerm(new ResponseCallback<SearchTerms>() {
            @Override
            public void onFailure(int i, @Nullable SearchTerms errorResponse) {
                // The read step's error body has another type, so null is passed in its place.
                callback.onFailure(i, null);
            }

            @Override
            public void onSuccess(@NonNull SearchTerms searchTerms) {
                // Captured before the delete, because the re-created list must come from the terms
                // as they were read.
                final SearchTerms.SearchTerm[] oldSearchTerms = searchTerms.searchTerm;
                deleteSearchTerm(new ResponseCallback<CollectionApiStatus>() {
                    @Override
                    public void onFailure(int i, @Nullable CollectionApiStatus errorResponse) {
                        callback.onFailure(i, errorResponse);
                    }

                    @Override
                    public void onSuccess(@NonNull CollectionApiStatus collectionApiStatus) {
                        // Example: old terms red, coat, red with searchTerm red leave just coat;
                        // the comparison is exact and case-sensitive.
                        List<String> searchTerms = new ArrayList<>();
                        for (SearchTerms.SearchTerm searchTerm1 : oldSearchTerms) {
                            if (!searchTerm1.Term.equals(searchTerm)) {
                                searchTerms.add(searchTerm1.Term);
                            }
                        }
                        // If no term remains, an empty array is passed, which makeSearchTermsPath
                        // turns into an empty q value.
                        createSearchTerm(searchTerms.toArray(new String[searchTerms.size()]), new ResponseCallback<CollectionApiStatus>() {
                            @Override
                            public void onFailure(int i, @Nullable CollectionApiStatus errorResponse) {
                                callback.onFailure(i, errorResponse);
                            }

                            @Override
                            public void onSuccess(@NonNull CollectionApiStatus apiStatus) {
                                callback.onSuccess(apiStatus);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns the last item summary fetched by readSummary, or null before the first successful
     * ITEM fetch; it sends no request.
     */
    @Nullable
    public Summary getCachedItemSummary() {
        return mSummaryMap.get(SummaryType.ITEM);
    }

    @Nullable
    public Summary getCachedStoreSummary() {
        return mSummaryMap.get(SummaryType.STORE);
    }

    @Nullable
    public Summary getCachedStyleSummary() {
        return mSummaryMap.get(SummaryType.STYLE);
    }

    /**
     * Pages through favorite items. With isFirstRequest true, the task ignores olderThanTimestamp
     * and sends the current time instead; later pages send the timestamp the caller gives.
     * stringParams are merged with the paging parameters before the common ones are added.
     */
    public void readFavoriteItem(int limit, long olderThanTimestamp, @NonNull ResponseCallback<FavoriteItems> callback, boolean isFirstRequest, @NonNull StringParam... stringParams) {
        new ReadFavoriteItemTask(this, callback, stringParams, limit, isFirstRequest, olderThanTimestamp).run();
    }

    public void readFavoriteStore(int limit, long olderThanTimestamp, @NonNull ResponseCallback<FavoriteStores> callback, boolean isFirstRequest, @NonNull StringParam... stringParams) {
        new ReadFavoriteStoreTask(this, callback, stringParams, limit, isFirstRequest, olderThanTimestamp).run();
    }

    public void readFavoriteStyle(int limit, long olderThanTimestamp, @NonNull ResponseCallback<FavoriteStyles> callback, boolean isFirstRequest, @NonNull StringParam... stringParams) {
        new ReadFavoriteStyleTask(this, callback, stringParams, limit, isFirstRequest, olderThanTimestamp).run();
    }

    public void readSearchTerm(@NonNull ResponseCallback<SearchTerms> callback) {
        new ReadSearchTermTask(this, callback).run();
    }

    /**
     * Fetches the summary for type. ReadSummaryListener caches it and, if it changed, dispatches
     * it to the matching observable after callback has been told of success.
     */
    public void readSummary(@NonNull SummaryType type, @NonNull ResponseCallback<Summary> callback) {
        new ReadSummaryTask(this, type, callback).run();
    }

    /**
     * The observer hears of a new item summary only when a readSummary call for ITEM finds a
     * changed value.
     */
    public void registerItemSummaryObserver(@NonNull DataObserver<Summary> itemDataObserver) {
        mItemSummaryObservable.registerObserver(itemDataObserver);
    }

    public void registerStoreSummaryObserver(@NonNull DataObserver<Summary> storeDataObserver) {
        mStoreSummaryObservable.registerObserver(storeDataObserver);
    }

    public void registerStyleSummaryObserver(@NonNull DataObserver<Summary> styleDataObserver) {
        mStyleSummaryObservable.registerObserver(styleDataObserver);
    }

    /**
     * Summary kinds. getType gives the lowercase value sent as the type parameter; for example,
     * STYLE sends "style". The constant also keys mSummaryMap and selects the observable.
     */
    public enum SummaryType {
        ITEM("item"),
        STYLE("style"),
        STORE("store");

        private String mType;

        SummaryType(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * Counterpart to registerItemSummaryObserver; pass the same observer instance that was
     * registered.
     */
    public void unregisterItemSummaryObserver(@NonNull DataObserver<Summary> itemDataObserver) {
        mItemSummaryObservable.unregisterObserver(itemDataObserver);
    }

    public void unregisterStoreSummaryObserver(@NonNull DataObserver<Summary> storeDataObserver) {
        mStoreSummaryObservable.unregisterObserver(storeDataObserver);
    }

    public void unregisterStyleSummaryObserver(@NonNull DataObserver<Summary> styleDataObserver) {
        mStyleSummaryObservable.unregisterObserver(styleDataObserver);
    }
}
