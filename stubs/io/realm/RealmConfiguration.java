// Stand-in for Realm's RealmConfiguration (see Realm): the in-memory store has no file, schema or
// migration, so the configuration only marks that Realm was set up.
package io.realm;

public class RealmConfiguration {

    public static class Builder {

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
