/*
 * Notification setting response holding the push status as an integer.
 */
package com.dorritor.ja.catalogue.models.api.message;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
 * メッセージBOXメッセージ設定状態取得_APIで取得したデータ
 */
public class NotificationSettings extends ReflectiveModel {
	public int push_status;
}
