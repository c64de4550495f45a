package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.mobileapp.SideLayout;

/**
 * Response wrapper whose body is parsed as a SideLayout.
 */
public class GetSideLayoutResult extends ApiResponse<SideLayout> {
}
