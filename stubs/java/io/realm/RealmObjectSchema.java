/* Stand-in for Realm Java (see README): one stored class, its fields changed by a migration. */
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final RealmSchema schema;
    private final String className;

    RealmObjectSchema(RealmSchema schema, String className) {
        this.schema = schema;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    private JsonObject fields() {
        return schema.store.schema().getAsJsonObject(className);
    }

    private JsonArray rows() {
        return schema.store.raw.computeIfAbsent(className, k -> new JsonArray());
    }

    public boolean hasField(String name) {
        return fields().has(name);
    }

    private RealmObjectSchema add(String name, String type, JsonElement initial) {
        if (hasField(name)) throw new IllegalArgumentException("Field already exists in '" + className + "': " + name);
        fields().addProperty(name, type);
        for (JsonElement row : rows()) row.getAsJsonObject().add(name, initial.deepCopy());
        return this;
    }

    /**
     * The attributes are ignored, so PRIMARY_KEY, INDEXED or REQUIRED leave no mark on the stored
     * field, unlike Realm, which applies them.
     */
    public RealmObjectSchema addField(String name, Class<?> type, FieldAttribute... attributes) {
        JsonElement initial = JsonNull.INSTANCE;
        if (type == boolean.class) initial = new JsonPrimitive(false);
        else if (type.isPrimitive()) initial = new JsonPrimitive(0);
        return add(name, type.getSimpleName(), initial);
    }

    public RealmObjectSchema addRealmListField(String name, Class<?> type) {
        return add(name, "list:" + type.getSimpleName(), new JsonArray());
    }

    public RealmObjectSchema addRealmListField(String name, RealmObjectSchema type) {
        return add(name, "list:" + type.getClassName(), new JsonArray());
    }

    public RealmObjectSchema addRealmObjectField(String name, RealmObjectSchema type) {
        return add(name, "object:" + type.getClassName(), JsonNull.INSTANCE);
    }

    public RealmObjectSchema removeField(String name) {
        if (!hasField(name)) throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + name);
        fields().remove(name);
        for (JsonElement row : rows()) row.getAsJsonObject().remove(name);
        return this;
    }

    /**
     * Neither the existence of from nor the freedom of to is checked, unlike Realm, which throws
     * IllegalArgumentException; a missing from adds to with a JSON null type and null values.
     */
    public RealmObjectSchema renameField(String from, String to) {
        JsonElement type = fields().remove(from);
        fields().add(to, type);
        for (JsonElement row : rows()) {
            JsonObject o = row.getAsJsonObject();
            o.add(to, o.remove(from));
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (JsonElement row : rows()) function.apply(new DynamicRealmObject(className, row.getAsJsonObject()));
        return this;
    }
}
