package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.collection.FavoriteStores;

/**
 * お気に入りを（店舗）一覧するAPIのレスポンス。
 */
public class FavoriteStoresResponse extends ApiResponse<FavoriteStores> {
}
