/*
 * Binds the gender-selection dialog layout to typed fields. The inflate methods build the view
 * tree from the layout resource and pass it to bind. The bind method looks up each required child
 * by id and wraps them all in one holder. If any child is missing, the lookup stops and raises an
 * error naming that child's resource, so a holder comes back only when all ten children are found.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class SelectGenderDialogBinding implements RootHolder
{
    public final ConstraintLayout rootView;
    public final AppCompatImageView ivClose;
    public final AppCompatImageView ivFemaleCheck;
    public final AppCompatImageView ivMaleCheck;
    public final LinearLayout layoutFemale;
    public final LinearLayout layoutMale;
    public final TextView tvCancel;
    public final TextView tvConfirm;
    public final TextView tvFemale;
    public final TextView tvMale;
    public final TextView tvTitle;

    /**
     * Stores the views as passed, without checks. Only bind guarantees that each view came from
     * the same root.
     */
    public SelectGenderDialogBinding(final ConstraintLayout rootView, final AppCompatImageView ivClose, final AppCompatImageView ivFemaleCheck, final AppCompatImageView ivMaleCheck, final LinearLayout layoutFemale, final LinearLayout layoutMale, final TextView tvCancel, final TextView tvConfirm, final TextView tvFemale, final TextView tvMale, final TextView tvTitle) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ivFemaleCheck = ivFemaleCheck;
        this.ivMaleCheck = ivMaleCheck;
        this.layoutFemale = layoutFemale;
        this.layoutMale = layoutMale;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvFemale = tvFemale;
        this.tvMale = tvMale;
        this.tvTitle = tvTitle;
    }

    /**
     * Lookups run in a fixed order and stop at the first miss. For example, if tvCancel is absent,
     * the five views before it are found, id stays at tvCancel, and the error names tvCancel
     * rather than any later view.
     */
    public static SelectGenderDialogBinding bind(final View view) {
        // Holds the id of the view being looked up, so a missing one can be reported
        int id = ResourceIds.Id.ivClose;
        final View closeView = CharLogger.findChildViewById(id, view);
        if (closeView != null) {
            id = ResourceIds.Id.ivFemaleCheck;
            final View femaleCheckView = CharLogger.findChildViewById(id, view);
            if (femaleCheckView != null) {
                id = ResourceIds.Id.ivMaleCheck;
                final View maleCheckView = CharLogger.findChildViewById(id, view);
                if (maleCheckView != null) {
                    id = ResourceIds.Id.layoutFemale;
                    final View femaleLayout = CharLogger.findChildViewById(id, view);
                    if (femaleLayout != null) {
                        id = ResourceIds.Id.layoutMale;
                        final View maleLayout = CharLogger.findChildViewById(id, view);
                        if (maleLayout != null) {
                            id = ResourceIds.Id.tvCancel;
                            final View cancelView = CharLogger.findChildViewById(id, view);
                            if (cancelView != null) {
                                id = ResourceIds.Id.tvConfirm;
                                final View confirmView = CharLogger.findChildViewById(id, view);
                                if (confirmView != null) {
                                    id = ResourceIds.Id.tvFemale;
                                    final View femaleView = CharLogger.findChildViewById(id, view);
                                    if (femaleView != null) {
                                        id = ResourceIds.Id.tvMale;
                                        final View maleView = CharLogger.findChildViewById(id, view);
                                        if (maleView != null) {
                                            id = ResourceIds.Id.tvTitle;
                                            final View titleView = CharLogger.findChildViewById(id, view);
                                            if (titleView != null) {
                                                // The root must be a ConstraintLayout and each child
                                                // must be the type it is cast to; otherwise this
                                                // line throws a ClassCastException instead of the
                                                // missing-view error.
                                                return new SelectGenderDialogBinding((ConstraintLayout)view, (AppCompatImageView)closeView, (AppCompatImageView)femaleCheckView, (AppCompatImageView)maleCheckView, (LinearLayout)femaleLayout, (LinearLayout)maleLayout, (TextView)cancelView, (TextView)confirmView, (TextView)femaleView, (TextView)maleView, (TextView)titleView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // This line is reached only after a failed lookup, and getResourceName turns the
        // remembered id into its resource name for the message.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        // This null is returned only if the call above returns normally.
        return null;
    }

    /**
     * Inflates with no parent and without attaching the view.
     */
    public static SelectGenderDialogBinding inflate(final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static SelectGenderDialogBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b) {
        // Inflation never attaches the view directly. Attaching is left to addView below, while
        // the layout params still come from viewGroup.
        final View inflate = layoutInflater.inflate(ResourceIds.Layout2.layout_select_gender_dialog, viewGroup, false);
        // When b is true, viewGroup must be non-null, because addView is called on it.
        if (b) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the view that bind received, which is the layout's root.
        return this.rootView;
    }
}
