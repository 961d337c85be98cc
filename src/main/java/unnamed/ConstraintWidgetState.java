/*
 * Holds one axis of a layout widget's constraint resolution: a start node, an end node and a
 * resolved size, linked into a dependency graph with other widgets' nodes. Static helpers map an
 * anchor's target to the matching node on the target widget, and addDependency and connectToTarget
 * wire nodes together. resolveCentering computes this axis's size and position once both target
 * nodes carry values. Subclasses supply resolving, resetting and bound application for their axis.
 */
package unnamed;

public abstract class ConstraintWidgetState implements Resolvable {
    /**
     * Only value 3 lets resolveCentering derive the size itself, and type then chooses how.
     */
    public int dimensionBehavior;
    public NodeGroup dimensionDependency;
    public final ResolutionNode end;
    public int runType = 1;
    public boolean resolved = false;
    /**
     * Used with dimensionBehavior 3. Type 0 fills the span, 1 caps a preset target value by the
     * span, 2 scales the parent's size, and 3 derives the size from the other axis by ratio.
     */
    public int type;
    public int wrapValue = 0;
    public LayoutWidget widget;
    public final ResolvedDimension resolvedDimension = new ResolvedDimension(this);
    public final ResolutionNode start = new ResolutionNode(this);

    public abstract boolean canResolve();

    public abstract void reset();

    public abstract void clear();

    public ConstraintWidgetState(LayoutWidget layoutWidget) {
        this.end = new ResolutionNode(this);
        this.widget = layoutWidget;
    }

    /**
     * Records the second node as a dependent of the first and the first as a dependency of the
     * second. It stores i as the first node's offset.
     */
    public static void addDependency(ResolutionNode dependencyNode, ResolutionNode dependencyNode2, int i) {
        dependencyNode.dependents.add(dependencyNode2);
        dependencyNode.offset = i;
        dependencyNode2.dependencies.add(dependencyNode);
    }

    /**
     * Returns the node on the target's owner that the anchor points at. Indexes 1 and 3 pick the
     * horizontal start and end, 2 and 4 the vertical start and end, and 5 the vertical baseline.
     * It returns null when there is no target or the index is outside 1 to 5.
     */
    public static ResolutionNode getTargetAnchor(WidgetAnchor constraintAnchor) {
        WidgetAnchor constraintAnchor2 = constraintAnchor.target;
        if (constraintAnchor2 == null) {
            return null;
        }
        LayoutWidget constraintWidget = constraintAnchor2.owner;
        int index = AnchorType.toIndex(constraintAnchor2.type);
        if (index == 1) {
            return constraintWidget.horizontalState.start;
        }
        if (index == 2) {
            return constraintWidget.verticalState.start;
        }
        if (index == 3) {
            return constraintWidget.horizontalState.end;
        }
        if (index == 4) {
            return constraintWidget.verticalState.end;
        }
        if (index == 5) {
            return constraintWidget.verticalState.baseline;
        }
        return null;
    }

    /**
     * Like getTargetAnchor, but the axis comes from i (0 horizontal, otherwise vertical) instead
     * of the anchor type. Indexes 1 and 2 both map to start and 3 and 4 to end, while a baseline
     * index returns null.
     */
    public static ResolutionNode getTargetAnchorForSide(WidgetAnchor constraintAnchor, int i) {
        WidgetAnchor constraintAnchor2 = constraintAnchor.target;
        if (constraintAnchor2 == null) {
            return null;
        }
        LayoutWidget constraintWidget = constraintAnchor2.owner;
        ConstraintWidgetState horizontalState = i == 0 ? constraintWidget.horizontalState : constraintWidget.verticalState;
        int index = AnchorType.toIndex(constraintAnchor2.type);
        if (index == 1 || index == 2) {
            return horizontalState.start;
        }
        if (index == 3 || index == 4) {
            return horizontalState.end;
        }
        return null;
    }

    /**
     * Makes dependencyNode a dependency of both dependencyNode2 and the given dimension, and adds
     * this state's own dimension to its dependents. It stores the mode and dimension on the node
     * for later resolution.
     */
    public final void connectToTarget(ResolutionNode dependencyNode, ResolutionNode dependencyNode2, int i, ResolvedDimension resolvedDimension) {
        dependencyNode.dependents.add(dependencyNode2);
        dependencyNode.dependents.add(this.resolvedDimension);
        dependencyNode.mode = i;
        dependencyNode.dimension = resolvedDimension;
        dependencyNode2.dependencies.add(dependencyNode);
        resolvedDimension.dependencies.add(dependencyNode);
    }

    /**
     * Clamps i to the widget's min and max width when i2 is 0, otherwise to its height limits. A
     * max of 0 or less means no upper bound. For example, i of 50 with minWidth 80 gives 80, and i
     * of 300 with maxWidth 200 gives 200.
     */
    public final int getLimitedDimension(int i, int i2) {
        if (i2 == 0) {
            int maxWidth = this.widget.maxWidth;
            int value = Math.max(this.widget.minWidth, i);
            if (maxWidth > 0) {
                value = Math.min(maxWidth, value);
            }
            if (value != i) {
                return value;
            }
        } else {
            int maxHeight = this.widget.maxHeight;
            int value = Math.max(this.widget.minHeight, i);
            if (maxHeight > 0) {
                value = Math.min(maxHeight, value);
            }
            if (value != i) {
                return value;
            }
        }
        return i;
    }

    public abstract void applyBounds();

    /**
     * Returns 0 until the dimension has been resolved.
     */
    public long getResolvedSize() {
        ResolvedDimension resolvedDimension = this.resolvedDimension;
        return resolvedDimension.resolved ? resolvedDimension.value : 0L;
    }

    /**
     * Nothing happens unless both target nodes are resolved. Their values, inset by the anchor
     * margins, bound the span this axis can occupy.
     */
    public final void resolveCentering(WidgetAnchor constraintAnchor, WidgetAnchor constraintAnchor2, int i) {
        int i2;
        float f;
        ResolutionNode targetAnchor = getTargetAnchor(constraintAnchor);
        ResolutionNode targetAnchor2 = getTargetAnchor(constraintAnchor2);
        if (targetAnchor.resolved && targetAnchor2.resolved) {
            int value = targetAnchor.value + constraintAnchor.getMargin();
            int value2 = targetAnchor2.value - constraintAnchor2.getMargin();
            // i4 is the available span. For example, targets at 0 and 200 with margins of 10 each
            // give value 10, value2 190 and a span of 180.
            int i4 = value2 - value;
            // The size is derived here only when it is still unresolved and behaviour 3 applies;
            // an existing resolution is kept as is.
            if (!this.resolvedDimension.resolved && this.dimensionBehavior == 3) {
                int i5 = this.type;
                if (i5 == 0) {
                    this.resolvedDimension.resolve(getLimitedDimension(i4, i));
                } else if (i5 == 1) {
                    // Type 1 uses the preset target value, limited by min and max, but never
                    // larger than the span.
                    int limitedDimension = getLimitedDimension(this.resolvedDimension.targetValue, i);
                    this.resolvedDimension.resolve(Math.min(limitedDimension, i4));
                } else if (i5 == 2) {
                    LayoutWidget constraintWidget = this.widget;
                    LayoutWidget constraintWidget2 = constraintWidget.parent;
                    if (constraintWidget2 != null) {
                        ResolvedDimension dimensionDependency = (i == 0 ? constraintWidget2.horizontalState : constraintWidget2.verticalState).resolvedDimension;
                        if (dimensionDependency.resolved) {
                            if (i == 0) {
                                f = constraintWidget.horizontalBias;
                            } else {
                                f = constraintWidget.verticalBias;
                            }
                            // Scales the parent's resolved size by the widget's bias field and
                            // rounds half up. A parent of 300 with 0.25 gives 75.5, which
                            // truncates to 75, before the min/max limits apply.
                            this.resolvedDimension.resolve(getLimitedDimension((int) ((dimensionDependency.value * f) + 0.5f), i));
                        }
                    }
                } else if (i5 == 3) {
                    LayoutWidget constraintWidget3 = this.widget;
                    ConstraintWidgetState constraintWidgetState = constraintWidget3.horizontalState;
                    ConstraintWidgetState verticalState;
                    // Skipped when both axes use behaviour 3 with type 3. Otherwise the ratio
                    // reads the other axis's resolved size.
                    if (constraintWidgetState.dimensionBehavior != 3 || constraintWidgetState.type != 3 || (verticalState = constraintWidget3.verticalState).dimensionBehavior != 3 || verticalState.type != 3) {
                        ResolvedDimension dimensionDependency2 = (i == 0 ? constraintWidget3.verticalState : constraintWidgetState).resolvedDimension;
                        if (dimensionDependency2.resolved) {
                            float f2 = constraintWidget3.dimensionRatio;
                            // The vertical axis (i == 1) divides by the ratio and the horizontal
                            // multiplies. With the other axis at 200 and a ratio of 1.5, width
                            // becomes 300 and height 133.
                            if (i == 1) {
                                i2 = (int) ((dimensionDependency2.value / f2) + 0.5f);
                            } else {
                                i2 = (int) ((f2 * dimensionDependency2.value) + 0.5f);
                            }
                            this.resolvedDimension.resolve(i2);
                        }
                    }
                }
            }
            if (this.resolvedDimension.resolved) {
                ResolutionNode dependencyNode = this.start;
                ResolutionNode dependencyNode2 = this.end;
                // When the size equals the span, the nodes sit exactly on the inset target values
                // and no bias is applied.
                if (this.resolvedDimension.value == i4) {
                    dependencyNode.resolve(value);
                    dependencyNode2.resolve(value2);
                    return;
                }
                float f3 = i == 0 ? this.widget.centerHorizontalBias : this.widget.centerVerticalBias;
                // When both anchors point at the same node, margins are dropped and the bias is
                // forced to 0.5, so the size is centred on that single value.
                if (targetAnchor == targetAnchor2) {
                    value = targetAnchor.value;
                    value2 = targetAnchor2.value;
                    f3 = 0.5f;
                }
                // Start is value plus the bias share of the leftover space, rounded. A span of 0
                // to 100 with size 60 and bias 0.5 gives start 20 and end 80.
                dependencyNode.resolve((int) ((value + 0.5f) + (((value2 - value) - this.resolvedDimension.value) * f3)));
                dependencyNode2.resolve(dependencyNode.value + this.resolvedDimension.value);
            }
        }
    }
}
