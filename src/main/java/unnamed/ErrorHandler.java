package unnamed;

/**
 * Marks a type that carries an error code (ExceptionThrower).
 */
public interface ErrorHandler {
}
