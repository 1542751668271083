/*
 * Holds a JSON object as a map from member name to element. Equality and hashing are delegated
 * entirely to that map, so two objects with the same members compare equal. Members go in through
 * add and come back out through get or the typed getters, and the typed getters cast without
 * checking.
 */
package json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;
import java.util.Set;

public final class JsonObject extends JsonElement {

    private final LinkedTreeMap<String, JsonElement> members = new LinkedTreeMap<>();

    @Override
    public JsonObject deepCopy() {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : members.entrySet()) {
            result.add(entry.getKey(), entry.getValue().deepCopy());
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return o instanceof JsonObject && ((JsonObject) o).members.equals(members);
    }

    @Override
    public int hashCode() {
        return members.hashCode();
    }

    public void add(String property, JsonElement value) {
        // A null value is stored as the shared JsonNull instance, so a member added as null reads
        // back as JsonNull.
        if (value == null) value = JsonNull.INSTANCE;
        members.put(property, value);
    }

    public Set<Map.Entry<String, JsonElement>> entrySet() {
        return (members.entrySet());
    }
    public JsonElement get(String memberName) {
        return members.get(memberName);
    }
    /**
     * The stored element is cast directly, so a member holding a different element type throws
     * ClassCastException.
     */
    public JsonArray getAsJsonArray(String memberName) {
        return (JsonArray) members.get(memberName);
    }
    public JsonObject getAsJsonObject(String memberName) {
        return (JsonObject) members.get(memberName);
    }

}
