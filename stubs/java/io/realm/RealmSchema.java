/* Stand-in for Realm Java (see README): the classes of a stored Realm. */
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class RealmSchema {
    final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        return contains(className) ? new RealmObjectSchema(this, className) : null;
    }

    public boolean contains(String className) {
        return store.schema().has(className);
    }

    public RealmObjectSchema create(String className) {
        if (contains(className)) throw new IllegalArgumentException("Class already exists: " + className);
        store.schema().add(className, new JsonObject());
        store.raw.put(className, new JsonArray());
        return new RealmObjectSchema(this, className);
    }

    public void remove(String className) {
        if (!contains(className)) throw new IllegalArgumentException("Cannot remove class because it is not in this Realm: " + className);
        store.schema().remove(className);
        store.raw.remove(className);
    }
}
