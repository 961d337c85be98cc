/*
 * One connection point of a layout widget. It may point at a target anchor and carries two
 * margins: a normal one and a separate one used when the target's widget has visibility 8. It also
 * records the anchors that point at it in a dependents set, so resolution can be pushed on to
 * them. connect and reset keep both directions in step: connect adds this anchor to the target's
 * set, and reset removes it and drops the set once it is empty. The resolved offset and the solver
 * slot hold results from layout solving.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class WidgetAnchor {
    public WidgetAnchor target;
    public final int type;
    public int resolvedOffset = 0;
    public boolean resolved = false;
    public SolverSlot solverVariable = null;
    public HashSet dependents = null;
    public int margin = 0;
    /**
     * Integer.MIN_VALUE means no gone margin is set, so getMargin falls back to margin.
     */
    public int goneMargin = Integer.MIN_VALUE;
    public final LayoutWidget owner;

    public WidgetAnchor(LayoutWidget layoutWidget, int i) {
        this.owner = layoutWidget;
        this.type = i;
    }

    /**
     * Connecting to null behaves exactly like reset.
     */
    public final void connect(WidgetAnchor widgetAnchor, int i, int i2) {
        if (widgetAnchor == null) {
            reset();
            return;
        }
        this.target = widgetAnchor;
        if (widgetAnchor.dependents == null) {
            widgetAnchor.dependents = new HashSet();
        }
        HashSet hashSet = this.target.dependents;
        if (hashSet != null) {
            hashSet.add(this);
        }
        this.margin = i;
        this.goneMargin = i2;
    }

    /**
     * Passes each dependent anchor's owning widget to AlphaHelper.resolveDependent together with
     * the given int, list and equation system; the visiting order follows the HashSet.
     */
    public final void updateDependents(int i, EquationSystem equationSystem, ArrayList arrayList) {
        HashSet hashSet = this.dependents;
        if (hashSet != null) {
            Iterator it = hashSet.iterator();
            while (it.hasNext()) {
                AlphaHelper.resolveDependent(((WidgetAnchor) it.next()).owner, i, arrayList, equationSystem);
            }
        }
    }

    /**
     * An unresolved anchor reports 0 whatever offset is stored.
     */
    public final int getResolvedOffset() {
        if (!this.resolved) {
            return 0;
        }
        return this.resolvedOffset;
    }

    /**
     * With margin 16 and goneMargin 4, the result is 4 when the target's widget has visibility 8
     * and 16 otherwise; a widget that itself has visibility 8 always gives 0.
     */
    public final int getMargin() {
        if (this.owner.visibility == 8) {
            return 0;
        }
        int i = this.goneMargin;
        return (i == Integer.MIN_VALUE || this.target == null || this.target.owner.visibility != 8) ? this.margin : i;
    }

    public final boolean hasResolvedDependent() {
        WidgetAnchor widgetAnchor;
        HashSet hashSet = this.dependents;
        if (hashSet != null) {
            // Iterates over a copy of the set. For ordinals 1 to 4 the dependent's widget supplies
            // its left, right, top or bottom anchor, and a connected one makes the result true; an
            // unknown ordinal is raised through DispatchAdapter.throwAssertion.
            for (Object obj : hashSet.toArray()) {
                WidgetAnchor dependent = (WidgetAnchor) obj;
                LayoutWidget layoutWidget = dependent.owner;
                int i = dependent.type;
                switch (AnchorType.ordinalOf(i)) {
                    case 0:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        widgetAnchor = null;
                        break;
                    case 1:
                        widgetAnchor = layoutWidget.left;
                        break;
                    case 2:
                        widgetAnchor = layoutWidget.right;
                        break;
                    case 3:
                        widgetAnchor = layoutWidget.top;
                        break;
                    case 4:
                        widgetAnchor = layoutWidget.bottom;
                        break;
                    default:
                        DispatchAdapter.throwAssertion(ConstraintAnchorNames.nameOf(i));
                        return false;
                }
                if (widgetAnchor.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isConnected() {
        return this.target != null;
    }

    public final void reset() {
        HashSet hashSet;
        WidgetAnchor widgetAnchor = this.target;
        if (widgetAnchor != null && (hashSet = widgetAnchor.dependents) != null) {
            hashSet.remove(this);
            if (this.target.dependents.size() == 0) {
                this.target.dependents = null;
            }
        }
        // Also drops this anchor's own dependents set and returns the margins and resolution to
        // their defaults.
        this.dependents = null;
        this.target = null;
        this.margin = 0;
        this.goneMargin = Integer.MIN_VALUE;
        this.resolved = false;
        this.resolvedOffset = 0;
    }

    /**
     * An existing solver slot is reset and reused instead of being replaced.
     */
    public final void createSolverVariable() {
        SolverSlot solverSlot = this.solverVariable;
        if (solverSlot == null) {
            this.solverVariable = new SolverSlot(1);
        } else {
            solverSlot.reset();
        }
    }

    public final void setResolvedOffset(int i) {
        this.resolvedOffset = i;
        this.resolved = true;
    }

    public final String toString() {
        return this.owner.debugName + ":" + ConstraintAnchorNames.nameOf(this.type);
    }
}
