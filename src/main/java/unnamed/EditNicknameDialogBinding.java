/*
 * View binding for the edit-nickname dialog layout. inflate builds the view tree, and bind looks
 * up the five child views by resource id and wraps them together with the root ConstraintLayout. A
 * lookup that finds nothing sends the resource name of the missing view to the error helper, and
 * getRoot hands back the root view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class EditNicknameDialogBinding implements RootHolder {
    public final AppCompatEditText etNickname;
    public final AppCompatImageView ivClose;
    public final ConstraintLayout rootView;
    public final TextView tvCancel;
    public final TextView tvConfirm;
    public final TextView tvTitle;

    public EditNicknameDialogBinding(ConstraintLayout constraintLayout, AppCompatEditText appCompatEditText, AppCompatImageView appCompatImageView, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = constraintLayout;
        this.etNickname = appCompatEditText;
        this.ivClose = appCompatImageView;
        this.tvCancel = textView;
        this.tvConfirm = textView2;
        this.tvTitle = textView3;
    }

    /**
     * Looks the children up in a fixed order, and i always holds the id just checked, so the error
     * message names the first view not found.
     */
    public static EditNicknameDialogBinding bind(View view) {
        int i = ResourceIds.Id.etNickname;
        AppCompatEditText appCompatEditText = (AppCompatEditText) CharLogger.findView(i, view);
        if (appCompatEditText != null) {
            i = ResourceIds.Id.ivClose;
            AppCompatImageView appCompatImageView = (AppCompatImageView) CharLogger.findView(i, view);
            if (appCompatImageView != null) {
                i = ResourceIds.Id.tvCancel;
                TextView textView = (TextView) CharLogger.findView(i, view);
                if (textView != null) {
                    i = ResourceIds.Id.tvConfirm;
                    TextView textView2 = (TextView) CharLogger.findView(i, view);
                    if (textView2 != null) {
                        i = ResourceIds.Id.tvTitle;
                        TextView textView3 = (TextView) CharLogger.findView(i, view);
                        if (textView3 != null) {
                            // The root itself is cast, so view must be this layout's
                            // ConstraintLayout and not a parent container.
                            return new EditNicknameDialogBinding((ConstraintLayout) view, appCompatEditText, appCompatImageView, textView, textView2, textView3);
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        return null;
    }

    public static EditNicknameDialogBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the inflated view gets no layout params from a container and is not
        // attached.
        return inflate(layoutInflater, null, false);
    }

    public static EditNicknameDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Always inflated with attachToRoot false so that bind receives the layout's own root;
        // attaching happens afterwards through addView.
        View inflate = layoutInflater.inflate(ResourceIds.Layout2.layout_edit_nickname_dialog, viewGroup, false);
        // When z is true, viewGroup must be non-null, or addView throws NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // unnamed.RootHolder
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
