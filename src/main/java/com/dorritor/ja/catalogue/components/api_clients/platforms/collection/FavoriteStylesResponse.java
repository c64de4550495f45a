package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.collection.FavoriteStyles;

/**
 * お気に入りを（スタイル）一覧するAPIのレスポンス。
 */
public class FavoriteStylesResponse extends ApiResponse<FavoriteStyles> {
}
