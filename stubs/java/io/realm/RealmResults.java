/* Stand-in for Realm Java (see README): a live query result, re-evaluated after each change. */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    final RealmQuery<E> query;
    private List<E> items;
    private long stamp = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> items() {
        if (stamp != query.store.changes()) {
            items = query.evaluate();
            stamp = query.store.changes();
        }
        return items;
    }

    @Override
    public E get(int index) {
        return items().get(index);
    }

    @Override
    public int size() {
        return items().size();
    }

    /**
     * Always true, even after the Realm is closed, unlike Realm, which then returns false.
     */
    public boolean isValid() {
        return true;
    }

    public boolean isLoaded() {
        return true;
    }

    public E first() {
        return items().get(0);
    }

    public E last() {
        return items().get(items().size() - 1);
    }

    public boolean deleteAllFromRealm() {
        query.store.requireTransaction();
        List<E> all = new ArrayList<>(items());
        for (E e : all) query.store.remove((RealmObject) e);
        return !all.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        RealmStore.addResultsListener(this, listener);
    }

    public void removeAllChangeListeners() {
        RealmStore.removeListener(this, null);
    }
}
