package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;

/**
 * お気に入りを（店舗）追加するAPIのレスポンス。
 */
public class CreateFavoriteStoreResponse extends ApiResponse<CollectionApiStatus> {

}
