/*
 * Insets implementation that converts each inset type and its values to their platform forms and
 * stores them in the inherited platformBuilder.
 */
package unnamed;

public final class ErrorLogger
extends Api31InsetsImpl {
    public ErrorLogger() {
    }

    public ErrorLogger(WindowInsetsState windowInsetsState) {
        super(windowInsetsState);
    }

    @Override
    public void setInsets(int type, InsetValues insets) {
        InsetsBuilderHelper.setInsets(platformBuilder, InsetTypes.toPlatformType(type), insets.toPlatformInsets());
    }
}
