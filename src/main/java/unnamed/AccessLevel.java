/*
 * Four fixed access levels, declared in order from PUBLIC to PRIVATE.
 */
package unnamed;

public enum AccessLevel {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    AccessLevel() {}
}
