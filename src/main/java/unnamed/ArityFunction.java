package unnamed;

public interface ArityFunction extends FunctionBase {
    /// Returns the arity of the function.
    int getArity();
}
