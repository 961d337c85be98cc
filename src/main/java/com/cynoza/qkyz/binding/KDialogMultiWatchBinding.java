/*
 * Binds the dialog_multi_watch layout, a LinearLayout root holding a search field, a choice list
 * and five text views, into public final fields. inflate always builds the view without attaching
 * it, adds it to the parent only on request, then delegates to bind. bind checks the seven ids one
 * after another and constructs the binding only if none is missing. Otherwise it reports the
 * resource name of the first id whose lookup returned null.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KDialogMultiWatchBinding implements RootHolder {

    /**
     * The root passed to bind, cast to LinearLayout and returned unchanged by getRoot.
     */
    public final LinearLayout rootView;

    public final EditText etWatchSearch;

    public final RecyclerView rvWatchChoices;

    public final TextView tvCloseWatch;

    public final TextView tvSaveWatch;

    public final TextView tvWatchBasketball;

    public final TextView tvWatchEmpty;

    public final TextView tvWatchFootball;

    /**
     * Copies the seven children and the root into fields with no validation; bind guarantees they
     * are non-null.
     */
    public KDialogMultiWatchBinding(LinearLayout rootView,
                                        EditText etWatchSearch,
                                        RecyclerView rvWatchChoices,
                                        TextView tvCloseWatch,
                                        TextView tvSaveWatch,
                                        TextView tvWatchBasketball,
                                        TextView tvWatchEmpty,
                                        TextView tvWatchFootball) {
        this.rootView = rootView;
        this.etWatchSearch = etWatchSearch;
        this.rvWatchChoices = rvWatchChoices;
        this.tvCloseWatch = tvCloseWatch;
        this.tvSaveWatch = tvSaveWatch;
        this.tvWatchBasketball = tvWatchBasketball;
        this.tvWatchEmpty = tvWatchEmpty;
        this.tvWatchFootball = tvWatchFootball;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with a null parent and no attach.
     */
    public static KDialogMultiWatchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KDialogMultiWatchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false, so inflate never attaches by itself; when attachToParent
        // is true, addView attaches the view exactly once.
        View view = inflater.inflate(R.layout.dialog_multi_watch, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static KDialogMultiWatchBinding bind(View view) {
        int id;
        // Lookup order is etWatchSearch first and tvWatchFootball last. Because id is reassigned
        // just before each lookup, a null from, say, rvWatchChoices leaves id at
        // R.id.rvWatchChoices and skips the remaining five lookups.
        missingId: {
            id = R.id.etWatchSearch;
            EditText etWatchSearch = (EditText) CharLogger.findChildViewById(id, view);
            if (etWatchSearch != null) {
                id = R.id.rvWatchChoices;
                RecyclerView rvWatchChoices = (RecyclerView) CharLogger.findChildViewById(id, view);
                if (rvWatchChoices != null) {
                    id = R.id.tvCloseWatch;
                    TextView tvCloseWatch = (TextView) CharLogger.findChildViewById(id, view);
                    if (tvCloseWatch != null) {
                        id = R.id.tvSaveWatch;
                        TextView tvSaveWatch = (TextView) CharLogger.findChildViewById(id, view);
                        if (tvSaveWatch != null) {
                            id = R.id.tvWatchBasketball;
                            TextView tvWatchBasketball = (TextView) CharLogger.findChildViewById(id, view);
                            if (tvWatchBasketball != null) {
                                id = R.id.tvWatchEmpty;
                                TextView tvWatchEmpty = (TextView) CharLogger.findChildViewById(id, view);
                                if (tvWatchEmpty != null) {
                                    id = R.id.tvWatchFootball;
                                    TextView tvWatchFootball = (TextView) CharLogger.findChildViewById(id, view);
                                    if (tvWatchFootball != null) {
                                        // All seven children were found; the root must actually be
                                        // a LinearLayout or this cast throws ClassCastException.
                                        return new KDialogMultiWatchBinding((LinearLayout) view, etWatchSearch, rvWatchChoices, tvCloseWatch, tvSaveWatch, tvWatchBasketball, tvWatchEmpty, tvWatchFootball);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message is built from the resource name of the id that failed, e.g. the
        // package:id/rvWatchChoices entry in the case above.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }
}
