/*
 * Turns area-list options into request parameters.
 */
package com.dorritor.ja.catalogue.models.api.store;

import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.Param;

import java.util.ArrayList;
import java.util.List;

public class AreaListQuery {

    public int withStore;

    public List<Param> toParams() {
        List<Param> params = new ArrayList<>();

        // Zero means unset and adds nothing; StoreModel sets 1, giving a single with_store=1
        // parameter.
        if (withStore != 0) {
            params.add(new ArrayParam("with_store", withStore));
        }

        return params;
    }

}
