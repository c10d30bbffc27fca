/* Stand-in for Realm Java (see README). */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
