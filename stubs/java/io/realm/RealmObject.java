/*
 * Stand-in for Realm Java (its native core can't load here; see README). A model object is
 * managed once it was copied into a Realm: the stored instance itself is what queries return.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient RealmStore store;
    transient boolean deleted;
    /** Set on the placeholder findFirstAsync returns when nothing matched yet. */
    transient RealmQuery<?> asyncQuery;
    /** Set on objects from findFirstAsync: their first listener gets a first call. */
    transient boolean asyncPending;

    public final boolean isValid() {
        return store != null && !deleted;
    }

    public final boolean isManaged() {
        return store != null || deleted;
    }

    public final boolean isLoaded() {
        return true;
    }

    public final void deleteFromRealm() {
        if (!isValid()) throw new IllegalStateException("Object is not managed or already deleted");
        store.requireTransaction();
        store.remove(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        RealmStore.addObjectListener(this, listener);
    }

    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        RealmStore.addObjectListener(this, listener);
    }

    public final void removeChangeListener(Object listener) {
        RealmStore.removeListener(this, listener);
    }

    public final void removeAllChangeListeners() {
        RealmStore.removeListener(this, null);
    }

    public static boolean isValid(RealmModel object) {
        return object instanceof RealmObject && ((RealmObject) object).isValid();
    }
}
