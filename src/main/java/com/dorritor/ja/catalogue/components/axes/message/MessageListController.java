package com.dorritor.ja.catalogue.components.axes.message;

import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.managers.badge.BadgeManager;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.message.MessageList;
import com.dorritor.ja.catalogue.models.api.message.MessageModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * メッセージリストコントローラー
 * - メッセージリストを読み込み、アダプタへ設定
 * - リロード時の処理
 */
class MessageListController implements Serializable {

    /**
     * Receives the delivery time of the first message in a first-page response.
     */
    public interface OnLastDeliveryTimeDetectedListener {
        void onDetected(long deliveryTime);
    }

    /**
     * The modes are bit flags. RELOAD_AND_USE_CACHE is 0x3: a cached read, then a clear and a
     * fresh INIT read.
     */
    static final int REQUEST_MODE_CACHE = 0x1;//キャッシュを使う
    static final int REQUEST_MODE_INIT = 0x2;//キャッシュなしで読み込み
    static final int REQUEST_MODE_RELOAD_AND_USE_CACHE = (REQUEST_MODE_CACHE | REQUEST_MODE_INIT);//キャッシュで読み込んだ後に再読み込み

    /**
     * Transient fields are not serialized. After restore, mIsBusy is false and the generation is
     * 0, and the adapter and listener must be set again.
     */
    private transient MessageListAdapter mListAdapter;//リストアダプタ
    private transient boolean mIsBusy;//ビジーフラグ
    private transient OnLastDeliveryTimeDetectedListener mOnDetectLastDeliveryTimeListener;//ラストタイムサンプルリスナー
    /**
     * Every clear increments this. A response whose captured generation differs is dropped, so
     * data from before a refresh never reaches the new list.
     */
    private transient volatile int mListGeneration;//リストのクリア回数

    private final List<MessageItem> mListMessages;//メッセージリスト
    /**
     * The lock must be Serializable because it is a non-transient field of this Serializable
     * class.
     */
    private final Object mBusyLock = new Serializable(){};
    private int mRequestMode;//リクエストモード
    private int mTotal;//利用可能メッセージ数
    private String mSinceMessageId;//次のメッセージを取得する基準のメッセージID
    private long mSinceTimestamp;//前回取得時のタイムスタンプ
    private int mListScrollPosition;//リストスクロールポジション
    private int mListScrollTopPosition;//リストスクロールトップポジション

    MessageListController() {
        mListMessages = new ArrayList<>();
        clear();
    }

    /**
     * リストのクリア
     */
    private void clear() {
        // mTotal of -1 means no response has been counted yet.
        mTotal = -1;
        mSinceMessageId = null;
        mSinceTimestamp = 0;
        mListScrollPosition = 0;
        mListScrollTopPosition = 0;
        mRequestMode = 0;
        mListGeneration++;
        setupListMessages();
    }

    /**
     * リスとにデータがあるか判定
     *
     * @return データが有る場合true,無い場合false
     */
    private boolean hasData() {
        // True once a response has been counted, or once a request with mode INIT or
        // RELOAD_AND_USE_CACHE has started. A CACHE-only request (mode 1) does not count.
        return mTotal != -1 || mRequestMode > 1;
    }

    /**
     * リストの読み込み
     *
     * @param mode 読み込みモード
     */
    private void readMessageList(final int mode, String sinceMessageId, long sinceTimestamp) {
        Start start = MobileAppModel.getInstance().getCachedStart();
        // Without a cached Start nothing is requested, and mIsBusy is left unchanged.
        if (start == null) {
            return;
        }
        boolean useCache;
        synchronized (mBusyLock) {
            // While busy, a background thread waits for the lock to be released. It then retries
            // with the same mode from the first page, since the since-values are dropped.
            if (mIsBusy) {//ロックしている場合ロックが外れるまで待機
                new Thread() {
                    @Override
                    public void run() {
                        synchronized (mBusyLock) {
                            while (mIsBusy) {
                                try {
                                    mBusyLock.wait();
                                } catch (InterruptedException ignore) {
                                }
                            }
                        }
                        readMessageList(mode);
                    }
                }.start();
                return;
            }
            mIsBusy = true;
            // use_cache is true for modes 1 and 3.
            useCache = (mode & REQUEST_MODE_CACHE) == REQUEST_MODE_CACHE;
        }
        mRequestMode = mode;
        final int generation = mListGeneration;
        // The page size comes from the "api_limit_count" value of the cached Start.
        MessageModel.getInstance().readMessageList(start.getInt("api_limit_count"), sinceMessageId, sinceTimestamp, new ResponseCallback<MessageList>() {
            @Override
            public void onFailure(int resultCode, @Nullable MessageList json) {
                finishRequest();
            }

            @Override
            public void onSuccess(@NonNull MessageList json) {
                // A null message array or a stale generation ends the request without touching the
                // list.
                if (json.messages == null || generation != mListGeneration) {
                    finishRequest();
                    return;
                }
                // Only a first-page response reports a delivery time, taken from messages[0].
                if (sinceMessageId == null && json.messages.length > 0) {
                    if (mOnDetectLastDeliveryTimeListener != null) {
                        mOnDetectLastDeliveryTimeListener.onDetected(json.messages[0].delivery_datetime);
                    }
                }
                mSinceMessageId = json.last_message_id;
                mSinceTimestamp = json.last_timestamp;
                // Counts accumulate across pages. For example, a first page of 20 gives 20, and a
                // next page of 20 gives 40.
                mTotal = mTotal == -1 ? json.messages.length : mTotal + json.messages.length;
                // The no-data item is added only when nothing has arrived at all and there is no
                // next-page id.
                if (mTotal == 0 && json.last_message_id == null) {
                    setupNoDataMessages();
                } else {
                    synchronized (mListMessages) {
                        for (MessageList.Message m : json.messages) {//メッセージの追加
                            mListMessages.add(new MessageItem(m));
                        }
                    }
                }
                synchronized (mListMessages) {
                    mListAdapter.setItems(mListMessages);//アダプターへセット
                }
                finishRequest();
            }

            private void finishRequest() {
                // The cache-then-reload chain runs at most once, because the follow-up uses INIT.
                // A stale generation skips it.
                if (mode == REQUEST_MODE_RELOAD_AND_USE_CACHE && generation == mListGeneration) {
                    mIsBusy = false;
                    clear();
                    readMessageList(REQUEST_MODE_INIT);
                } else {
                    synchronized (mBusyLock) {
                        // Wakes the threads that wait for the lock to be released.
                        mIsBusy = false;
                        mBusyLock.notifyAll();
                    }
                }
            }
        }, new StringParam("use_cache", useCache));
    }

    /**
     * メッセージリストの生成
     * 生成したリストをアダプタへ設定
     */
    private void setupListMessages() {
        synchronized (mListMessages) {
            mListMessages.clear();
            // The list always starts with the Banner item at index 0.
            mListMessages.add(new MessageItem(MessageItem.ItemType.Banner));
            if (mListAdapter != null) {
                mListAdapter.setItems(mListMessages);
            }
        }
    }

    /**
     * 何もないメッセージの生成
     */
    private void setupNoDataMessages() {
        // Adds the NoDataMessage item at most once.
        boolean f = false;
        BaseBindingResources res = new BaseBindingResources();
        synchronized (mListMessages) {
            for (MessageItem m : mListMessages) {
                if (m.itemType == MessageItem.ItemType.NoDataMessage) {
                    f = true;
                    break;
                }
            }
            if (!f) {
                mListMessages.add(new MessageItem(MessageItem.ItemType.NoDataMessage, res.message_no_notifications));
            }
        }
    }

    /**
     * Hide a badge if received latest delivery time.
     *
     * @param isPageActive is page active
     * @param isSelectedTab is selected tab
     * @param deliveryTime latest delivery time
     */
    public void hideBadgeIfDeliveryTimeIsNewer(boolean isPageActive, boolean isSelectedTab, long deliveryTime) {
        // Counts as read unless the page is active but not the selected tab. The delivery time
        // must also be newer than, or equal to, the stored last delivery time.
        boolean isRead = !(isPageActive && !isSelectedTab) &&
                (MessageModel.getInstance().updateLastDeliveryTimeIfNewer(deliveryTime) ||
                MessageModel.getInstance().isSameLastDeliveryTime(deliveryTime));
        if (isRead) {
            AppPreferences prefs = new AppPreferences(MainApplication.getInstance());
            if (prefs.contains("unread_message_count")) {
                prefs.edit().remove("unread_message_count").apply();
            }
            // Clears both the stored unread count and the "message" badge text.
            BadgeManager.getInstance().setBadgeText("message", null);
        }
    }

    public boolean isBusy() {
        return mIsBusy;
    }

    /**
     * ページ選択時の処理
     */
    public void onPageSelected() {
        AppPreferences pref = new AppPreferences(MainApplication.getInstance());
        // A pending unread count forces a full clear and a fresh load. The preference is removed
        // after the read starts.
        if (pref.contains("unread_message_count")) {
            clear();
            readMessageList(REQUEST_MODE_INIT);
            pref.edit().remove("unread_message_count").apply();
        } else if (!hasData()){
            readMessageList(REQUEST_MODE_INIT);
        }
    }

    void readMessageList(int mode) {
        readMessageList(mode, null, 0);
    }

    public void refresh(@NonNull SwipeRefreshLayout swipeRefreshLayout) {
        // If a request is in flight, the new read waits for it, and clear has already made the old
        // response stale. The spinner is stopped immediately, not when the response arrives.
        synchronized (mBusyLock) {
            clear();
            readMessageList(REQUEST_MODE_INIT);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setAdapter(@NonNull MessageListAdapter adapter) {
        mListAdapter = adapter;
        synchronized (mListMessages) {
            mListAdapter.setItems(mListMessages);
        }
    }

    public void setOnDetectLastDeliveryTimeListener(@Nullable OnLastDeliveryTimeDetectedListener listener) {
        mOnDetectLastDeliveryTimeListener = listener;
    }

    public void setOnItemClickListener(@NonNull ListView listView, @NonNull TransitionManager transitionManager) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageItem messageItem = (MessageItem) mListAdapter.getItem(position);
                switch (messageItem.itemType) {
                    case Banner:
                    case NoDataMessage:
                        // Do nothing
                        break;

                    case Message:
                        switch (messageItem.getSchemeType()) {
                            case Web:
                            case App:
                                // Web and App transitions both go through the scheme builder
                                // before routing.
                                Uri uri = new UrlSchemeHandler.SchemeUrlBuilder(messageItem.getTransition()).build();
                                transitionManager.routeUri(uri);
                                break;

                            case None:
                                // Do nothing
                                break;
                        }
                        break;
                }
            }
        });
    }

    public void setOnRefreshListener(@NonNull final SwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(refreshLayout);
            }
        });
    }

    public void setOnScrollListener(@NonNull ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last row is visible and a next-page id exists. The
                // busy check stops repeated scroll events from sending duplicate requests.
                if (totalItemCount == firstVisibleItem + visibleItemCount && mSinceMessageId != null) {
                    synchronized (mBusyLock) {
                        if (!mIsBusy) {
                            readMessageList(REQUEST_MODE_INIT, mSinceMessageId, mSinceTimestamp);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                if (state == SCROLL_STATE_IDLE) {
                    // The position is saved only when scrolling stops. setSelectionFromTop
                    // restores it.
                    mListScrollPosition = absListView.getFirstVisiblePosition();
                    View v = absListView.getChildAt(0);
                    // With no visible child, the top offset is 0.
                    mListScrollTopPosition = v == null ? 0 : v.getTop();
                }
            }
        });
    }

    public void setSelectionFromTop(@NonNull ListView listView) {
        listView.setSelectionFromTop(mListScrollPosition, mListScrollTopPosition);
    }
}
