/*
 * JSON type adapter with four behaviours, and each constructor fixes the mode: 0 reads and writes
 * arrays of a component class, 1 handles collections made by a constructor, 2 wraps a delegate
 * adapter with a type check, and 3 maps enum constants by name. The two object fields mean
 * different things in each mode, so read and write cast them by mode. Modes 0, 1 and 3 read a null
 * token, where peek returns 9, as null; mode 2 leaves reading it to the delegate.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class MultiModeTypeAdapter extends ServiceResult {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory(0);
    public final int mode;
    /**
     * Holds the element adapter in modes 0 and 1, the hierarchy factory in mode 2, and the
     * enum-to-name map in mode 3.
     */
    public final Object elementAdapter;
    /**
     * Holds the component class in mode 0, the collection constructor in mode 1, the expected
     * class in mode 2, and the name-to-enum map in mode 3.
     */
    public final Object valueMap;

    public MultiModeTypeAdapter(RequestContext requestContext, ServiceResult serviceResult, Class cls) {
        this.mode = 0;
        this.elementAdapter = new RuntimeTypeAdapter(requestContext, serviceResult, cls);
        this.valueMap = cls;
    }

    public MultiModeTypeAdapter(RequestContext requestContext, Type type, ServiceResult serviceResult, ObjectConstructor constructor) {
        this.mode = 1;
        this.elementAdapter = new RuntimeTypeAdapter(requestContext, serviceResult, type);
        this.valueMap = constructor;
    }

    public MultiModeTypeAdapter(TypeHierarchyFactory factory, Class cls) {
        this.mode = 2;
        this.elementAdapter = factory;
        this.valueMap = cls;
    }

    public MultiModeTypeAdapter(Class cls) {
        this.mode = 3;
        this.valueMap = new HashMap();
        this.elementAdapter = new HashMap();
        try {
            // cls must be an enum class, since getEnumConstants returns null for any other class.
            Enum[] enumArr = (Enum[]) cls.getEnumConstants();
            for (Enum constant : enumArr) {
                String name = constant.name();
                // The serialized name is the JsonName value when present, else the constant's Java
                // name; alternate names are added only to the reading map, so writing always emits
                // the primary name.
                JsonName annotation = (JsonName) cls.getField(name).getAnnotation(JsonName.class);
                if (annotation != null) {
                    name = annotation.value();
                    for (String str : annotation.alternate()) {
                        ((HashMap) this.valueMap).put(str, constant);
                    }
                }
                ((HashMap) this.valueMap).put(name, constant);
                ((HashMap) this.elementAdapter).put(constant, name);
            }
        } catch (NoSuchFieldException e) {
            DispatchAdapter.throwAssertion(e);
            throw null;
        }
    }

    @Override
    public final Object read(JsonReader2 jsonReader2) {
        switch (this.mode) {
            case 0:
                {
                    Object result = null;
                    if (jsonReader2.peek() == 9) {
                        jsonReader2.nextNull();
                    } else {
                        ArrayList list = new ArrayList();
                        jsonReader2.beginArray();
                        while (jsonReader2.hasNext()) {
                            // Elements are buffered in a list because the array length is known
                            // only after endArray.
                            list.add(((RuntimeTypeAdapter) this.elementAdapter).delegate.read(jsonReader2));
                        }
                        jsonReader2.endArray();
                        int size = list.size();
                        Object obj = this.valueMap;
                        // Array.newInstance with the component class gives a typed array; for
                        // String.class and three read values this fills a String[3].
                        result = Array.newInstance((Class) obj, size);
                        for (int i = 0; i < size; i++) {
                            Array.set(result, i, list.get(i));
                        }
                    }
                    return result;
                }
            case 1:
                {
                    Object obj2 = null;
                    if (jsonReader2.peek() == 9) {
                        jsonReader2.nextNull();
                    } else {
                        // Each non-null read gets a fresh collection from the constructor.
                        Collection collection = (Collection) ((ObjectConstructor) this.valueMap).construct();
                        jsonReader2.beginArray();
                        while (jsonReader2.hasNext()) {
                            collection.add(((RuntimeTypeAdapter) this.elementAdapter).delegate.read(jsonReader2));
                        }
                        jsonReader2.endArray();
                        obj2 = collection;
                    }
                    return obj2;
                }
            case 2:
                {
                    Object obj3 = this.valueMap;
                    Object x = ((ServiceResult) ((TypeHierarchyFactory) this.elementAdapter).adapter).read(jsonReader2);
                    // Null passes through; any other value that is not an instance of the expected
                    // class raises JsonDataException naming both classes.
                    if (x == null || ((Class) obj3).isInstance(x)) {
                        return x;
                    }
                    throw new JsonDataException("Expected a " + ((Class) obj3).getName() + " but was " + x.getClass().getName());
                }
            default:
                if (jsonReader2.peek() == 9) {
                    jsonReader2.nextNull();
                    return null;
                }
                // An unknown name reads as null, because HashMap.get returns null for a missing
                // key.
                return (Enum) ((HashMap) this.valueMap).get(jsonReader2.nextString());
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) {
        String obj2;
        switch (this.mode) {
            case 0:
                if (obj == null) {
                    jsonWriter.nullValue();
                    return;
                }
                jsonWriter.beginArray();
                // Array.getLength and Array.get also work on primitive arrays, boxing each element
                // before it reaches the element adapter.
                int length = Array.getLength(obj);
                for (int i = 0; i < length; i++) {
                    Object obj3 = Array.get(obj, i);
                    ((RuntimeTypeAdapter) this.elementAdapter).write(jsonWriter, obj3);
                }
                jsonWriter.endArray();
                return;
            case 1:
                Collection collection = (Collection) obj;
                if (collection == null) {
                    jsonWriter.nullValue();
                    return;
                }
                jsonWriter.beginArray();
                for (Object next : collection) {
                    ((RuntimeTypeAdapter) this.elementAdapter).write(jsonWriter, next);
                }
                jsonWriter.endArray();
                return;
            case 2:
                ((ServiceResult) ((TypeHierarchyFactory) this.elementAdapter).adapter).write(jsonWriter, obj);
                return;
            default:
                Enum obj4 = (Enum) obj;
                if (obj4 == null) {
                    obj2 = null;
                } else {
                    obj2 = (String) ((HashMap) this.elementAdapter).get(obj4);
                }
                jsonWriter.value(obj2);
                return;
        }
    }
}
