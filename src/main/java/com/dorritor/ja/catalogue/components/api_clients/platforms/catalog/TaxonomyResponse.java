/*
 * Response type for ReadTaxonomyClient, whose payload is an array of Taxonomy records.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.catalog;

import com.dorritor.ja.catalogue.models.api.catalog.Taxonomy;
import com.dorritor.ja.catalogue.core.api.ApiResponse;

public class TaxonomyResponse extends ApiResponse<Taxonomy[]> {

}
