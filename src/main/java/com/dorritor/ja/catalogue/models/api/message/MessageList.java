/*
 * Message list response: the last message id and timestamp, plus messages each carrying an id,
 * delivery time, transition, push text and a content block.
 */
package com.dorritor.ja.catalogue.models.api.message;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
 * メッセージBOX_メッセージリスト_APIの戻り値の表現
 */
public class MessageList extends ReflectiveModel {
	public String last_message_id;
	public long last_timestamp;
	public Message[] messages;

	public static class Message extends ReflectiveModel {
		public String id;
		public long delivery_datetime;
		public String transition;
		public String push_text;
		public Content content;

        /**
         * Display content of a message: sender, subject, body, icon path and size, and an integer
         * type.
         */
        public static class Content extends ReflectiveModel {
            public String sender;
            public int icon_width;
            public int icon_height;
            public String subject;
            public String body;
            public String icon_path;
            public int type;
        }
    }
}
