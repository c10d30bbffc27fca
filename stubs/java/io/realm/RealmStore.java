/*
 * Stand-in for Realm Java's storage (see README): one store per configuration file, shared by all
 * Realm instances of the process. Objects are kept as model instances and written to the file as
 * JSON ({"version", "schema", "objects"}) after each commit; classes not yet used stay raw JSON.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> OPEN = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final RealmConfiguration config;
    private final ReentrantLock writeLock = new ReentrantLock();
    private long version;
    private JsonObject schema = new JsonObject();
    final Map<String, JsonArray> raw = new LinkedHashMap<>();
    private final Map<String, List<RealmObject>> tables = new LinkedHashMap<>();
    private final Map<String, Class<?>> classes = new HashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile long changes;
    private Map<String, List<RealmObject>> beforeTables;
    private IdentityHashMap<RealmObject, JsonObject> before;

    private RealmStore(RealmConfiguration config) {
        this.config = config;
    }

    static synchronized RealmStore open(RealmConfiguration config) {
        String path = config.getPath();
        RealmStore store = OPEN.get(path);
        if (store == null) {
            store = new RealmStore(config);
            store.load();
            OPEN.put(path, store);
        } else if (store.version != config.schemaVersion) {
            throw new IllegalArgumentException("Configurations cannot be different if used to open the same file: schema version "
                    + store.version + " vs " + config.schemaVersion);
        }
        return store;
    }

    long changes() {
        return changes;
    }

    // ------------------------------------------------------------------------------ file and schema

    private void load() {
        File file = config.file;
        if (file.exists()) {
            try {
                JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                version = root.get("version").getAsLong();
                schema = root.getAsJsonObject("schema");
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("objects").entrySet()) raw.put(e.getKey(), e.getValue().getAsJsonArray());
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Unreadable Realm file " + file, e);
            }
            if (version > config.schemaVersion) {
                throw new IllegalArgumentException("Provided schema version " + config.schemaVersion + " is less than last set version " + version + ".");
            }
            // Migration is decided by the version alone: model classes that differ from the stored
            // schema at the same version go unnoticed, since table() rewrites a class's schema
            // from its model on first use, unlike Realm, which throws
            // RealmMigrationNeededException.
            if (version < config.schemaVersion) {
                if (config.migration != null) {
                    config.migration.migrate(new DynamicRealm(this), version, config.schemaVersion);
                } else if (config.deleteIfMigrationNeeded) {
                    raw.clear();
                    schema = new JsonObject();
                } else {
                    throw new RealmMigrationNeededException(file.getPath(), "Migration is required due to a schema version change.");
                }
            }
        }
        version = config.schemaVersion;
        save();
    }

    JsonObject schema() {
        return schema;
    }

    private void save() {
        JsonObject objects = new JsonObject();
        for (Map.Entry<String, JsonArray> e : raw.entrySet()) objects.add(e.getKey(), e.getValue());
        for (Map.Entry<String, List<RealmObject>> e : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject o : e.getValue()) rows.add(toJson(o));
            objects.add(e.getKey(), rows);
        }
        JsonObject root = new JsonObject();
        root.addProperty("version", version);
        root.add("schema", schema);
        root.add("objects", objects);
        try {
            File file = config.file;
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String typeName(Type type) {
        Class<?> raw = rawClass(type);
        if (List.class.isAssignableFrom(raw)) return "list:" + rawClass(elementType(type)).getSimpleName();
        if (RealmModel.class.isAssignableFrom(raw)) return "object:" + raw.getSimpleName();
        return raw.getSimpleName();
    }

    // ------------------------------------------------------------------------------ reflection

    static synchronized List<Field> fields(Class<?> c) {
        return FIELDS.computeIfAbsent(c, k -> {
            List<Field> list = new ArrayList<>();
            for (Class<?> k2 = k; k2 != null && k2 != RealmObject.class && k2 != Object.class; k2 = k2.getSuperclass()) {
                for (Field f : k2.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Fields marked @Ignore are kept and stored, unlike Realm, which leaves them
                    // out of the schema as it does static and transient ones.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            return list;
        });
    }

    static Field field(Class<?> c, String name) {
        for (Field f : fields(c)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + c.getSimpleName());
    }

    static Field primaryKey(Class<?> c) {
        for (Field f : fields(c)) if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) return f;
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            if (v == null && f.getType().isPrimitive()) return;
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> rawClass(Type t) {
        return t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : (Class<?>) t;
    }

    private static Type elementType(Type t) {
        return t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : Object.class;
    }

    @SuppressWarnings("unchecked")
    <E> E instantiate(Class<E> c) {
        try {
            Constructor<E> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A model needs a no-argument constructor: " + c, e);
        }
    }

    // ------------------------------------------------------------------------------ tables

    synchronized List<RealmObject> table(Class<?> c) {
        String name = c.getSimpleName();
        List<RealmObject> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(name, table);
            classes.put(name, c);
            JsonObject fieldTypes = new JsonObject();
            for (Field f : fields(c)) fieldTypes.addProperty(f.getName(), typeName(f.getGenericType()));
            schema.add(name, fieldTypes);
            JsonArray rows = raw.remove(name);
            if (rows != null) {
                List<Object[]> pending = new ArrayList<>();
                for (JsonElement row : rows) {
                    RealmObject o = (RealmObject) instantiate(c);
                    o.store = this;
                    table.add(o);
                    pending.add(new Object[]{o, row});
                }
                for (Object[] p : pending) fill((RealmObject) p[0], ((JsonElement) p[1]).getAsJsonObject());
            }
        }
        return table;
    }

    private synchronized RealmObject byPrimaryKey(Class<?> c, Object key) {
        Field pk = primaryKey(c);
        if (pk == null) return null;
        for (RealmObject o : table(c)) if (RealmQuery.same(get(pk, o), key)) return o;
        return null;
    }

    @SuppressWarnings("unchecked")
    synchronized <E> E manage(E object, boolean update, IdentityHashMap<Object, Object> seen) {
        if (object == null) return null;
        RealmObject o = (RealmObject) object;
        if (o.store == this && !o.deleted) return object;
        Object done = seen.get(object);
        if (done != null) return (E) done;
        Class<?> c = object.getClass();
        Field pk = primaryKey(c);
        // A class without a primary key gets a new object even when update is true, unlike Realm's
        // copyToRealmOrUpdate, which throws IllegalArgumentException for such a class.
        RealmObject target = pk != null ? byPrimaryKey(c, get(pk, object)) : null;
        if (target != null && !update) {
            throw new IllegalArgumentException("Primary key value already exists: " + get(pk, object) + " in " + c.getSimpleName());
        }
        boolean fresh = target == null;
        if (fresh) target = (RealmObject) instantiate(c);
        seen.put(object, target);
        for (Field f : fields(c)) set(f, target, managedValue(get(f, object), seen));
        if (fresh) {
            target.store = this;
            table(c).add(target);
        }
        return (E) target;
    }

    private Object managedValue(Object v, IdentityHashMap<Object, Object> seen) {
        if (v instanceof RealmObject) return manage(v, true, seen);
        if (v instanceof List) {
            RealmList<Object> list = new RealmList<>();
            for (Object e : (List<?>) v) list.add(managedValue(e, seen));
            return list;
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    <E> E copyOut(E object, IdentityHashMap<Object, Object> seen) {
        if (!(object instanceof RealmObject)) {
            if (object instanceof List) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : (List<?>) object) list.add(copyOut(e, seen));
                return (E) list;
            }
            return object;
        }
        Object done = seen.get(object);
        if (done != null) return (E) done;
        Object copy = instantiate(object.getClass());
        seen.put(object, copy);
        for (Field f : fields(object.getClass())) set(f, copy, copyOut(get(f, object), seen));
        return (E) copy;
    }

    /**
     * Other objects' links and lists keep pointing at the removed object and its fields stay
     * readable, unlike Realm, which clears links to a deleted object and throws when it is read.
     */
    synchronized void remove(RealmObject o) {
        table(o.getClass()).remove(o);
        o.deleted = true;
    }

    // ------------------------------------------------------------------------------ JSON

    JsonObject toJson(RealmObject o) {
        JsonObject json = new JsonObject();
        for (Field f : fields(o.getClass())) json.add(f.getName(), valueToJson(get(f, o)));
        return json;
    }

    private JsonElement valueToJson(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Date) return new JsonPrimitive(((Date) v).getTime());
        if (v instanceof List) {
            JsonArray array = new JsonArray();
            for (Object e : (List<?>) v) array.add(valueToJson(e));
            return array;
        }
        if (v instanceof RealmObject) {
            Field pk = primaryKey(v.getClass());
            if (pk != null) {
                JsonObject ref = new JsonObject();
                ref.add("$ref", valueToJson(get(pk, v)));
                return ref;
            }
            return toJson((RealmObject) v);
        }
        return new JsonPrimitive(v.toString());
    }

    private void fill(RealmObject o, JsonObject json) {
        for (Field f : fields(o.getClass())) {
            if (json.has(f.getName())) set(f, o, valueFromJson(json.get(f.getName()), f.getGenericType()));
        }
    }

    private Object valueFromJson(JsonElement e, Type type) {
        if (e == null || e.isJsonNull()) return null;
        Class<?> c = rawClass(type);
        if (List.class.isAssignableFrom(c)) {
            RealmList<Object> list = new RealmList<>();
            for (JsonElement x : e.getAsJsonArray()) list.add(valueFromJson(x, elementType(type)));
            return list;
        }
        if (RealmObject.class.isAssignableFrom(c)) {
            JsonObject json = e.getAsJsonObject();
            if (json.has("$ref")) {
                Field pk = primaryKey(c);
                return byPrimaryKey(c, valueFromJson(json.get("$ref"), pk.getGenericType()));
            }
            RealmObject inline = (RealmObject) instantiate(c);
            inline.store = this;
            fill(inline, json);
            return inline;
        }
        if (c == String.class) return e.getAsString();
        if (c == int.class || c == Integer.class) return e.getAsInt();
        if (c == long.class || c == Long.class) return e.getAsLong();
        if (c == float.class || c == Float.class) return e.getAsFloat();
        if (c == double.class || c == Double.class) return e.getAsDouble();
        if (c == boolean.class || c == Boolean.class) return e.getAsBoolean();
        if (c == Date.class) return new Date(e.getAsLong());
        if (c == short.class || c == Short.class) return e.getAsShort();
        // Field types not listed above, such as byte[], read back as null, and valueToJson stores
        // them as their toString text, whereas Realm keeps byte[] fields.
        return null;
    }

    // ------------------------------------------------------------------------------ transactions

    void begin() {
        if (writeLock.isHeldByCurrentThread()) throw new IllegalStateException("The Realm is already in a write transaction");
        writeLock.lock();
        synchronized (this) {
            beforeTables = new LinkedHashMap<>();
            before = new IdentityHashMap<>();
            for (Map.Entry<String, List<RealmObject>> e : tables.entrySet()) {
                beforeTables.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (RealmObject o : e.getValue()) before.put(o, toJson(o));
            }
        }
    }

    boolean inTransactionOnThisThread() {
        return writeLock.isHeldByCurrentThread();
    }

    void requireTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void commit() {
        requireTransaction();
        try {
            synchronized (this) {
                changes++;
                save();
                beforeTables = null;
                before = null;
            }
        } finally {
            writeLock.unlock();
        }
        notifyListeners();
    }

    /** Puts every object back as it was when the transaction began. */
    void cancel() {
        requireTransaction();
        try {
            synchronized (this) {
                for (Map.Entry<RealmObject, JsonObject> e : before.entrySet()) {
                    e.getKey().deleted = false;
                    fill(e.getKey(), e.getValue());
                }
                for (Map.Entry<String, List<RealmObject>> e : tables.entrySet()) {
                    List<RealmObject> was = beforeTables.getOrDefault(e.getKey(), new ArrayList<>());
                    for (RealmObject o : e.getValue()) if (!was.contains(o)) o.deleted = true;
                    e.getValue().clear();
                    e.getValue().addAll(was);
                }
                changes++;
                beforeTables = null;
                before = null;
            }
        } finally {
            writeLock.unlock();
        }
    }

    // ------------------------------------------------------------------------------ listeners

    private static final class Listener {
        final RealmStore store;
        final Object target;
        final Object callback;
        final Handler handler;
        String last;
        JsonObject lastObject;

        Listener(RealmStore store, Object target, Object callback) {
            this.store = store;
            this.target = target;
            this.callback = callback;
            Looper looper = Looper.myLooper();
            if (looper == null) throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
            this.handler = new Handler(looper);
        }
    }

    /**
     * No null check is made on callback here or in the two methods below, unlike Realm, which
     * throws IllegalArgumentException for a null listener.
     */
    static void addObjectListener(RealmObject object, Object callback) {
        RealmStore store = object.store != null ? object.store : object.asyncQuery != null ? object.asyncQuery.store : null;
        if (store == null) throw new IllegalArgumentException("Only valid managed objects can be observed.");
        Listener l = new Listener(store, object, callback);
        if (object.asyncPending || object.asyncQuery != null) {
            object.asyncPending = false;
            l.last = null;
            store.listeners.add(l);
            l.handler.post(() -> store.evaluate(l));
        } else {
            l.lastObject = store.toJson(object);
            l.last = l.lastObject.toString();
            store.listeners.add(l);
        }
    }

    static void addResultsListener(RealmResults<?> results, Object callback) {
        Listener l = new Listener(results.query.store, results, callback);
        l.last = results.query.store.snapshot(results);
        results.query.store.listeners.add(l);
    }

    static void addRealmListener(Realm realm, Object callback) {
        Listener l = new Listener(realm.store, realm, callback);
        realm.store.listeners.add(l);
    }

    static void removeListener(Object target, Object callback) {
        RealmStore store = target instanceof RealmObject ? ((RealmObject) target).store
                : target instanceof RealmResults ? ((RealmResults<?>) target).query.store : ((Realm) target).store;
        if (store == null) return;
        // A null callback removes every listener of the target, so
        // RealmObject.removeChangeListener(null) clears them all where Realm would throw
        // IllegalArgumentException.
        store.listeners.removeIf(l -> l.target == target && (callback == null || l.callback == callback));
    }

    private String snapshot(RealmResults<?> results) {
        JsonArray array = new JsonArray();
        for (Object o : results.query.evaluate()) array.add(toJson((RealmObject) o));
        return array.toString();
    }

    private void notifyListeners() {
        for (Listener l : listeners) l.handler.post(() -> evaluate(l));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void evaluate(Listener l) {
        if (!listeners.contains(l)) return;
        if (l.target instanceof Realm) {
            ((RealmChangeListener) l.callback).onChange(l.target);
            return;
        }
        if (l.target instanceof RealmResults) {
            String now = snapshot((RealmResults<?>) l.target);
            if (!now.equals(l.last)) {
                l.last = now;
                ((RealmChangeListener) l.callback).onChange(l.target);
            }
            return;
        }
        RealmObject target = (RealmObject) l.target;
        RealmObject current = target.asyncQuery != null ? (RealmObject) target.asyncQuery.findFirst() : target.isValid() ? target : null;
        JsonObject json = current != null ? toJson(current) : null;
        String now = json != null ? json.toString() : "deleted";
        if (now.equals(l.last) || (current == null && l.last == null)) return;
        Set<String> changed = new HashSet<>();
        if (json != null) {
            for (String key : json.keySet()) {
                if (l.lastObject == null || !Objects.equals(json.get(key), l.lastObject.get(key))) changed.add(key);
            }
        }
        l.last = now;
        l.lastObject = json;
        RealmObject delivered = current != null ? current : target;
        if (l.callback instanceof RealmObjectChangeListener) {
            ((RealmObjectChangeListener) l.callback).onChange(delivered, new ObjectChangeSet(current == null, changed));
        } else {
            ((RealmChangeListener) l.callback).onChange(delivered);
        }
    }
}
