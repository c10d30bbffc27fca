/* Stand-in for Realm Java (see README). */
package io.realm;

import androidx.annotation.Nullable;

public interface RealmObjectChangeListener<T extends RealmModel> {
    void onChange(T t, @Nullable ObjectChangeSet changeSet);
}
