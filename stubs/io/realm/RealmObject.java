// Stand-in for Realm's RealmObject (see Realm): the base class of stored records.
package io.realm;

public abstract class RealmObject {
}
