/* Stand-in for Realm Java (its native core can't load here; see README): a model marker. */
package io.realm;

public interface RealmModel {
}
