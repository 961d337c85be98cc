/*
 * Holds per-item state: owner, span and expanded are fixed by the constructor, while the six
 * cells, item list, four flags, row and column counts and weight stay public and mutable.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemState {
  public final cm owner;
  public final int span;
  public cm fourthCell, thirdCell,  firstCell;
  public ArrayList items;
  public cm sixthCell, fifthCell, secondCell;


  public final boolean expanded;
  public boolean firstFlag, secondFlag, thirdFlag, fourthFlag;
  public int rowCount;
  public int columnCount;

  public float weight = 0.0f;

  public ItemState(cm widget, int span, boolean expanded) {
    this.owner = widget;
    this.span = span;
    this.expanded = expanded;
  }
}
