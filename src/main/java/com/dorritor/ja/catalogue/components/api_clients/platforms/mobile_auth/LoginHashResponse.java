/*
 * Binds ApiResponse to LoginHash, the response type RegisterLoginHashClient is declared with.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobile_auth;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.mobile_auth.LoginHash;

public class LoginHashResponse extends ApiResponse<LoginHash> {
}
