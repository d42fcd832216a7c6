// Stand-in for Realm's RealmQuery (in-memory, for running the app on the JVM under Robolectric).
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Query over the stored objects of one class. Each equalTo adds a condition on a field of the
 * model (declared in the class or a superclass); findAll returns the objects meeting all of them.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<Map.Entry<Field, Object>> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addCondition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addCondition(fieldName, value);
    }

    /** Returns the matching stored objects in insertion order. */
    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (E object : Realm.stored(clazz)) {
            if (matches(object)) {
                matches.add(object);
            }
        }
        return new RealmResults<>(matches);
    }

    private RealmQuery<E> addCondition(String fieldName, Object value) {
        conditions.add(new AbstractMap.SimpleImmutableEntry<>(Realm.field(clazz, fieldName), value));
        return this;
    }

    private boolean matches(E object) {
        for (Map.Entry<Field, Object> condition : conditions) {
            // Field.get boxes primitive values, so int and boolean fields compare with equals.
            if (!Objects.equals(Realm.get(condition.getKey(), object), condition.getValue())) {
                return false;
            }
        }
        return true;
    }
}
