/*
 * Response type for LookUpClient, whose payload is an array of LookUp records.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.catalog;

import com.dorritor.ja.catalogue.models.api.catalog.LookUp;
import com.dorritor.ja.catalogue.core.api.ApiResponse;

public class LookUpResponse extends ApiResponse<LookUp[]>{

}
