/*
 * Message box response carrying a single transition string.
 */
package com.dorritor.ja.catalogue.models.api.message;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
 * メッセージBOXメッセージ_APIの戻り値の表現
 */
public class MessageTransition extends ReflectiveModel {
	public String transition;
}
