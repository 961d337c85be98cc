/*
 * Abstract subclass of CharLogger that declares no members of its own.
 */
package unnamed;

public abstract class AbstractHelper extends CharLogger {}
