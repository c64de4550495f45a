/*
 * IQ message response: each result has an id, message text, start and end datetimes, a sort key
 * and a parameters string.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
* IQメッセージ_APIが返却するデータ
*/
public class IQMessages extends AbstractMobileAppDataObject {
    public Result[] results;

    public static class Result extends ReflectiveModel {
        public int id;
        public String message;
        public long start_datetime;
        public long end_datetime;
        public long sort_key;
        public String parameters;
    }
}
