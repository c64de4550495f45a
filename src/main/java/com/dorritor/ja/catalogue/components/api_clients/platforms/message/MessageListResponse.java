/*
 * Binds ApiResponse to MessageList, the response type ReadMessageListClient is declared with.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.message;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.message.MessageList;

public class MessageListResponse extends ApiResponse<MessageList> {
}
