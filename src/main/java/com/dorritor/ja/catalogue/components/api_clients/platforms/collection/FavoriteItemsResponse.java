package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.collection.FavoriteItems;

/**
 * お気に入りを（商品）一覧するAPIのレスポンス。
 */
public class FavoriteItemsResponse extends ApiResponse<FavoriteItems> {
}
