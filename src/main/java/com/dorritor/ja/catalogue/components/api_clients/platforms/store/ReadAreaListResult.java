package com.dorritor.ja.catalogue.components.api_clients.platforms.store;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.store.AreaList;

/**
 * Response wrapper whose body is parsed as an AreaList.
 */
public class ReadAreaListResult extends ApiResponse<AreaList> {
}
