/*
 * Builds a fixed set of shared adapter and factory objects once, when the class initializes, and
 * exposes them as static finals. Each factory ties one Java type to an IdTypeAdapter whose integer
 * id selects its behavior; ClassTypeFactory matches a single class, while PrimitiveTypeFactory
 * registers a primitive type and its boxed class with one adapter. Several adapters are first
 * wrapped in NullSafeAdapter. The class is abstract and has no instance members, so it is used
 * only through these fields.
 */
package unnamed;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Currency;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

public abstract class TypeAdapters {
    /**
     * Initialized in its declaration, which runs before the static block below; as with every
     * NullSafeAdapter in this class, its second argument is 2.
     */
    public static final ClassTypeFactory ATOMIC_INTEGER_ARRAY_ADAPTER = new ClassTypeFactory(AtomicIntegerArray.class, new NullSafeAdapter(new IdTypeAdapter(2), 2), 0);
    public static final ClassTypeFactory ATOMIC_INTEGER_ADAPTER;
    public static final ClassTypeFactory ATOMIC_BOOLEAN_ADAPTER;

    public static final IdTypeAdapter BOOLEAN_FACTORY;
    public static final ClassTypeFactory BIT_SET_ADAPTER;
    public static final PrimitiveTypeFactory BOOLEAN_ADAPTER;
    public static final PrimitiveTypeFactory BYTE_ADAPTER;
    public static final PrimitiveTypeFactory SHORT_ADAPTER;
    public static final ClassTypeFactory STRING_ADAPTER;
    public static final IdTypeAdapter NUMBER_FACTORY;
    public static final ClassTypeFactory NUMBER_ADAPTER;
    public static final PrimitiveTypeFactory CHARACTER_ADAPTER;
    public static final IdTypeAdapter STRING_BUILDER_FACTORY;
    public static final ClassTypeFactory STRING_BUFFER_ADAPTER;
    public static final IdTypeAdapter STRING_FACTORY_2;
    public static final ClassTypeFactory STRING_BUILDER_ADAPTER;
    public static final ClassTypeFactory URL_ADAPTER;
    public static final ClassTypeFactory URI_ADAPTER;
    public static final ClassTypeFactory INET_ADDRESS_ADAPTER;
    public static final ClassTypeFactory UUID_ADAPTER;
    public static final ClassTypeFactory CURRENCY_ADAPTER;
    public static final l9 LAZY_TYPE_ADAPTER_FACTORY;
    public static final EnumFactory ENUM_FACTORY;
    public static final ClassTypeFactory LOCALE_ADAPTER;
    public static final ClassTypeFactory JSON_ELEMENT_ADAPTER;
    public static final l9 SECONDARY_TYPE_ADAPTER_FACTORY;
    public static final PrimitiveTypeFactory INTEGER_ADAPTER;
    public static final ClassTypeFactory CLASS_ADAPTER;
    static {
        Class<AtomicInteger> atomicIntegerClass = AtomicInteger.class;
        IdTypeAdapter atomicIntegerAdapt = new IdTypeAdapter(28);
        // AtomicInteger, AtomicBoolean, BitSet, Class and Currency adapters are wrapped in
        // NullSafeAdapter before registration, while those for String, Number, URL, URI, UUID and
        // Locale are registered bare.
        NullSafeAdapter atomicIntegerNull = new NullSafeAdapter(atomicIntegerAdapt, 2);
        ATOMIC_INTEGER_ADAPTER = new ClassTypeFactory(atomicIntegerClass, atomicIntegerNull, 0);

        Class<AtomicBoolean> atomicBooleanClass = AtomicBoolean.class;
        IdTypeAdapter atomicBooleanAdapt = new IdTypeAdapter(29);
        NullSafeAdapter atomicBooleanNull = new NullSafeAdapter(atomicBooleanAdapt, 2);
        ATOMIC_BOOLEAN_ADAPTER = new ClassTypeFactory(atomicBooleanClass, atomicBooleanNull, 0);

        IdTypeAdapter booleanAdapt = new IdTypeAdapter(23);
        // BOOLEAN_FACTORY gets its own adapter, id 24, separate from the id 23 adapter registered
        // for boolean and Boolean; it is exposed but not tied to any class here.
        BOOLEAN_FACTORY = new IdTypeAdapter(24);
        // PrimitiveTypeFactory receives both Boolean.TYPE and Boolean.class, so one adapter serves
        // the primitive and boxed forms; byte, short, int and char follow the same pattern.
        BOOLEAN_ADAPTER = new PrimitiveTypeFactory(Boolean.TYPE, Boolean.class, booleanAdapt);

        Class<BitSet> bitSetClass = BitSet.class;
        IdTypeAdapter bitSetAdapt = new IdTypeAdapter(22);
        NullSafeAdapter bitSetNull = new NullSafeAdapter(bitSetAdapt, 2);
        BIT_SET_ADAPTER = new ClassTypeFactory(bitSetClass, bitSetNull, 0);

        IdTypeAdapter byteAdapt = new IdTypeAdapter(25);
        BYTE_ADAPTER = new PrimitiveTypeFactory(Byte.TYPE, Byte.class, byteAdapt);

        IdTypeAdapter shortAdapt = new IdTypeAdapter(26);
        SHORT_ADAPTER = new PrimitiveTypeFactory(Short.TYPE, Short.class, shortAdapt);

        IdTypeAdapter integerAdapt = new IdTypeAdapter(27);
        INTEGER_ADAPTER = new PrimitiveTypeFactory(Integer.TYPE, Integer.class, integerAdapt);

        Class<Class> classClass = Class.class;
        IdTypeAdapter classAdapt = new IdTypeAdapter(12);
        NullSafeAdapter classNull = new NullSafeAdapter(classAdapt, 2);
        CLASS_ADAPTER = new ClassTypeFactory(classClass, classNull, 0);

        // NUMBER_FACTORY, id 3, is a bare adapter with no class binding, while Number itself is
        // bound to the id 6 adapter.
        NUMBER_FACTORY = new IdTypeAdapter(3);

        Class<Number> numberClass = Number.class;
        IdTypeAdapter numberAdapt = new IdTypeAdapter(6);
        NUMBER_ADAPTER = new ClassTypeFactory(numberClass, numberAdapt, 0);

        IdTypeAdapter characterAdapt = new IdTypeAdapter(7);
        CHARACTER_ADAPTER = new PrimitiveTypeFactory(Character.TYPE, Character.class, characterAdapt);

        IdTypeAdapter stringAdapt = new IdTypeAdapter(8);
        // Ids 9 and 10 create separate adapters exposed as fields; only the id 8 adapter is bound
        // to String.
        STRING_FACTORY_2 = new IdTypeAdapter(9);
        STRING_BUILDER_FACTORY = new IdTypeAdapter(10);
        STRING_ADAPTER = new ClassTypeFactory(String.class, stringAdapt, 0);

        Class<StringBuilder> stringBuilderClass = StringBuilder.class;
        IdTypeAdapter stringBuilderAdapt = new IdTypeAdapter(11);
        STRING_BUILDER_ADAPTER = new ClassTypeFactory(stringBuilderClass, stringBuilderAdapt, 0);

        Class<StringBuffer> stringBufferClass = StringBuffer.class;
        IdTypeAdapter stringBufferAdapt = new IdTypeAdapter(13);
        STRING_BUFFER_ADAPTER = new ClassTypeFactory(stringBufferClass, stringBufferAdapt, 0);

        Class<URL> urlClass = URL.class;
        IdTypeAdapter urlAdapt = new IdTypeAdapter(14);
        URL_ADAPTER = new ClassTypeFactory(urlClass, urlAdapt, 0);

        Class<URI> uriClass = URI.class;
        IdTypeAdapter uriAdapt = new IdTypeAdapter(15);
        URI_ADAPTER = new ClassTypeFactory(uriClass, uriAdapt, 0);

        Class<InetAddress> inetAddressClass = InetAddress.class;
        IdTypeAdapter inetAddressAdapt = new IdTypeAdapter(16);
        // InetAddress passes 1 as the last ClassTypeFactory argument, as does the da0 binding
        // below; every other ClassTypeFactory here passes 0.
        INET_ADDRESS_ADAPTER = new ClassTypeFactory(inetAddressClass, inetAddressAdapt, 1);

        Class<UUID> uuidClass = UUID.class;
        IdTypeAdapter uuidAdapt = new IdTypeAdapter(17);
        UUID_ADAPTER = new ClassTypeFactory(uuidClass, uuidAdapt, 0);

        Class<Currency> currencyClass = Currency.class;
        IdTypeAdapter currencyAdapt = new IdTypeAdapter(18);
        NullSafeAdapter currencyNull = new NullSafeAdapter(currencyAdapt, 2);
        CURRENCY_ADAPTER = new ClassTypeFactory(currencyClass, currencyNull, 0);

        // Created with argument 5; the other l9 instance, at the end of the block, takes 6.
        LAZY_TYPE_ADAPTER_FACTORY = new l9(5);

        IdTypeAdapter enumAdapt = new IdTypeAdapter(19);
        // EnumFactory is built from 3 and the id 19 adapter, with no specific class passed.
        ENUM_FACTORY = new EnumFactory(3, enumAdapt);

        Class<Locale> localeClass = Locale.class;
        IdTypeAdapter localeAdapt = new IdTypeAdapter(20);
        LOCALE_ADAPTER = new ClassTypeFactory(localeClass, localeAdapt, 0);

        Class<da0> jsonElementClass = da0.class;
        IdTypeAdapter jsonElementAdapt = new IdTypeAdapter(21);
        JSON_ELEMENT_ADAPTER = new ClassTypeFactory(jsonElementClass, jsonElementAdapt, 1);

        SECONDARY_TYPE_ADAPTER_FACTORY = new l9(6);
    }


}
