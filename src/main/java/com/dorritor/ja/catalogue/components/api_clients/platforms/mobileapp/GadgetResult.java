/*
 * Response type for GetGadgetClient, with the ApiResponse body typed as Gadget.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp;

import com.dorritor.ja.catalogue.models.api.mobileapp.Gadget;
import com.dorritor.ja.catalogue.core.api.ApiResponse;

public class GadgetResult extends ApiResponse<Gadget> {
}
