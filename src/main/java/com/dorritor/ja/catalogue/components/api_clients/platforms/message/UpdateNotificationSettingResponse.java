/*
 * Binds ApiResponse to NotificationSettings, the same model as NotificationSettingsResponse, for
 * the PUT settings client.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.message;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.message.NotificationSettings;

public class UpdateNotificationSettingResponse extends ApiResponse<NotificationSettings> {
}
