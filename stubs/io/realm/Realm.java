// Stand-in for the Realm database (io.realm), whose library needs native code and a bytecode
// transformer that this build lacks: an in-memory store of RealmObjects, one table per class keyed
// by the @PrimaryKey field, shared by every instance in the process. Only the members the app calls.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<Class<?>, Map<Object, RealmObject>> tables = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and setDefaultConfiguration() first");
        }
        return new Realm();
    }

    private static Map<Object, RealmObject> table(Class<?> clazz) {
        synchronized (tables) {
            Map<Object, RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(clazz, table);
            }
            return table;
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        Map<Object, RealmObject> table = table(clazz);
        synchronized (tables) {
            return new RealmQuery<>(new ArrayList<>((Collection<E>) table.values()), table);
        }
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (tables) {
            transaction.execute(this);
        }
    }

    /**
     * Unlike Realm, this stores and returns the caller's own object, not a managed copy, and needs
     * no write transaction.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Object key = RealmQuery.primaryKeyOf(object);
        synchronized (tables) {
            table(object.getClass()).put(key, object);
        }
        return object;
    }

    public void close() {
    }
}
