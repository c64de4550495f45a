package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.collection.SearchTerms;

/**
 * 検索ワードを一覧するAPIのレスポンス。
 */
public class SearchTermsResponse extends ApiResponse<SearchTerms> {
}
