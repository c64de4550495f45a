package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;

/**
 * お気に入りを（スタイル）削除するAPIのレスポンス。
 */
public class DeleteFavoriteStyleResponse extends ApiResponse<CollectionApiStatus> {

}
