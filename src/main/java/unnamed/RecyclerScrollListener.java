package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView.OnScrollListener under its obfuscated name. */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {
}
