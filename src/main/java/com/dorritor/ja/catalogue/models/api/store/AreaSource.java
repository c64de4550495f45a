/*
 * Index-based view of areas, so a name list and its entries line up by position.
 */
package com.dorritor.ja.catalogue.models.api.store;

public interface AreaSource {

    String[] getNames();

    AreaEntry getAreaByIndex(int index);

}
