/*
 * Converts one object into a JsonNode, given its declared type and a context.
 */
package unnamed;

import java.lang.reflect.Type;

public interface ValueSerializer {
    JsonNode serialize(Object obj, Type type, SerializationContext context);
}
