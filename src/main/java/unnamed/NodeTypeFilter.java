/*
 * Tests tree nodes against a fixed kind chosen at construction. Kind 0 matches nodes without
 * children, kind 1 matches nodes with no parent, and every other kind matches nothing. toString
 * gives each kind's label.
 */
package unnamed;

public final class NodeTypeFilter implements SelectorPredicate {
    public final int kind;

    public NodeTypeFilter(int i) {
        this.kind = i;
    }

    @Override
    public final boolean matches(TreeNode node) {
        boolean z = true;
        switch (this.kind) {
            case 0:
                // Passes for any node that is not a ParentTreeNode, and for a ParentTreeNode whose
                // child list is empty. A ParentTreeNode with one child fails.
                if (!(node instanceof ParentTreeNode) || ((ParentTreeNode) node).getChildren().size() == 0) {
                    return z;
                }
                return false;
            case 1:
                // Passes only when the node's parent reference is null.
                return node.parent == null ? z : false;
            default:
                // The kind that prints as "target" never matches any node here.
                return false;
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "empty";
            case 1:
                return "root";
            default:
                return "target";
        }
    }
}
