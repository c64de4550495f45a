/*
 * Holds area entries copied from an AreaList in response order and looks them up by code or by
 * position.
 */
package com.dorritor.ja.catalogue.models.api.store;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 任意の都道府県情報を格納する
 */
public class Prefecture implements AreaSource {

    private final List<AreaEntry> mList = new ArrayList<>();

    public Prefecture(@Nullable AreaList source) {
        // A null source leaves the list empty.
        if (source != null) {
            for (AreaList.Result.Areas area : source.result.areas) {
                mList.add(new AreaEntry(area.area1_code, area.area1_name));
            }
        }
    }

    public AreaEntry getAreaByCode(int areaCode) {
        for (AreaEntry area : mList) {
            if (area.code == areaCode) {
                return area;
            }
        }

        // An unknown code gets a new entry equal to AreaEntry.UNSPECIFIED rather than null.
        return new AreaEntry(-1, "");
    }

    @Override
    public AreaEntry getAreaByIndex(int i) {
        // An empty list gives the unspecified entry for any index; otherwise an index outside 0 to
        // size-1 makes get throw IndexOutOfBoundsException.
        if (mList.size() == 0) {
            return new AreaEntry(-1, "");
        } else {
            return mList.get(i);
        }
    }

    @Override
    public String[] getNames() {
        // Built in list order, so names[i] matches getAreaByIndex(i).
        String[] names = new String[mList.size()];
        for (int i = 0, l = mList.size(); i < l; i ++) {
            names[i] = mList.get(i).name;
        }
        return names;
    }

}
