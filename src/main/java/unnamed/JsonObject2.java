/*
 * Holds a JSON object as a map of member names to values; values added through put or putString
 * are stored as JsonNullValue.INSTANCE instead of Java null.
 */
package unnamed;

public final class JsonObject2 extends JsonValue {
    public final JsonMemberMap members = new JsonMemberMap();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof JsonObject2) {
            JsonObject2 other =
                    (JsonObject2) obj;
            // Equality and hashCode both go through members, so two JsonObject2 instances with
            // equal members are equal and hash alike.
            return other.members.equals(members);
        }
        return false;
    }

    public final void put(String key, JsonValue obj) {
        if (obj == null) {
            obj = JsonNullValue.INSTANCE;
        }
        members.put(key, obj);
    }

    public final void putString(String key, String str) {
        put(key, str == null ? JsonNullValue.INSTANCE : new JsonPrimitiveValue(str));
    }

    public final JsonValue get(String key) {
        return (JsonValue) members.get(key);
    }

    @Override
    public final int hashCode() {
        return members.hashCode();
    }
}
