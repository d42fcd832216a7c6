// Stand-in for Realm's RealmObject (in-memory, for running the app on the JVM under Robolectric).
package io.realm;

/**
 * Base class of the models. It has no instance fields, so Gson and Java serialization see only
 * the model's own fields; the store finds this object by identity.
 */
public abstract class RealmObject {

    /**
     * Removes this object from the store. It must be a stored instance, as returned by findAll
     * or copyToRealm.
     */
    public final void deleteFromRealm() {
        if (!Realm.remove(this)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
    }
}
