// Stand-in for Realm's RealmQuery (see Realm): filters a snapshot of one table in place by field
// value, read by reflection.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final List<E> rows;
    private final Map<Object, RealmObject> table;

    RealmQuery(List<E> rows, Map<Object, RealmObject> table) {
        this.rows = rows;
        this.table = table;
    }

    static Object valueOf(Object row, String fieldName) {
        try {
            Field field = row.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + row.getClass(), e);
        }
    }

    static Object primaryKeyOf(Object row) {
        for (Field field : row.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return valueOf(row, field.getName());
            }
        }
        throw new IllegalArgumentException(row.getClass() + " has no @PrimaryKey");
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        for (Iterator<E> it = rows.iterator(); it.hasNext(); ) {
            // Unknown field names fail only per row here, so an empty table accepts them; Realm
            // rejects them when the query is built.
            if (!Objects.equals(valueOf(it.next(), fieldName), value)) {
                it.remove();
            }
        }
        return this;
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        for (Iterator<E> it = rows.iterator(); it.hasNext(); ) {
            Date date = (Date) valueOf(it.next(), fieldName);
            if (date == null || !date.before(value)) {
                it.remove();
            }
        }
        return this;
    }

    public long count() {
        return rows.size();
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        // Results are a fixed copy here, unlike Realm, whose RealmResults update live as the table
        // changes.
        return new RealmResults<>(new ArrayList<>(rows), table);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(final String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, (a, b) -> ((Comparable<Object>) valueOf(a, fieldName)).compareTo(valueOf(b, fieldName)));
        if (sortOrder == Sort.DESCENDING) {
            Collections.reverse(sorted);
        }
        return new RealmResults<>(sorted, table);
    }
}
