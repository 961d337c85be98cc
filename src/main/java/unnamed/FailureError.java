/*
 * Defines an unchecked Error subclass that carries only a message string.
 */
package unnamed;

public final class FailureError extends Error {

    public FailureError(String errorMessage) {
        super(errorMessage);
    }
}
