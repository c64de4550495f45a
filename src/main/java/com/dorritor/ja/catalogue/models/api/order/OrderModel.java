/*
 * Singleton entry point for order-history API calls. Each public method wraps its arguments in a
 * new task object and runs it at once on the calling thread, leaving request building, token retry
 * and result delivery to the task and its listener.
 */
package com.dorritor.ja.catalogue.models.api.order;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.core.api.StringParam;

public class OrderModel extends ApiRequestHandler {

    private OrderModel() {
        super();
    }

    public static OrderModel getInstance() {
        // Obtained from the application's singleton registry; the constructor is private, so this
        // is the only way in.
        return MainApplication.getInstance().getSingleton(OrderModel.class);
    }

    /**
     * 注文履歴削除
     */
    public void deleteOrderHistory(@NonNull ResponseCallback<OrderHistories> callback) {
        new DeleteOrderHistoryTask(this, callback).run();
    }

    /**
     * 注文履歴を読む
     *
     * @param count  取得件数
     * @param start  開始位置
     */
    public void readOrderHistory(final int count, @Nullable final String start, @NonNull final ResponseCallback<OrderHistories> callback, @NonNull final StringParam... params) {
        new ReadOrderHistoryTask(this, callback, params, count, start).run();
    }

}
