/*
 * Response type for GetIQMessageClient, with the ApiResponse body typed as IQMessages.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp;

import com.dorritor.ja.catalogue.models.api.mobileapp.IQMessages;
import com.dorritor.ja.catalogue.core.api.ApiResponse;

public class IQMessagesResult extends ApiResponse<IQMessages> {
}
