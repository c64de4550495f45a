package com.dorritor.ja.catalogue.components.api_clients.platforms.store_news;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.store_news.StoreNewsList;

/**
 * Response wrapper whose body is parsed as a StoreNewsList.
 */
public class ReadStoreNewsResult extends ApiResponse<StoreNewsList> {
}
