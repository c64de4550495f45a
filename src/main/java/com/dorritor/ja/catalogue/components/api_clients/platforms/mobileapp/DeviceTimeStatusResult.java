/*
 * Response type for PostDeviceTimeClient, with the ApiResponse body typed as MobileAppApiStatus.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp;

import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppApiStatus;
import com.dorritor.ja.catalogue.core.api.ApiResponse;

public class DeviceTimeStatusResult extends ApiResponse<MobileAppApiStatus> {
}
