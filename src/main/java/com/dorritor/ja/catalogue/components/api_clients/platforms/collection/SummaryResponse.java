package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.collection.Summary;

/**
 * サマリを一覧するAPIのレスポンス。
 */
public class SummaryResponse extends ApiResponse<Summary> {
}
