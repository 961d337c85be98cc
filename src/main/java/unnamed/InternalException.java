package unnamed;

/**
 * The unchecked error that ExceptionThrower.throwInternalError throws.
 */
public final class InternalException extends RuntimeException {
}
