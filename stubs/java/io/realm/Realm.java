// Stand-in for Realm's Realm (in-memory, for running the app on the JVM under Robolectric).
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * All instances share one static store per process: for each model class, its stored objects in
 * insertion order. Writes store deep copies, as Realm does, while reads return the stored
 * instances. Transactions give no isolation and writes are also accepted outside them.
 */
public class Realm {

    /** Work run by executeTransaction and executeTransactionAsync. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    /** Runs the transaction at once, on the calling thread. */
    public void executeTransactionAsync(Transaction transaction) {
        transaction.execute(this);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Stores a deep copy of the object and returns that stored copy. A stored object with the
     * same primary key is replaced in place; otherwise the copy is appended.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        E copy = copy(object, new IdentityHashMap<Object, Object>());
        store(copy);
        return copy;
    }

    /** Stores a deep copy of the object, like copyToRealm. */
    public void insertOrUpdate(RealmObject object) {
        copyToRealm(object);
    }

    /** Stores a deep copy of each object, in order. */
    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            copyToRealm(object);
        }
    }

    /** Returns the stored objects of the class, in insertion order, as a new list. */
    static <E extends RealmObject> List<E> stored(Class<E> clazz) {
        List<E> result = new ArrayList<>();
        synchronized (STORE) {
            List<RealmObject> objects = STORE.get(clazz);
            if (objects != null) {
                for (RealmObject object : objects) {
                    result.add(clazz.cast(object));
                }
            }
        }
        return result;
    }

    /** Removes this very instance from the store. Returns false if it is not stored. */
    static boolean remove(RealmObject object) {
        synchronized (STORE) {
            List<RealmObject> objects = STORE.get(object.getClass());
            if (objects != null) {
                for (int i = 0; i < objects.size(); i++) {
                    if (objects.get(i) == object) {
                        objects.remove(i);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** Returns the accessible field of that name, declared in the class or a superclass. */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void store(RealmObject object) {
        Field key = primaryKey(object.getClass());
        synchronized (STORE) {
            List<RealmObject> objects = STORE.get(object.getClass());
            if (objects == null) {
                objects = new ArrayList<>();
                STORE.put(object.getClass(), objects);
            }
            if (key != null) {
                Object value = get(key, object);
                for (int i = 0; i < objects.size(); i++) {
                    if (Objects.equals(get(key, objects.get(i)), value)) {
                        objects.set(i, object);
                        return;
                    }
                }
            }
            objects.add(object);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : instanceFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** Returns the accessible non-static fields of the class and its superclasses. */
    private static List<Field> instanceFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * Copies every instance field through the no-argument constructor. copies maps each object
     * already copied to its copy, so shared and cyclic references stay shared and cyclic.
     */
    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object, Map<Object, Object> copies) {
        Object done = copies.get(object);
        if (done != null) {
            return (E) done;
        }
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            copies.put(object, copy);
            for (Field field : instanceFields(object.getClass())) {
                field.set(copy, copyValue(field.get(object), copies));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName(), e);
        }
    }

    /** RealmObjects and RealmLists are copied; any other value is shared. */
    private static Object copyValue(Object value, Map<Object, Object> copies) {
        if (value instanceof RealmObject) {
            return copy((RealmObject) value, copies);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copyValue(element, copies));
            }
            return list;
        }
        return value;
    }
}
