package com.dorritor.ja.catalogue.components.api_clients.platforms.catalog_search;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchedItems;

/**
 * 商品検索APIのレスポンス。
 */
public class SearchItemResponse extends ApiResponse<SearchedItems> {
}
