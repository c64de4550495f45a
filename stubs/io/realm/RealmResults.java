// Stand-in for Realm's RealmResults (see Realm): the rows a query found, which can be deleted
// from their table.
package io.realm;

import java.util.AbstractList;
import java.util.List;
import java.util.Map;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> rows;
    private final Map<Object, RealmObject> table;

    RealmResults(List<E> rows, Map<Object, RealmObject> table) {
        this.rows = rows;
        this.table = table;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * No write transaction is needed here, unlike Realm, which throws outside one.
     */
    public boolean deleteAllFromRealm() {
        boolean deleted = table.values().removeAll(rows);
        rows.clear();
        return deleted;
    }
}
