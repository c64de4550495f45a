/*
 * Fetches the GDS cart and keeps its item count in app preferences under cart_num.
 * updatePreferenceCartNumIfNeed checks the cached start data and a connect flag, then sends the
 * stored cart number and token with the configured region. A success sums the detail counts and
 * turns the flag off, and a 4xx failure drops the stored cart. Once a fetch succeeds, no further
 * fetch is made until setGdsConnectEnable turns the flag back on.
 */
package com.dorritor.ja.catalogue.models.api.gds;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.api_clients.platforms.gds.CartIdResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.gds.GetCartIdClient;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;

/**
 * GDS用APIモデル
 */
public class GdsModel extends ApiRequestHandler {
    /**
     * True while a fetch is allowed; it is cleared on success and set again only by
     * setGdsConnectEnable.
     */
    private boolean mEnableGdsConnect = true;

    private GdsModel() {}

    public static GdsModel getInstance() {
        return MainApplication.getInstance().getSingleton(GdsModel.class);
    }

    /**
     * Reads the stored cart number and token, using an empty string for a missing key so the
     * overload below treats it as absent.
     */
    private void getCartId(@NonNull ResponseCallback<CartId> callback) {
        AppPreferences preferences = new AppPreferences(getContext());
        String cart_no = preferences.getString("cart_no", "");
        String token = preferences.getString("cart_token", "");
        getCartId(cart_no, token, callback);
    }

    private void getCartId(@NonNull String cart_no, @NonNull String token, @NonNull final ResponseCallback<CartId> callback) {
        final AppPreferences preferences = new AppPreferences(getContext());

        // With no cart number or token, the stale count is removed and the request is skipped; the
        // callback is not called in this case.
        if (TextUtils.isEmpty(cart_no) || TextUtils.isEmpty(token)) {
            preferences.edit().remove("cart_num").apply();
            return;
        }

        final GetCartIdClient client = new GetCartIdClient(getContext());
        client.addListener(new Listener<CartIdResponse>() {
            @Override
            public void onFailure(@NonNull CartIdResponse response) {
                // Only 400 to 499 clears the stored cart; other failures keep it, so a later call
                // sends the same values again.
                if (400 <= response.getResponseCode() && response.getResponseCode() < 500) {
                    // 実行結果が 4xx の場合、保持していたカートデータを削除
                    preferences.edit()
                            .remove("cart_no")
                            .remove("cart_token")
                            .remove("cart_num")
                            .apply();
                }
                handleError(client, response, callback);
            }

            @Override
            public void onSuccess(@NonNull CartIdResponse response) {
                mEnableGdsConnect = false;
                CartId body = response.getResponseBody();
                int cartNum = 0;

                // goods_cnt values are summed; a null or non-numeric one throws
                // NumberFormatException and is skipped, so counts of "2", "x" and "3" give 5.
                if (null != body.cart_dtl_list) {
                    for (CartId.CartDetail cartDetail : body.cart_dtl_list) {
                        try{
                            cartNum += Integer.parseInt(cartDetail.goods_cnt);
                        } catch (NumberFormatException e) {
                            // 数値表現できない文字列であれば商品数にカウントしない
                        }
                    }
                }
                preferences.edit().putInt("cart_num", cartNum).apply();
                handleSucceed(client, response, callback);
            }
        });
        // パラメータの設定
        String region = CatalogueConfig.getInstance().gdsRegion();
        client.execute(
                new ArrayParam("region", region),
                new ArrayParam("cart_no", cart_no),
                new ArrayParam("token", token)
        );
    }

    public void setGdsConnectEnable() {
        mEnableGdsConnect = true;
    }

    public void updatePreferenceCartNumIfNeed() {
        Start start = MobileAppModel.getInstance().getCachedStart();
        if (null == start) return;
        // Skips the request when cart_available is not 1 (a missing or non-numeric value falls
        // back to the default 0), when a fetch has already succeeded, or when the deep-link guard
        // disallows the store.
        if (1 != start.getInt("cart_available") // カート機能利用なし
                || !mEnableGdsConnect // 既にカート取得成功している
                || !DeepLinkGuard.getInstance().isMyStoreAllowed()
                ) return;

        // The callback is empty: the result is used only through the cart_num preference written
        // in getCartId.
        getCartId(new ResponseCallback<CartId>() {
            @Override
            public void onSuccess(@NonNull CartId response) {
            }

            @Override
            public void onFailure(int responseCode, @Nullable CartId response) {
            }
        });
    }
}
