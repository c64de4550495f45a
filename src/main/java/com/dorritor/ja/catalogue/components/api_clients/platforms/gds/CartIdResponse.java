/*
 * Binds ApiResponse to CartId, the response type GetCartIdClient is declared with.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.gds;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.gds.CartId;

public class CartIdResponse extends ApiResponse<CartId> {
}
