/*
 * Declares the callbacks a gesture state consumer receives: events to handle or process, plus
 * reset and cancel.
 */
package unnamed;

public interface StateListener {
    void handleResult(GestureEvent event);

    void reset();

    void cancel();

    void process(GestureEvent event);
}
