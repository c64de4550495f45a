/*
 * Response type for the chirashi read request, carrying a single Chirashi model as its payload.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.chirashi;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.chirashi.Chirashi;

public class ChirashiResponse extends ApiResponse<Chirashi> {
}
