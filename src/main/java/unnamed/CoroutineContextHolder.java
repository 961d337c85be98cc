/*
 * Serializes a coroutine context as an array of its elements and rebuilds the combined context
 * when the object is read back.
 */
package unnamed;

import java.io.Serializable;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class CoroutineContextHolder implements Serializable {
    private static final long serialVersionUID = 0;
    private final CoroutineContext[] elements;

    public CoroutineContextHolder(CoroutineContext[] elements) {
        this.elements = elements;
    }

    /**
     * Java serialization calls this after reading, so callers receive the folded context rather
     * than this holder. Elements are added left to right with plus, starting from the empty
     * context; an empty array gives EmptyCoroutineContext itself.
     */
    private final Object readResolve() {
        CoroutineContext[] coroutineContextArr = this.elements;
        CoroutineContext coroutineContext = EmptyCoroutineContext.INSTANCE;
        for (CoroutineContext coroutineContext2 : coroutineContextArr) {
            coroutineContext = coroutineContext.plus(coroutineContext2);
        }
        return coroutineContext;
    }
}
