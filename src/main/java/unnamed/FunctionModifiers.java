/*
 * Adds modifier queries to a callable reference and re-declares isSuspend from its parents.
 */
package unnamed;

public interface FunctionModifiers extends CallableRef, FunctionBase
{
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
