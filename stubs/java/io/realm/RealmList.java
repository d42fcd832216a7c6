// Stand-in for Realm's RealmList (in-memory, for running the app on the JVM under Robolectric).
package io.realm;

import java.util.ArrayList;

/**
 * A plain list. The public no-argument constructor lets Gson create and fill it, and ArrayList
 * makes it Serializable, so models holding one can go into a Bundle.
 */
public class RealmList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    public RealmList() {
    }
}
