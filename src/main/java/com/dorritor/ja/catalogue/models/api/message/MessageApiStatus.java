/*
 * Message box response status: a status string and an error string.
 */
package com.dorritor.ja.catalogue.models.api.message;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
 * メッセージBOX_APIのステータス
 */
public class MessageApiStatus extends ReflectiveModel {
	public String status;
	public String error;
}
