package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;

/**
 * 検索ワードを削除するAPIのレスポンス。
 */
public class DeleteSearchTermResponse extends ApiResponse<CollectionApiStatus> {

}
