/*
 * Response type for GetIncludeAreaLayoutClient, with the ApiResponse body typed as
 * IncludeAreaLayout.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;

public class GetIncludeAreaLayoutResult extends ApiResponse<IncludeAreaLayout> {
}
