package com.dorritor.ja.catalogue.components.axes.message;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.models.api.message.MessageList;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * メッセージアイテム(表示用)
 * 通常メッセージ、バナー、データなしメッセージ
 */
public class MessageItem implements Serializable {

    /**
     * Banner carries no data, Message wraps one API message, and NoDataMessage carries only its
     * text.
     */
    public enum ItemType {
        Banner,
        Message,
        NoDataMessage,
    }

    enum SchemeType {
        Web,
        App,
        None
    }

    @NonNull
    final ItemType itemType;//アイテムタイプ
    private MessageList.Message mMessage;//メッセージ本体
    private String mNoDataText;//データなしテキスト

    /**
     * タイプのみのコンストラクタ
     *
     * @param type アイテムタイプ
     */
    MessageItem(@NonNull ItemType type) {
        this.itemType = type;
    }

    /**
     * テキスト付きのコンストラクタ
     *
     * @param type 対応するタイプは　NoDataMessage のみ
     * @param text 表示するデータなしテキスト
     */
    MessageItem(@NonNull ItemType type, @NonNull String text) {
        this(type);

        // The text is kept only for NoDataMessage. Other types discard it.
        switch (this.itemType) {
            case NoDataMessage:
                mNoDataText = text;
                break;
            default:
                break;
        }
    }

    /**
     * メッセージ用のコンストラクタ
     *
     * @param message メッセージ本体
     */
    MessageItem(@NonNull MessageList.Message message) {
        this(ItemType.Message);
        this.mMessage = message;
    }

    /**
     * メッセージの日付を文字列で取得
     *
     * @param timestamp UNIX時間のタイムスタンプ(秒単位)
     * @return フォーマットされた日付
     */
    @NonNull
    private String getDateString(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat(new BaseBindingResources().message_date_format, CatalogueConfig.getInstance().getLocale());
        // delivery_datetime is in seconds, while Date expects milliseconds. For example, 60
        // becomes 60000.
        Date date = new Date(timestamp * 1000L);
        return format.format(date);
    }

    /**
     * メッセージ(コンテント)の本文取得
     *
     * @return メッセージ本文
     */
    @Nullable
    public String getContent() {
        // Banner and NoDataMessage items return null from every message getter.
        if (mMessage != null) {
            return mMessage.content.body;
        }
        return null;
    }

    /**
     * メッセージ(コンテント)の日付取得
     *
     * @return メッセージの日付文字列
     */
    @Nullable
    public String getDateString() {
        if (mMessage != null) {
            return getDateString(mMessage.delivery_datetime);
        }
        return null;
    }

    /**
     * アイコンのパス取得
     *
     * @return アイコンのパス
     */
    String getIconPath() {
        if (mMessage != null) {
            return mMessage.content.icon_path;
        }
        return null;
    }

    /**
     * メッセージ本体の取得
     *
     * @return メッセージ本体
     */
    @Nullable
    MessageList.Message getMessage() {
        return mMessage;
    }

    /**
     * メッセージ無しの場合のテキスト取得
     *
     * @return メッセージ無しの場合のテキスト
     */
    String getNoDataText() {
        return mNoDataText;
    }

    /**
     * スキームタイプの取得
     *
     * @return スキームタイプ
     */
    @NonNull
    SchemeType getSchemeType() {
        // A null or empty transition gives None. An exact "http" or "https" scheme gives Web. The
        // comparison is case-sensitive, so "HTTP" gives App. Any other value gives App, including
        // a string with no scheme.
        String transition = getTransition();
        if (TextUtils.isEmpty(transition)) {
            return SchemeType.None;
        }
        Uri uri = Uri.parse(transition);
        if (TextUtils.equals("http", uri.getScheme()) || TextUtils.equals("https", uri.getScheme())) {
            return SchemeType.Web;
        }
        return SchemeType.App;
    }

    /**
     * 送信者取得
     *
     * @return 送信者
     */
    @Nullable
    public String getSender() {
        if (mMessage != null) {
            return mMessage.content.sender;
        }
        return null;
    }

    /**
     * コンテントのタイトル取得
     *
     * @return コンテントのタイトル
     */
    @Nullable
    public String getTitle() {
        if (mMessage != null) {
            return mMessage.content.subject;
        }
        return null;
    }

    /**
     * 遷移先URIの取得
     *
     * @return 遷移先URI
     */
    public String getTransition() {
        if (mMessage != null) {
            return mMessage.transition;
        }
        return null;
    }

}
