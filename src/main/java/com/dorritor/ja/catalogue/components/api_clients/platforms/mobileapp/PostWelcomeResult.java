package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp;

import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppApiStatus;
import com.dorritor.ja.catalogue.core.api.ApiResponse;

/**
 * Post welcome api result model.
 */
public class PostWelcomeResult extends ApiResponse<MobileAppApiStatus> {
}
