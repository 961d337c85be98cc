/*
 * Serves three unrelated uses, and the same four fields mean different things in each. In the
 * first, a typed value is written as a view tag and an accessibility change is announced. In the
 * second, a HashedCollection is iterated, with removal and concurrent-modification checks. In the
 * third, shorts are read from a ByteBuffer window. Subclasses supply how a tag value is read,
 * compared and written.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class TaggedViewIterator {
    // Shared state whose meaning depends on the subclass: iterator position, view tag key or buffer offsets.
    public int index;
    public int lastReturned;
    public int expectedModCount;
    public Object owner;

    public abstract Object getTagValue(View view);

    public abstract boolean isValueEqual(Object obj, Object obj2);

    public abstract void setTagValue(Object obj, View view);

    /**
     * Creates the shared InstallerHelper.current if it is still null; the int constructor skips
     * this step.
     */
    public TaggedViewIterator() {
        if (InstallerHelper.current == null) {
            InstallerHelper.current = new InstallerHelper(17);
        }
    }

    public TaggedViewIterator(int i) {
    }

    /**
     * In tag mode, lastReturned holds the minimum SDK level for the subclass's own setter, index
     * the tag key, owner the value's Class, and expectedModCount the change type passed to the
     * accessibility notification.
     */
    public void setTagValueIfChanged(Object obj, View view) {
        if (Build.VERSION.SDK_INT >= this.lastReturned) {
            setTagValue(obj, view);
            return;
        }
        AccessibilityDelegateHelper delegateHelper = null;
        Object currentValue;
        if (Build.VERSION.SDK_INT >= this.lastReturned) {
            currentValue = getTagValue(view);
        } else {
            // Below that SDK level the value is kept as a plain view tag, and a stored tag of the
            // wrong class is treated as absent.
            currentValue = view.getTag(index);
            if (!((Class) owner).isInstance(currentValue)) {
                currentValue = null;
            }
        }
        // The tag is written, a delegate ensured and the change announced only when isValueEqual
        // returns true for the current and new values.
        if (isValueEqual(currentValue, obj)) {
            View.AccessibilityDelegate accessibilityDelegate = ViewCompatHelper2.getAccessibilityDelegate(view);
            if (accessibilityDelegate != null) {
                // A delegate that already wraps a helper has that helper reused, a plain delegate
                // is wrapped in a new helper, and a view with no delegate gets an empty helper.
                if (accessibilityDelegate instanceof WrappedDelegateHolder) {
                    delegateHelper = ((WrappedDelegateHolder) accessibilityDelegate).wrapped;
                } else {
                    delegateHelper = new AccessibilityDelegateHelper(accessibilityDelegate);
                }
            }
            ViewCompatHelper2.setAccessibilityDelegate(view, delegateHelper == null ? new AccessibilityDelegateHelper() : delegateHelper);
            view.setTag(index, obj);
            ViewCompatHelper2.notifyAccessibilityStateChanged(expectedModCount, view);
        }
    }

    /**
     * In iterator mode, index is the next slot to visit, lastReturned is the slot from the last
     * next() call or -1, and owner is the HashedCollection.
     */
    public boolean hasNext() {
        return index < HashedCollection.getLength((HashedCollection) owner);
    }

    public void remove() {
        final HashedCollection hashedCollection = (HashedCollection) owner;
        checkForComodification();
        // Calling remove without a preceding next(), or twice in a row, is rejected through
        // Checks.throwIllegalState.
        if (lastReturned == -1) {
            Checks.throwIllegalState("Call next() before removing element from the iterator.");
            return;
        }
        hashedCollection.checkIsMutable();
        hashedCollection.removeEntryAt(lastReturned);
        lastReturned = -1;
        // Resyncs the expected count, so this iterator's own removal does not trigger
        // ConcurrentModificationException at the next check.
        expectedModCount = HashedCollection.getModCount(hashedCollection);
    }

    public void checkForComodification() {
        if (HashedCollection.getModCount((HashedCollection) owner) != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Moves index past slots whose presence value is negative, stopping at the first live slot or
     * at the collection's length.
     */
    public void skipRemovedEntries() {
        HashedCollection hashedCollection = (HashedCollection) owner;
        while (true) {
            int current = index;
            if (current < HashedCollection.getLength(hashedCollection) && HashedCollection.getPresenceArray(hashedCollection)[index] < 0) {
                index++;
            } else {
                return;
            }
        }
    }

    /**
     * In buffer mode, lastReturned is the base offset and expectedModCount the window length. With
     * length 4, i = 2 reads the short at base + 2, while i = 4 returns 0.
     */
    public int readShortAt(int i) {
        if (i < expectedModCount) {
            return ((ByteBuffer) owner).getShort(lastReturned + i);
        }
        return 0;
    }
}
