/*
 * Declares a keyed context that can be folded, looked up by key, shrunk by removing a key and
 * combined with another context.
 */
package unnamed;

public interface CoroutineContext {

    Object fold(Object obj, Function2 function2);

    CoroutineElement get(CoroutineKey coroutineKey);

    CoroutineContext minusKey(CoroutineKey coroutineKey);

    CoroutineContext plus(CoroutineContext coroutineContext);
}
