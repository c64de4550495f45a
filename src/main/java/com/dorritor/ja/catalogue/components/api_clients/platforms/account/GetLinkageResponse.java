/*
 * Response type for GetLinkageClient, whose payload is an array of Linkage records.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.account;

import com.dorritor.ja.catalogue.models.api.account.Linkage;
import com.dorritor.ja.catalogue.core.api.ApiResponse;

public class GetLinkageResponse extends ApiResponse<Linkage[]> {
}
