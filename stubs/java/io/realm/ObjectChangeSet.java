/* Stand-in for Realm Java (see README): which fields of an object changed in a commit. */
package io.realm;

import java.util.Set;

public final class ObjectChangeSet {
    private final boolean deleted;
    private final Set<String> changedFields;

    ObjectChangeSet(boolean deleted, Set<String> changedFields) {
        this.deleted = deleted;
        this.changedFields = changedFields;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String[] getChangedFields() {
        return changedFields.toArray(new String[0]);
    }

    public boolean isFieldChanged(String fieldName) {
        return changedFields.contains(fieldName);
    }
}
