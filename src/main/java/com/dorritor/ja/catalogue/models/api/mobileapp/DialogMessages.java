/*
 * Dialog message response: a list of results, each pairing an integer id with its message text.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
 * ダイアログメッセージ_APIが返却するデータ
 */
public class DialogMessages extends AbstractMobileAppDataObject {
    public Result[] results;

    public static class Result extends ReflectiveModel {
        public int id;
        public String message;
    }
}
