/*
 * Response type for GetItemListClient, whose payload is parsed as a single ItemList.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.catalog;

import com.dorritor.ja.catalogue.models.api.catalog.ItemList;
import com.dorritor.ja.catalogue.core.api.ApiResponse;

public class ItemListResponse extends ApiResponse<ItemList> {

}
