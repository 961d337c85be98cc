package unnamed;

/**
 * Declares no members of its own beyond those of FunctionBase.
 */
public interface LambdaMarker extends FunctionBase {
}
