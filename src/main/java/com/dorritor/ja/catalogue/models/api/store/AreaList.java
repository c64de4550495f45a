/*
 * Response model for the area list: a message plus a Result whose areas array holds one code and
 * name pair per area, which Prefecture turns into AreaEntry objects.
 */
package com.dorritor.ja.catalogue.models.api.store;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class AreaList extends ReflectiveModel {

    public String message;
    public Result result;

    public static class Result extends ReflectiveModel {

        public Areas[] areas;

        public static class Areas extends ReflectiveModel {

            /** エリアコード */
            public int area1_code;

            /** エリア名 */
            public String area1_name;

        }

    }
}
