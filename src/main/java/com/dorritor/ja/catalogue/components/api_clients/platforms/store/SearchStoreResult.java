package com.dorritor.ja.catalogue.components.api_clients.platforms.store;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.store.StoreList;

/**
 * Response wrapper whose body is parsed as a StoreList.
 */
public class SearchStoreResult extends ApiResponse<StoreList> {
}
