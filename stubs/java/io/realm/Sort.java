/* Stand-in for Realm Java (see README). */
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
