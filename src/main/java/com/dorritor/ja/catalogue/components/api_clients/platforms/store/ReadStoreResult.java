package com.dorritor.ja.catalogue.components.api_clients.platforms.store;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.store.StoreDetails;

/**
 * Response wrapper whose body is parsed as StoreDetails.
 */
public class ReadStoreResult extends ApiResponse<StoreDetails> {
}
