/*
 * Reads, writes and compares one accessibility property of a View, chosen by mode. Mode 0 is
 * screen reader focusable, 1 is the pane title, 2 is the state description, and any other value is
 * accessibility heading. The constructor passes 0 to the parent and stores its other four
 * arguments in inherited fields. getTagValue and setTagValue forward to static helpers, and
 * hasValueChanged compares by value type.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

public final class ViewPropertyBinding extends TaggedViewIterator {
    public final int mode;

    public ViewPropertyBinding(final int index, final Class clazz, final int index2, final int expectedModificationCount, final int mode) {
        super(0);
        this.mode = mode;
        this.index = index;
        this.owner = clazz;
        this.expectedModCount = index2;
        this.lastReturned = expectedModificationCount;
    }

    @Override
    public final Object getTagValue(final View view) {
        // Any mode other than 0, 1 or 2 reads accessibility heading.
        switch (this.mode) {
            case 0: {
                return ViewAccessibilityAccess.isScreenReaderFocusable(view);
            }
            case 1: {
                return ViewAccessibilityAccess.getAccessibilityPaneTitle(view);
            }
            case 2: {
                return ViewCompatHelper.getStateDescription(view);
            }
            default: {
                return ViewAccessibilityAccess.isAccessibilityHeading(view);
            }
        }
    }

    @Override
    public final void setTagValue(final Object o, final View view) {
        // The value must match the mode's type, or the cast throws: Boolean for mode 0 and the
        // default, CharSequence for modes 1 and 2.
        switch (this.mode) {
            case 0: {
                ViewAccessibilityAccess.setScreenReaderFocusable(view, (Boolean) o);
                return;
            }
            case 1: {
                ViewAccessibilityAccess.setAccessibilityPaneTitle(view, (CharSequence) o);
                return;
            }
            case 2: {
                ViewCompatHelper.setStateDescription(view, (CharSequence) o);
                return;
            }
            default: {
                ViewAccessibilityAccess.setAccessibilityHeading(view, (Boolean) o);
            }
        }
    }

    // Returns true when the two values differ.
    @Override
    public final boolean hasValueChanged(final Object o, final Object o2) {
        final int mode = this.mode;
        boolean b = false;
        switch (mode) {
            // Mode 0 and any mode above 2 land here, and both null and false count as false. So
            // null against FALSE is no change, while null against TRUE is: b4 false, b5 true, b
            // false, and the method returns true.
            default: {
                final Boolean b2 = (Boolean)o;
                final Boolean b3 = (Boolean)o2;
                boolean b4 = b;
                if (b2 != null) {
                    b4 = b;
                    if (b2) {
                        b4 = true;
                    }
                }
                boolean b5 = b;
                if (b3 != null) {
                    b5 = b;
                    if (b3) {
                        b5 = true;
                    }
                }
                b = (b4 == b5);
                break;
            }
            case 1:
            case 2: {
                // TextUtils.equals counts two nulls as equal but treats null and an empty string
                // as different.
                b = TextUtils.equals((CharSequence)o, (CharSequence)o2);
                break;
            }
        }
        return !b;
    }
}
