/* Stand-in for Realm Java (see README): one stored object, read and written by field name. */
package io.realm;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Date;

/**
 * Each object is a Gson row with Dates kept as epoch milliseconds. Unlike Realm, which throws for
 * a field outside the schema, an absent field reads as null here and set adds any field.
 */
public class DynamicRealmObject {
    private final String className;
    private final JsonObject row;

    DynamicRealmObject(String className, JsonObject row) {
        this.className = className;
        this.row = row;
    }

    public String getType() {
        return className;
    }

    private JsonElement value(String field) {
        JsonElement v = row.get(field);
        return v == null ? JsonNull.INSTANCE : v;
    }

    public String getString(String field) {
        return value(field).isJsonNull() ? null : value(field).getAsString();
    }

    public int getInt(String field) {
        return value(field).getAsInt();
    }

    public long getLong(String field) {
        return value(field).getAsLong();
    }

    public boolean getBoolean(String field) {
        return value(field).getAsBoolean();
    }

    public Date getDate(String field) {
        return value(field).isJsonNull() ? null : new Date(value(field).getAsLong());
    }

    public void set(String field, Object value) {
        if (value == null) row.add(field, JsonNull.INSTANCE);
        else if (value instanceof Boolean) row.add(field, new JsonPrimitive((Boolean) value));
        else if (value instanceof Number) row.add(field, new JsonPrimitive((Number) value));
        else if (value instanceof Date) row.add(field, new JsonPrimitive(((Date) value).getTime()));
        else row.add(field, new JsonPrimitive(value.toString()));
    }
}
