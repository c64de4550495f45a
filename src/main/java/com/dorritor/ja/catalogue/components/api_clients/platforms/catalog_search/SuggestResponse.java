package com.dorritor.ja.catalogue.components.api_clients.platforms.catalog_search;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.catalog_search.Suggest;

/**
 * サジェストを取得するAPIのレスポンス。
 */

public class SuggestResponse extends ApiResponse<Suggest[]> {
}
