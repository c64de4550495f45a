/*
 * Response type for GetSearchInventoryLayoutClient, with the ApiResponse body typed as
 * SearchInventoryLayout.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.mobileapp.SearchInventoryLayout;

public class GetSearchInventoryLayoutResult extends ApiResponse<SearchInventoryLayout> {
}
