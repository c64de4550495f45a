/*
 * Response type for GetSettingsLayoutClient, with the ApiResponse body typed as SettingsLayout.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.mobileapp.SettingsLayout;

public class GetSettingsLayoutResult extends ApiResponse<SettingsLayout> {
}
