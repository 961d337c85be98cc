/*
 * Holds an androidx.appcompat.widget.i, a MenuPresenter and an int position, all set once in the
 * constructor.
 */
package unnamed;

public final class ViewEntry {
    public final androidx.appcompat.widget.i view;
    public final MenuPresenter state;
    public final int index;

    public ViewEntry(androidx.appcompat.widget.i v, MenuPresenter menuPresenter, int position) {
        this.view = v;
        this.state = menuPresenter;
        this.index = position;
    }
}
