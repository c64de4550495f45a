/*
 * Binds ApiResponse to NotificationSettings for ReadNotificationSettingClient.
 * UpdateNotificationSettingResponse wraps the same model.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.message;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.message.NotificationSettings;

public class NotificationSettingsResponse extends ApiResponse<NotificationSettings> {
}
