/*
 * Stand-in for io.realm.RealmConfiguration (Realm Java 10). The served Realm AAR can't be used
 * here: its native library is built for Android devices only and does not load on the JVM.
 */
package io.realm;

import java.io.File;

/**
 * Names a Realm: its file in the app's files directory. Realms with the same path share one
 * in-memory store.
 */
public class RealmConfiguration {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final File directory;
    private final String name;

    private RealmConfiguration(Builder builder) {
        this.directory = builder.directory;
        this.name = builder.name;
    }

    public String getPath() {
        return new File(directory, name).getAbsolutePath();
    }

    public static class Builder {
        private final File directory;
        private String name = DEFAULT_REALM_NAME;

        public Builder() {
            if (Realm.getApplicationContext() == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = Realm.getApplicationContext().getFilesDir();
        }

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        /**
         * Nothing is kept across runs here, so there is never a migration to make.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
