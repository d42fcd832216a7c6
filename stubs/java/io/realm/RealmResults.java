// Stand-in for Realm's RealmResults (in-memory, for running the app on the JVM under Robolectric).
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Read-only list of the stored objects that matched a query, taken when the query ran. The
 * elements are the stored instances themselves, so changes made to them stay in the store.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * Removes every object of these results from the store and empties the results. Returns
     * whether there was anything to remove.
     */
    public boolean deleteAllFromRealm() {
        boolean any = !objects.isEmpty();
        for (E object : objects) {
            Realm.remove(object);
        }
        objects.clear();
        return any;
    }
}
