/*
 * Response type for DeleteLinkageClient, whose payload is parsed as a single Linkage.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.account;

import com.dorritor.ja.catalogue.models.api.account.Linkage;
import com.dorritor.ja.catalogue.core.api.ApiResponse;

public class DeleteLinkageResponse extends ApiResponse<Linkage> {
}
