/*
 * Response type for GetAccountSettingsLayoutClient, with the ApiResponse body typed as
 * AccountSettingsLayout.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.mobileapp.AccountSettingsLayout;

public class GetAccountSettingsLayoutResult extends ApiResponse<AccountSettingsLayout> {
}
