/*
 * Pairs an integer type code with a one-argument callback, both fixed at construction.
 */
package unnamed;

public final class LambdaHolder {
    public final Function1 callback;
    public final int type;

    public LambdaHolder(int i, Function1 function1) {
        this.type = i;
        this.callback = function1;
    }
}
