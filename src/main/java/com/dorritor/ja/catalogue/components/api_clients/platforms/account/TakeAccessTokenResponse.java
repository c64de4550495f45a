/*
 * Response type for TakeAccessTokenClient, whose payload is parsed as a Tokens object.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.account;

import com.dorritor.ja.catalogue.models.api.account.Tokens;
import com.dorritor.ja.catalogue.core.api.ApiResponse;

public class TakeAccessTokenResponse extends ApiResponse<Tokens> {
}
