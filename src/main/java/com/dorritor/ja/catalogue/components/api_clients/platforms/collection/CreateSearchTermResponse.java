package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;

/**
 * 検索ワードを追加するAPIのレスポンス。
 */
public class CreateSearchTermResponse extends ApiResponse<CollectionApiStatus> {

}
