package com.dorritor.ja.catalogue.models.api.mobile_auth;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
 * ログインHash登録_APIの戻り値の表現
 */
public class LoginHash extends ReflectiveModel {
    /**
     * 登録結果
     */
    public String result;
}
