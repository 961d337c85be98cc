/*
 * Serializable four-state phase enum. The companion hands out one lazily built kotlinx serializer
 * whose serial name is the enum's full class name, while createSerializer builds a new serializer
 * on each call.
 */
package com.dorvetor.qyty.data;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.EnumsKt;

import unnamed.ConstructorMarker;
import unnamed.EnumEntryFactory;
import unnamed.EnumEntryList;

@Serializable
public enum PrivateChatPermissionPhase {
    IDLE,
    LOADING,
    READY,
    FAILED;

    private static final EnumEntryList $ENTRIES = EnumEntryFactory.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    /**
     * PUBLICATION mode lets racing threads each build a serializer, but only the first stored
     * result is returned from then on.
     */
    private static final kotlin.Lazy<KSerializer> $cachedSerializer$delegate = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, PrivateChatPermissionPhase::buildSerializer);

    private static final KSerializer buildSerializer() {
        return EnumsKt.createSimpleEnumSerializer("com.dorvetor.qyty.data.PrivateChatPermissionPhase", values());
    }

    public static KSerializer createSerializer() {
        return buildSerializer();
    }

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    public static final class Companion {
        private Companion() {
        }

        private final KSerializer getCachedSerializer() {
            return (KSerializer) PrivateChatPermissionPhase.$cachedSerializer$delegate.getValue();
        }

        public final KSerializer<PrivateChatPermissionPhase> serializer() {
            return getCachedSerializer();
        }

        /**
         * Delegates to the private constructor and ignores the marker argument.
         */
        public Companion(ConstructorMarker marker) {
            this();
        }
    }
}
